/*
 * Changes the playback speed of the decorated content by mapping times between the decorator's own
 * timeline and the content's time. onIniMaterial builds four WrappedTimestamp mappers, for frame
 * and audio time bases and for play and visit passes. The visit mappers convert with toContentTime
 * and the play mappers with toTimelineTime. applySpeed sets the timeline span to the content
 * duration divided by the speed. setStartTime and setEndTime push the span, scaled back by the
 * speed, onto the content. For audio updates, every SpeedMediaPart in the content is given the
 * speed, and onRelease sets those parts back to 1.
 */
package app.decor;

import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.WrappedTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.DecoratorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.PlaySpeedDecorMeo;

import java.util.List;

import speedmedia.SpeedMediaPart;

/**
 * 变速的装饰器
 * 对片段中的素材进行变速
 */

public class PlaySpeedDecor extends DecoratorMaterial {

    /**
     * Each mapper wraps the SyncTimestamp passed in by setTarget and reports a converted time;
     * there is one per time base and per pass, so frame and audio targets do not overwrite each
     * other.
     */
    private WrappedTimestamp framePlayMapper;
    private WrappedTimestamp audioPlayMapper;
    private WrappedTimestamp frameVisitMapper;
    private WrappedTimestamp audioVisitMapper;

    /**
     * 变速的参数
     */
    private float speedMultiple;

    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;


    /**
     * 构造函数
     */
    public PlaySpeedDecor() {
        super();
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {
        SyncTimestamp visitTime = visitor.getVisitTime();
        if (visitTime == null) {
            return;
        }
        // The mapper is chosen by time base and pointed at the incoming timestamp before the range
        // check.
        WrappedTimestamp visitMapper = visitTime.getTimeBase() == SyncTimestamp.TimeBase.FRAME ? frameVisitMapper : audioVisitMapper;
        visitMapper.setTarget(visitTime);
        long playTime = visitTime.getPlayTime();

        // The pass goes on when the content is infinite, when the play time is -1, or when the
        // time is inside the decorator's span.
        if (!(content.isInfinite() || playTime == -1 || contains(playTime))) {
            return;
        }

        visitTracker.collectAnimateMaterials(this);

        // The content and the visit tracker see mapped time, while the decorator's own visit sees
        // the original time. The original timestamp is put back at the end so later materials
        // visited by the same visitor are not shifted.
        visitor.setVisitTime(visitMapper);
        content.acceptAction(visitor);
        visitor.setVisitTime(visitTime);

        onAcceptAction(visitor);
        visitor.setVisitTime(visitMapper);

        visitTracker.acceptVisitor(visitor);

        visitor.setVisitTime(visitTime);
    }

    @Override
    public boolean contains(long time) {
        if (isInfinite()) {
            return true;
        }
        // Both ends are inclusive, so endTime itself counts as inside.
        return startTime <= time && time <= endTime;
    }

    @Override
    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    /**
     * 复制
     *
     * @return 复制对象
     */
    @Override
    public PlaySpeedDecor clone() {
        return (PlaySpeedDecor) super.clone();
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new PlaySpeedDecor(content.clone());
    }

    public long toContentTime(long visitTime) {
        // Example: with a start of 1000, a speed of 2 and a visit time of 1500, the result is 1000
        // + round(500 * 2) = 2000.
        return getStartTime() + Math.round((visitTime - getStartTime()) * speedMultiple);
    }

    public long toTimelineTime(long playTime) {
        BaseMaterial2 c = content;
        if (c == null) {
            return playTime;
        }
        // The offset from the decorator's start is scaled and truncated by the long cast, then
        // added to the content's start. With a start of 1000, a content start of 0, a speed of 2
        // and a play time of 1500, the result is 1000. With no content, the time is returned
        // unchanged.
        long time = (long) ((playTime - startTime) * speedMultiple);
        return c.getStartTime() + time;
    }

    @Override
    public void move(long dt) {
        startTime += dt;
        endTime += dt;
        // onMove then shifts the content by the same amount, so its start stays on the decorator's
        // start.
        onMove(dt);
    }

    public long toSourceTime(long mappedPlayTime) {
        // Reverse of toContentTime: with a start of 1000 and a speed of 2, a mapped time of 2000
        // gives 1000 + round(1000 / 2) = 1500.
        return getStartTime() + Math.round((mappedPlayTime - getStartTime()) / speedMultiple);
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onPlaySpeedDecor(this);
    }

    @Override
    protected void onClone(BaseMaterial2 newMaterial) {
        super.onClone(newMaterial);
        if (!(newMaterial instanceof PlaySpeedDecor)) {
            return;
        }

        PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) newMaterial;
        // applySpeed recomputes the clone's end time from its own content duration, using this
        // decorator's speed.
        playSpeedDecor.applySpeed(speedMultiple);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMemento) {
        super.onCreateMemento(materialPartMemento);
        if (!(materialPartMemento instanceof PlaySpeedDecorMeo)) {
            return;
        }
        PlaySpeedDecorMeo playSpeedDecorMeo = (PlaySpeedDecorMeo) materialPartMemento;
        playSpeedDecorMeo.setSpeedMultiple(speedMultiple);
        playSpeedDecorMeo.setStartTime(startTime);
        playSpeedDecorMeo.setEndTime(endTime);
    }

    @Override
    protected void onIniContent(BaseMaterial2 newContent) {
        // The timeline starts where the content starts; applySpeed then derives the end from the
        // content duration and the current speed.
        startTime = newContent.getStartTime();

        applySpeed(speedMultiple);
    }

    @Override
    protected void onIniMaterial() {
        // A speed of 1 means that, until applySpeed changes it, the mappers return times that
        // match the decorator's own timeline.
        speedMultiple = 1;

        this.framePlayMapper = new ScaledTimestamp(this::toTimelineTime);
        this.audioPlayMapper = new ScaledTimestamp(this::toTimelineTime);

        this.frameVisitMapper = new ScaledTimestamp(this::toContentTime);
        this.audioVisitMapper = new ScaledTimestamp(this::toContentTime);
    }

    @Override
    protected void onMove(long dt) {
        // Shifts the content by the gap between the two start times, so both start on the same
        // time.
        content.move(getStartTime() - content.getStartTime());
    }

    @Override
    protected void onRelease() {
        if(content.getMediaPart()!=null){
            // Sets every SpeedMediaPart back to normal speed, undoing the speed applied during
            // audio updates.
            for (MediaPart part : (List<MediaPart>) content.getMediaPart().getMediaParts()) {
                if(part instanceof SpeedMediaPart){
                    SpeedMediaPart s=(SpeedMediaPart)part;
                    s.setSpeed(1);
                }
            }
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo b) {
        super.onRestoreFromMemento(b);
        if (!(b instanceof PlaySpeedDecorMeo)) {
            return;
        }
        PlaySpeedDecorMeo playSpeedDecorMeo = (PlaySpeedDecorMeo) b;

        this.startTime = b.getStartTime();
        this.endTime = b.getEndTime();

        // 这里要先start, end time，否则加速设置时， duration会取错
        applySpeed(playSpeedDecorMeo.getSpeedMultiple());
    }

    @Override
    protected void onSetEndTime(long endTime) {
        if (content == null) {
            return;
        }

        // The timeline span is scaled up to content time: a 2000 span at speed 2 sets the
        // content's end to start + 4000.
        long durationScaled = Math.round(getDuration() * speedMultiple);
        content.setEndTime(getStartTime() + durationScaled);
    }

    @Override
    protected void onSetStartTime(long startTime) {
        if (content == null) {
            return;
        }

        long durationScaled = Math.round(getDuration() * speedMultiple);
        // The content keeps its end and gets a new start one scaled span earlier. It is then moved
        // so its start lines up with the decorator's start.
        content.setStartTime(content.getEndTime() - durationScaled);

        content.move(getStartTime() - content.getStartTime());
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {
    }


    @Override
    protected MaterialDecorMeo instanceCreateMemento() {
        return new PlaySpeedDecorMeo();
    }

    public void applySpeed(float speedMultiple) {
        // A zero speed is ignored, so the division below never divides by zero and the previous
        // speed stays.
        if (speedMultiple == 0) {
            return;
        }

        this.speedMultiple = speedMultiple;
        if (content != null) {
            long duration = content.getDuration();

            // Example: a content duration of 4000 at speed 2 gives a timeline span of 2000. A
            // speed of 0.5 gives 8000.
            long newDuration = Math.round(duration / speedMultiple);
            setEndTime(getStartTime() + newDuration);
        }
    }

    @Override
    public PlaySpeedDecor splitByTime(long time) {
        if (!contains(time)) {
            return null;
        }
        // The split point is turned into content time before splitting the content. When the
        // content refuses the split, null is returned and this decorator is left unchanged.
        long contentTime = toContentTime(time);
        BaseMaterial2 splitBase = content.splitByTime(contentTime);
        if (splitBase == null) {
            return null;
        }

        // The old end is saved because setEndTime(time) below overwrites it. The split-off
        // decorator then covers time to that old end at the same speed.
        long endTime2 = endTime;
        setEndTime(time);

        PlaySpeedDecor splitDecorator = new PlaySpeedDecor();
        splitDecorator.applySpeed(speedMultiple);
        splitDecorator.setContent(splitBase);
        splitDecorator.setStartTime(time);
        splitDecorator.setEndTime(endTime2);

        return splitDecorator;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // The field is set first, because onSetEndTime computes the scaled content end from
        // getDuration.
        onSetEndTime(endTime);
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        onSetStartTime(startTime);
    }

    @Override
    public String toString() {
        return "PlaySpeedDecor{" +
                "speedMultiple=" + speedMultiple +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", playTime=" + framePlayMapper +
                "}";
    }

    @Override
    public void updatePlayTime(SyncTimestamp playTime) {
        // Play times outside the span are dropped. Unlike acceptAction, there is no pass-through
        // for a play time of -1 unless the decorator is infinite.
        if (!contains(playTime.getPlayTime())) {
            return;
        }
        WrappedTimestamp playMapper = playTime.getTimeBase() == SyncTimestamp.TimeBase.FRAME ? framePlayMapper : audioPlayMapper;
        playMapper.setTarget(playTime);
        // Only audio updates push the speed into the SpeedMediaParts; frame updates rely on the
        // mapped time alone.
        if (playTime.getTimeBase() == SyncTimestamp.TimeBase.AUDIO && content.getMediaPart() != null) {
            for (MediaPart part : (List<MediaPart>) content.getMediaPart().getMediaParts()) {
                if (part instanceof SpeedMediaPart) {
                    SpeedMediaPart s = (SpeedMediaPart) part;
                    s.setSpeed(speedMultiple);
                }
            }
        }

        content.updatePlayTime(playMapper);

        // The decorator's own hook receives the original timestamp, while the content above
        // receives the mapped one.
        onUpdatePlayTime(playTime);
    }

    public PlaySpeedDecor(BaseMaterial2 newContent) {
        super(newContent);
    }


}
