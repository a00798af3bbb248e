// Stand-in for the player library's decoder-side media source (the innermost media part of a
// material): opens the media, keeps its size, duration and play clock, and hands its frames to a
// frame target. The native decoders behind it are replaced by subclasses that read the media
// through Android's own classes.
package biz.renvania.ffplayerlibx.medias.base;

import java.util.concurrent.atomic.AtomicInteger;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TextureMediaPartMeo;
import render.RevisionTarget;

public abstract class MediaSource extends MediaPart implements MediaItem {

    public interface SeekPositionListener {
        void onSeekPosition(long position);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    protected final int id = NEXT_ID.incrementAndGet();
    protected int width;
    protected int height;
    /** Length of the whole media (ms). */
    protected long duration;
    protected float frameRate;
    /** Length of one frame or packet (ms). */
    protected double frameDuration;
    protected double frameInterval;
    protected long startOffset;
    /** Media time (ms) reached by the last play or seek. */
    protected long playTime;
    protected RevisionTarget target;

    private RevisionTarget saver;
    private final SyncTimestamp syncTimestamp = new SyncTimestamp();
    private SeekPositionListener seekPositionListener;
    private boolean loop;
    private boolean opened;
    private boolean released;
    private boolean stopped = true;
    private boolean ended;

    public MediaSource() {
    }

    public MediaSource(MediaPath mediaPath) {
        super(mediaPath);
    }

    public void open(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
        released = false;
        ended = false;
        onOpen(mediaPath);
        opened = true;
    }

    /** Opens the media again at the current play time. */
    public void refresh() {
        MediaPath path = getMediaPath();
        if (path == null) {
            return;
        }
        onRelease();
        open(path);
        seekTo(playTime);
    }

    /** Points the source at another file of the same kind and opens it. */
    public void setMediaPath(String path) {
        MediaPath old = getMediaPath();
        MediaPath newPath = old == null ? new MediaPath(path, MediaPath.LocationType.SDCARD, MediaPath.MediaType.VIDEO)
                : new MediaPath(path, old.getLocationType(), old.getMediaType());
        if (opened) {
            onRelease();
            open(newPath);
        } else {
            mediaPath = newPath;
        }
    }

    protected void onOpen(MediaPath mediaPath) {
    }

    protected void onRelease() {
    }

    protected long onPlay(SyncTimestamp syncTime) {
        return syncTime.getPlayTime();
    }

    protected long onSeek(SyncTimestamp syncTime) {
        return syncTime.getPlayTime();
    }

    public void start() {
        stopped = false;
        if (!opened && getMediaPath() != null) {
            open(getMediaPath());
        }
    }

    public void pause() {
        stopped = true;
    }

    public long play(SyncTimestamp syncTime) {
        playTime = onPlay(syncTime);
        syncTimestamp.setPlayTime(playTime);
        ended = !loop && duration > 0 && playTime >= duration;
        return playTime;
    }

    public long seek(SyncTimestamp syncTime) {
        playTime = onSeek(syncTime);
        syncTimestamp.setPlayTime(playTime);
        ended = false;
        if (seekPositionListener != null) {
            seekPositionListener.onSeekPosition(playTime);
        }
        return playTime;
    }

    public void seekTo(long time) {
        seek(new SyncTimestamp().setPlayTime(Math.max(0, time)));
    }

    public void setSeekPosition(long position) {
        seekTo(position);
    }

    public void setSeekPositionListener(SeekPositionListener seekPositionListener) {
        this.seekPositionListener = seekPositionListener;
    }

    /** The media time (ms) that the play time maps to, clamped to the media (or wrapped when looping). */
    public long getClampedTime(SyncTimestamp syncTime) {
        long time = syncTime.getPlayTime() - startOffset;
        if (duration <= 0 || duration == Long.MAX_VALUE) {
            return Math.max(0, time);
        }
        if (loop) {
            return ((time % duration) + duration) % duration;
        }
        return Math.max(0, Math.min(time, duration));
    }

    /** The media time (ms) a seek to the play time goes to. */
    public long getSeekTime(SyncTimestamp syncTime) {
        return getClampedTime(syncTime);
    }

    public SyncTimestamp getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setTarget(RevisionTarget target) {
        this.target = target;
    }

    @Override
    public RevisionTarget getRevisionTarget() {
        return target != null ? target : getSaver();
    }

    protected RevisionTarget createSaver() {
        return null;
    }

    public RevisionTarget getSaver() {
        if (saver == null) {
            saver = createSaver();
        }
        return saver;
    }

    public int getDefaultCacheSize() {
        return 3;
    }

    public int getCacheSize() {
        return getDefaultCacheSize();
    }

    /** Decoded frame data for the time (ms). */
    public void onFrameData(long timeMs, byte[][] data) {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    protected boolean isLoop() {
        return loop;
    }

    public void setFrameInterval(double frameInterval) {
        this.frameInterval = frameInterval;
    }

    public double getFrameInterval() {
        return frameInterval;
    }

    public double getFrameDuration() {
        return frameDuration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /** Length (ms) of the whole media, not only the part used. */
    public long getTotalDuration() {
        return duration > 0 ? duration : getSourceEnd() - getSourceStart();
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isReady() {
        return opened && !released;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        opened = false;
        stopped = true;
        onRelease();
        super.release();
    }

    @Override
    protected MediaPartXMeo instanceCreateMemento() {
        return new TextureMediaPartMeo();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", path=" + getPath() + ", " + width + "x" + height
                + ", duration=" + duration + "}";
    }
}
