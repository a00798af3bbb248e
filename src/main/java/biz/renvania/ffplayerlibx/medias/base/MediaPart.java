/*
 * Models one piece of media used by a material as a chain of wrappers. A decorating part is built
 * around a sub part, and setSubPart copies the sub part's path, times and ranges into it. After
 * that, each time, range and source-range setter writes its own field and then passes the same
 * value down the chain. getMediaPath falls back to the sub part when this part has no path of its
 * own. getSourcePart follows subPart links to the innermost part, and getMediaParts lists the
 * chain from outer to inner. clone, createMemento and restoreFromMemento each recurse through
 * subPart, so they copy, save and rebuild the whole chain.
 */
package biz.renvania.ffplayerlibx.medias.base;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材使用的一段媒体。
 * <p>
 * startTime、endTime为这段媒体在素材中的位置；rangeStart、rangeEnd为使用的源媒体区间；
 * sourceStart、sourceEnd为源媒体本身的区间。修饰部分（如倍速、循环）包裹一个子部分，
 * getSourcePart返回最里层的部分。
 */
public abstract class MediaPart implements Cloneable {

    /**
     * Null here makes getMediaPath read through to the sub part instead.
     */
    protected MediaPath mediaPath;

    /**
     * Together with endTime this is a half-open span: contains counts startTime as inside and
     * endTime as outside.
     */
    protected long startTime;

    protected long endTime;

    /**
     * setRange keeps this within sourceStart..sourceEnd when that source interval is non-empty;
     * restoreFromMemento writes it directly, without that clamp.
     */
    protected long rangeStart;

    protected long rangeEnd;

    protected long sourceStart;

    protected long sourceEnd;

    protected String title;

    /**
     * 被修饰的子部分，普通部分为null
     */
    protected MediaPart subPart;

    /**
     * 修饰本部分的父部分
     */
    protected MediaPart parentPart;

    /**
     * Leaves the path null and all times and ranges at zero, for a subclass or restoreFromMemento
     * to fill in.
     */
    public MediaPart() {
    }

    public MediaPart(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * 修饰给定的部分，时间和区间与之相同
     */
    public MediaPart(MediaPart subPart) {
        // Links both directions and copies the sub part's path, times and ranges, so the new
        // wrapper starts with the same values.
        setSubPart(subPart);
    }

    /**
     * A null argument only clears the link and leaves the copied fields as they were.
     */
    protected void setSubPart(MediaPart subPart) {
        this.subPart = subPart;
        if (subPart != null) {
            // This back link is what getParentPart returns.
            subPart.parentPart = this;
            mediaPath = subPart.getMediaPath();
            startTime = subPart.getStartTime();
            endTime = subPart.getEndTime();
            rangeStart = subPart.getRangeStart();
            rangeEnd = subPart.getRangeEnd();
            sourceStart = subPart.getSourceStart();
            sourceEnd = subPart.getSourceEnd();
        }
    }

    public MediaPath getMediaPath() {
        // The sub part is consulted only when this part has no path, so a path set on the wrapper
        // takes precedence over the inner one.
        if (mediaPath == null && subPart != null) {
            return subPart.getMediaPath();
        }
        return mediaPath;
    }

    public String getPath() {
        MediaPath path = getMediaPath();
        return path == null ? null : path.getPath();
    }

    public MediaPath.MediaType getMediaType() {
        MediaPath path = getMediaPath();
        return path == null ? null : path.getMediaType();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // ============================ 时间 ============================

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * For startTime 1000 and endTime 4000 this is 3000; it is negative if endTime was set below
     * startTime.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    /**
     * Writes this level first and then recurses, so every part in the chain ends up with the same
     * startTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (subPart != null) {
            subPart.setStartTime(startTime);
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (subPart != null) {
            subPart.setEndTime(endTime);
        }
    }

    /**
     * Start is set before end, and each call passes its value down the chain separately.
     */
    public void setStartAndEndTime(long startTime, long endTime) {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * With start 0 and end 5000, time 0 is contained and time 5000 is not.
     */
    public boolean contains(long time) {
        return time >= getStartTime() && time < getEndTime();
    }

    // ============================ 区间 ============================

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    /**
     * 设置使用的源媒体区间，限制在源媒体之内
     */
    public void setRange(long rangeStart, long rangeEnd) {
        // The clamp applies only when the source interval is non-empty; if sourceStart equals
        // sourceEnd (for example both still zero), the values are stored as given.
        if (sourceEnd > sourceStart) {
            // With source 0..10000, setRange(-500, 12000) stores 0..10000. setRange(8000, 3000)
            // stores 8000..8000, because rangeEnd is raised to at least the clamped rangeStart.
            rangeStart = Math.max(sourceStart, Math.min(rangeStart, sourceEnd));
            rangeEnd = Math.max(rangeStart, Math.min(rangeEnd, sourceEnd));
        }
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // The clamped values are passed down, and each sub part clamps them again against its own
        // source interval.
        if (subPart != null) {
            subPart.setRange(rangeStart, rangeEnd);
        }
    }

    /**
     * 设置播放区间，与setRange相同
     */
    public void setPlayRange(long rangeStart, long rangeEnd) {
        setRange(rangeStart, rangeEnd);
    }

    /**
     * 从源媒体的start处开始，使用duration长的一段
     */
    public void setTrimTime(long start, long duration) {
        // For start 2000 and duration 3000 this requests range 2000..5000, which setRange may
        // still clamp.
        setRange(start, start + duration);
    }

    public long getSourceStart() {
        return sourceStart;
    }

    public long getSourceEnd() {
        return sourceEnd;
    }

    /**
     * Stores both bounds without checking their order and does not re-clamp the current range.
     * Call it before setRange so the clamp uses the new bounds.
     */
    public void setSourceRange(long sourceStart, long sourceEnd) {
        this.sourceStart = sourceStart;
        this.sourceEnd = sourceEnd;
        if (subPart != null) {
            subPart.setSourceRange(sourceStart, sourceEnd);
        }
    }

    /**
     * 本部分开始处在源媒体中的时间
     */
    public long getStartOffset() {
        return rangeStart;
    }

    /**
     * 把素材内的时间偏移换算成源媒体中的时间
     */
    public long toRangeTime(long offset) {
        // Offset 0 maps to rangeStart; the result is not limited to rangeEnd.
        return rangeStart + offset;
    }

    /**
     * 素材时间对应的源媒体时间
     */
    public long getPlayTime(long time) {
        // With startTime 5000 and rangeStart 2000, material time 6500 becomes offset 1500 and
        // source time 3500. The call goes through toRangeTime, so a subclass that overrides that
        // mapping changes this result as well.
        return toRangeTime(time - getStartTime());
    }

    // ============================ 结构 ============================

    public MediaPart getParentPart() {
        return parentPart;
    }

    /**
     * 最里层的媒体部分
     */
    public MediaPart getSourcePart() {
        // Recursive; a part with no sub part is its own source part.
        return subPart == null ? this : subPart.getSourcePart();
    }

    /**
     * 最里层部分的媒体源，不是媒体源时返回null
     */
    public MediaSource getMediaSource() {
        MediaPart part = getSourcePart();
        return part instanceof MediaSource ? (MediaSource) part : null;
    }

    /**
     * 直接被修饰的子部分
     */
    public List<MediaPart> getSubParts() {
        // Returns a new list on every call, holding zero or one element here, so changing the list
        // does not change the chain.
        List<MediaPart> parts = new ArrayList<>();
        if (subPart != null) {
            parts.add(subPart);
        }
        return parts;
    }

    /**
     * 本部分和它修饰的所有部分，由外到里；由几段组成的部分后面跟着它的各段
     */
    public List<MediaPart> getMediaParts() {
        // The result starts with this part and then follows subPart links.
        List<MediaPart> parts = new ArrayList<>();
        MediaPart part = this;
        while (part != null) {
            parts.add(part);
            // The segments of a MediaPartList are listed but not descended into. A segment that is
            // the list part itself is skipped so it is not added twice.
            if (part instanceof MediaPartList) {
                MediaPartList list = (MediaPartList) part;
                for (int i = 0; i < list.getPartSize(); i++) {
                    if (list.getPart(i) != part) {
                        parts.add(list.getPart(i));
                    }
                }
            }
            part = part.subPart;
        }
        return parts;
    }

    /**
     * Copies the whole subPart chain, so setters called on the copy do not reach the original's
     * sub parts.
     */
    @NonNull
    @Override
    public MediaPart clone() {
        MediaPart part;
        try {
            // super.clone is a shallow field copy, so the copy shares the same MediaPath object as
            // the original.
            part = (MediaPart) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
        // The copy is detached from the original's parent; a parent that clones itself relinks the
        // copy just below.
        part.parentPart = null;
        if (subPart != null) {
            part.subPart = subPart.clone();
            part.subPart.parentPart = part;
        }
        return part;
    }

    // ============================ 备忘录 ============================

    public MediaPartXMeo createMemento() {
        // The subclass supplies the concrete memento type, and then the shared fields are filled
        // in; subclasses extend onCreateMemento to add their own fields.
        MediaPartXMeo meo = instanceCreateMemento();
        onCreateMemento(meo);
        return meo;
    }

    protected abstract MediaPartXMeo instanceCreateMemento();

    protected void onCreateMemento(MediaPartXMeo meo) {
        // Saves getMediaPath rather than the field, so a wrapper without its own path records the
        // inner part's path.
        meo.setMediaPath(getMediaPath());
        meo.setStartTime(startTime);
        meo.setEndTime(endTime);
        meo.setRangeStart(rangeStart);
        meo.setRangeEnd(rangeEnd);
        meo.setSourceStart(sourceStart);
        meo.setSourceEnd(sourceEnd);
        meo.setTitle(title);
        if (subPart != null) {
            // The nested memento mirrors the subPart chain.
            meo.setSubPartMeo(subPart.createMemento());
        }
    }

    public void restoreFromMemento(MediaPartXMeo meo) {
        // The sub part is rebuilt first because setSubPart copies its values into this part. The
        // memento's own values written afterwards then override those copies.
        MediaPartXMeo subMeo = meo.getSubPartMeo();
        if (subMeo != null) {
            MediaPart sub = subMeo.restoreMediaPart();
            if (sub != null) {
                setSubPart(sub);
            }
        }
        // A null path in the memento keeps the current path, including one just copied from the
        // restored sub part.
        if (meo.getMediaPath() != null) {
            mediaPath = meo.getMediaPath();
        }
        // These fields are written directly, without setRange clamping and without passing values
        // down, so the sub part keeps its own restored values.
        sourceStart = meo.getSourceStart();
        sourceEnd = meo.getSourceEnd();
        rangeStart = meo.getRangeStart();
        rangeEnd = meo.getRangeEnd();
        startTime = meo.getStartTime();
        endTime = meo.getEndTime();
        title = meo.getTitle();
        // Subclass hook, run after the base fields are set.
        onRestoreFromMemento(meo);
    }

    protected void onRestoreFromMemento(MediaPartXMeo meo) {
    }

    /**
     * 释放媒体部分持有的资源
     */
    public void release() {
        // Here it only passes the call down the chain; subclasses that hold resources add their
        // own cleanup.
        if (subPart != null) {
            subPart.release();
        }
    }
}
