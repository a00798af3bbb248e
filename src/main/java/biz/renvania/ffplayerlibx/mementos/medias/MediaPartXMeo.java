/*
 * Snapshot of a media part: source path, three start and end pairs, a title, and nested mementos
 * for a sub part and an attached audio part. restoreMediaPart is the entry point: it asks the
 * subclass for a blank part through instanceMediaObject and then lets that part read this memento
 * back, so subclasses only choose the concrete type.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 媒体部分的备忘录
 */
public abstract class MediaPartXMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private MediaPath mediaPath;

    /**
     * startTime and endTime, like the range and source pairs below, are stored as given; no order
     * between start and end is checked here.
     */
    private long startTime;

    private long endTime;

    private long rangeStart;

    private long rangeEnd;

    private long sourceStart;

    private long sourceEnd;

    private String title;

    /**
     * Holds another MediaPartXMeo, so a chain of nested parts can be saved in one object.
     */
    private MediaPartXMeo subPartMeo;

    /**
     * 画面部分所带的音频部分的备忘录
     */
    private MediaPartXMeo audioPartMeo;

    /**
     * 创建对应的媒体部分对象
     */
    public abstract MediaPart instanceMediaObject();

    /**
     * 创建媒体部分并恢复其状态
     */
    public MediaPart restoreMediaPart() {
        // A subclass may return null; restoring is then skipped and null goes back to the caller.
        MediaPart part = instanceMediaObject();
        if (part != null) {
            // Restoring happens after construction, so the part takes its state from this memento
            // through restoreFromMemento, not through its constructor.
            part.restoreFromMemento(this);
        }
        return part;
    }

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public long getSourceStart() {
        return sourceStart;
    }

    public void setSourceStart(long sourceStart) {
        this.sourceStart = sourceStart;
    }

    public long getSourceEnd() {
        return sourceEnd;
    }

    public void setSourceEnd(long sourceEnd) {
        this.sourceEnd = sourceEnd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MediaPartXMeo getSubPartMeo() {
        return subPartMeo;
    }

    public void setSubPartMeo(MediaPartXMeo subPartMeo) {
        this.subPartMeo = subPartMeo;
    }

    public MediaPartXMeo getAudioPartMeo() {
        return audioPartMeo;
    }

    public void setAudioPartMeo(MediaPartXMeo audioPartMeo) {
        this.audioPartMeo = audioPartMeo;
    }
}
