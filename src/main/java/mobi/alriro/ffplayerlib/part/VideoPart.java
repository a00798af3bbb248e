/*
 * Places a frame range of one video source on the time line at startTime. The length is never
 * stored: it comes from the frame count, the source's frame time and the play speed, and
 * getEndTime, contains and seekToUs all build on it. setEndTime runs the same formula backwards to
 * move the end frame. Both the constructor and setEndTime go through setFrameRange, which keeps
 * the range in order.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.core.AbsVideoSource;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;

/**
 * A clip: the frames from the start to the end frame index of a video source, placed on the time
 * line at its start time, with its sound settings (fade times in seconds), its crop and turn,
 * its play speed and the transition at its head.
 */
public class VideoPart implements TimedPart {

    protected AbsVideoSource videoSource;
    /**
     * Kept by setFrameRange as 0 <= startFrameIndex <= endFrameIndex; a subclass writing these
     * fields directly bypasses that.
     */
    protected int startFrameIndex;
    protected int endFrameIndex;
    protected long startTime;
    protected float audioVolume = 1f;
    protected float lastAudioVolume = 1f;
    protected float fadeInTime;
    protected float fadeOutTime;
    /**
     * Divides the time-line length and multiplies the source time in seeks: 2 plays twice as fast
     * and halves the length.
     */
    protected float playAdjustSpeedMultiple = 1f;
    protected boolean mirror;
    protected boolean flip;
    protected int rotate;
    protected float scaleCrop = 1f;
    protected float rotateXCrop;
    protected float rotateYCrop;
    protected float rotateZCrop;
    protected VideoTransition headTransition;
    protected VideoAnimBuilder videoAnimBuilder;
    /**
     * Each clip starts with its own filter set at the no-change defaults.
     */
    protected VideoPartFilters videoPartFilters = new VideoPartFilters();

    public VideoPart(AbsVideoSource videoSource, int startFrameIndex, int endFrameIndex) {
        this.videoSource = videoSource;
        setFrameRange(startFrameIndex, endFrameIndex);
    }

    public AbsVideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * Clamps the start to at least 0 and the end to at least the start: (-5, 10) gives 0..10, and
     * (20, 10) gives 20..20, a zero-length clip.
     */
    public void setFrameRange(int startFrameIndex, int endFrameIndex) {
        this.startFrameIndex = Math.max(0, startFrameIndex);
        this.endFrameIndex = Math.max(this.startFrameIndex, endFrameIndex);
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public int getFrameLength() {
        return endFrameIndex - startFrameIndex;
    }

    /** How long one frame shows, in ms. */
    public double getFrameWaitTime() {
        return videoSource.getFrameTime();
    }

    /** Length on the time line in ms, the play speed applied. */
    public double getLengthInTime() {
        // Example: frames 0..60 at 40 ms per frame and speed 2 give 60 * 40 / 2 = 1200 ms.
        return getFrameLength() * getFrameWaitTime() / playAdjustSpeedMultiple;
    }

    /**
     * Seeks the source's frame grabber to the time (µs) of the clip.
     */
    public void seekToUs(long timeUs, boolean exact) {
        VideoGrabber grabber = videoSource.getVideoGrabber();
        // Without a grabber there is nothing to seek, so the call does nothing.
        if (grabber == null) {
            return;
        }
        // Source frame offset from the clip time: 500000 µs at speed 2 and 40 ms per frame gives
        // 500 * 2 / 40 = 25, so the grabber goes to startFrameIndex + 25. A negative time lands on
        // the start frame, and the result never passes endFrameIndex.
        int frame = (int) (timeUs / 1000.0 * playAdjustSpeedMultiple / getFrameWaitTime());
        grabber.seekFrame(Math.min(endFrameIndex, startFrameIndex + Math.max(0, frame)));
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        // Rounded to the nearest ms, so a clip that starts at 1000 and lasts 1200.4 ms ends at
        // 2200.
        return startTime + Math.round(getLengthInTime());
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Moves the end frame so the clip ends at the time.
     */
    @Override
    public void setEndTime(long endTime) {
        // Inverse of getLengthInTime: start 1000, end 2200, speed 2 and 40 ms per frame give 1200
        // * 2 / 40 = 60 frames. An end before the start gives a negative count, which
        // setFrameRange clamps to zero length.
        int frames = (int) Math.round((endTime - startTime) * playAdjustSpeedMultiple / getFrameWaitTime());
        setFrameRange(startFrameIndex, startFrameIndex + frames);
    }

    @Override
    public boolean contains(long time) {
        // Both ends are inclusive, so a time equal to getEndTime still counts as inside.
        return startTime <= time && time <= getEndTime();
    }

    @Override
    public void move(long time) {
        // Shifts by a delta rather than setting a time; the frame range stays the same, so the end
        // moves by the same amount.
        startTime += time;
    }

    public int getVideoWidth() {
        return videoSource.getShowWidth();
    }

    public int getVideoHeight() {
        return videoSource.getShowHeight();
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public float getPlayAdjustSpeedMultiple() {
        return playAdjustSpeedMultiple;
    }

    public void setPlayAdjustSpeedMultiple(float playAdjustSpeedMultiple) {
        this.playAdjustSpeedMultiple = playAdjustSpeedMultiple;
    }

    /** Back to normal speed. */
    public void setPlaySpeedZero() {
        playAdjustSpeedMultiple = 1f;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public int getRotate() {
        return rotate;
    }

    public float getScaleCrop() {
        return scaleCrop;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public VideoTransition getHeadTransition() {
        return headTransition;
    }

    public void setHeadTransition(VideoTransition headTransition) {
        this.headTransition = headTransition;
    }

    public boolean isUseAnimators() {
        // A clip uses animators exactly when a builder has been set; setting the builder to null
        // turns them off.
        return videoAnimBuilder != null;
    }

    public VideoAnimBuilder getVideoAnimBuilder() {
        return videoAnimBuilder;
    }

    public void setVideoAnimBuilder(VideoAnimBuilder videoAnimBuilder) {
        this.videoAnimBuilder = videoAnimBuilder;
    }

    public VideoPartFilters getVideoPartFilters() {
        return videoPartFilters;
    }

    @Override
    public String toString() {
        return "VideoPart{" + (videoSource == null ? null : videoSource.getPath())
                + " frames=" + startFrameIndex + ".." + endFrameIndex
                + " start=" + startTime + "}";
    }
}
