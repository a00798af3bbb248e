// Stand-in for the player library's video decoder source: metadata (size, rotation, frame count
// and rate) loaded when opened, the frame target the decoder fills, and the time mapping the
// concrete sources (video.source.*, app.media.*) implement.
package biz.renvania.ffplayerlibx.medias.base;

import app.media.BitmapRenderer;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import render.RevisionTarget;

public abstract class VideoMediaSource extends MediaSource implements VideoMedia, RotatableMedia {

    protected int rotation;
    protected long frameCount;

    public VideoMediaSource() {
    }

    public VideoMediaSource(MediaPath mediaPath) {
        super(mediaPath);
    }

    @Override
    protected void onOpen(MediaPath mediaPath) {
        loadMetadata(mediaPath);
        if (frameDuration == 0 && frameInterval > 0) {
            frameDuration = frameInterval;
        }
    }

    @Override
    protected void onRelease() {
        releaseResources();
    }

    /** Releases the decoder; the metadata stay. */
    public void reload() {
        releaseResources();
    }

    protected abstract void loadMetadata(MediaPath mediaPath);

    protected abstract void releaseResources();

    protected abstract long resolveSeekTime(SyncTimestamp syncTimestamp);

    protected abstract long resolveClampedTime(SyncTimestamp syncTimestamp);

    @Override
    public long getSeekTime(SyncTimestamp syncTime) {
        return resolveSeekTime(syncTime);
    }

    @Override
    public long getClampedTime(SyncTimestamp syncTime) {
        return resolveClampedTime(syncTime);
    }

    /** The target holding the decoded frame; null before a frame is decoded. */
    public abstract RevisionTarget getFrameInfo();

    /** The frame target used when the decoder has none. */
    protected RevisionTarget getFallbackInfo() {
        return null;
    }

    @Override
    public RevisionTarget getRevisionTarget() {
        RevisionTarget info = getFrameInfo();
        if (info == null) {
            info = getFallbackInfo();
        }
        return info != null ? info : super.getRevisionTarget();
    }

    /** Called when the source is attached to a media part. */
    public void onAttached() {
    }

    public abstract int getTrackIndex();

    /** Reads the frame at the index into the planes. */
    public abstract void readFrame(long frameIndex, byte[][] pixels);

    public abstract void prepare();

    public abstract long getFrameCount();

    public abstract float getFrameRate();

    @Override
    public abstract int getRotation();

    @Override
    public Clock getClock() {
        return () -> playTime;
    }

    @Override
    public BitmapRenderer getBitmapRenderer() {
        return null;
    }
}
