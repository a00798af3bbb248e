/*
 * Combines two sources obtained from VideoSourceManager, an McVideoSource and a
 * FallbackVideoSource, and routes each query to one of them. shouldUseMcSource picks the Mc path
 * unless forceFallback is set or the Mc source reports failure. Pixels, track index and size
 * always come from the fallback when one exists. prepare obtains or replaces the Mc source and,
 * when the Mc path is not chosen, creates the fallback through ensureSource. Metadata getters also
 * call ensureSource lazily when their cached field is zero. The seek position captured from the Mc
 * source is shared, so a fallback created later starts at the same place. release and
 * releaseResources hand both sources back to the manager.
 */
package video.source;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.media.FallbackVideoSource;
import app.media.McVideoSource;
import app.media.VideoSourceManager;

import render.RevisionTarget;

public class ComposedVideoSource extends BaseVideoSource {
    private McVideoSource mcVideoSource;
    private FallbackVideoSource fallbackSource;

    /**
     * Applied to every new Mc source in prepare.
     */
    private boolean loopEnabled = true;
    private boolean forceFallback = false;
    /**
     * -1 means no position is known yet. prepare then installs a listener that fills it from the
     * Mc source. Once set, it is applied to later Mc replacements and to each new fallback.
     */
    private long seekPosition = -1;
    private final VideoSourceManager manager = VideoSourceManager.getInstance();
    /**
     * Receives the play time of every timestamp passed to resolveSeekTime and resolveClampedTime.
     */
    private final SyncTimestamp syncTimestamp = new SyncTimestamp();

    /**
     * Obtains a new fallback only when there is none or the current one has ended. The old one is
     * released only after a replacement was obtained, so a null from the manager keeps the ended
     * source. The new source is started, bound to the current target and seeked before it is
     * published.
     */
    private synchronized void ensureSource() {
        if (isReleased()) {
            return;
        }
        biz.renvania.ffplayerlibx.medias.base.MediaSource source = fallbackSource;
        if (source == null || source.isEnded()) {
            FallbackVideoSource fallback = manager.obtainFallbackSource(mediaPath);
            if (fallback != null) {
                if (fallbackSource != null) {
                    manager.releaseSource(fallbackSource);
                }
                fallback.start();
                fallback.setTarget(target);
                fallback.seekTo(seekPosition);
                this.fallbackSource = fallback;
            }
        }
    }

    /**
     * With forceFallback false and no Mc source yet this returns true, so the Mc path counts as
     * chosen even before prepare has run.
     */
    private boolean shouldUseMcSource() {
        return !forceFallback && (mcVideoSource == null || !mcVideoSource.isFailed());
    }

    /**
     * A -1 from the Mc source means it has no answer, so the play time is used instead: for
     * example, play time 500 with Mc result -1 gives 500.
     */
    private long resolveMcTime(SyncTimestamp syncTimestamp) {
        long time = mcVideoSource != null ? mcVideoSource.getSeekTime(syncTimestamp) : -1;
        return time == -1 ? syncTimestamp.getPlayTime() : time;
    }

    @Override
    public int getHeight() {
        // Prefers the fallback's size; otherwise it uses the values filled by loadMetadata.
        return fallbackSource != null ? fallbackSource.getHeight() : height;
    }

    @Override
    public int getWidth() {
        return fallbackSource != null ? fallbackSource.getWidth() : width;
    }

    @Override
    public RevisionTarget getFrameInfo() {
        if (isReleased()) {
            return null;
        }
        // Without an Mc source, frame info comes from the fallback only when the fallback path is
        // chosen; otherwise it is null.
        if (mcVideoSource == null) {
            return !shouldUseMcSource() && fallbackSource != null ? fallbackSource.getFrameInfo() : null;
        }
        if (shouldUseMcSource()) {
            return mcVideoSource.getFrameInfo();
        }
        // The fallback path is chosen but no fallback exists yet, so the Mc source's frame info is
        // used.
        return fallbackSource != null ? fallbackSource.getFrameInfo() : mcVideoSource.getFrameInfo();
    }

    @Override
    public int getTrackIndex() {
        // May create the fallback; the result is 0 when none could be obtained.
        ensureSource();
        return fallbackSource != null ? fallbackSource.getTrackIndex() : 0;
    }

    @Override
    public int getRotation() {
        return fallbackSource != null ? fallbackSource.getRotation() : rotation;
    }

    @Override
    public void readFrame(long frameIndex, byte[][] pixels) {
        // Pixels are read only from the fallback, which is created on demand even while the Mc
        // path is chosen. If none can be obtained, the buffers are left untouched.
        ensureSource();
        if (fallbackSource != null) {
            fallbackSource.readFrame(frameIndex, pixels);
        }
    }

    public void startFallback() {
        if (fallbackSource != null) {
            fallbackSource.start();
        }
    }

    public void pauseFallback() {
        // Pauses only while the fallback path is in use.
        if (!shouldUseMcSource() && fallbackSource != null) {
            fallbackSource.pause();
        }
    }

    /**
     * Takes effect on the next query. It creates no fallback by itself; that happens on the next
     * prepare or on any call that reaches ensureSource.
     */
    public void setForceFallback(boolean forceFallback) {
        this.forceFallback = forceFallback;
    }

    @Override
    public void release() {
        if (mcVideoSource != null) {
            // Detaches the target before handing the source back.
            mcVideoSource.setTarget(null);
            manager.releaseSource(mcVideoSource);
        }
        if (fallbackSource != null) {
            fallbackSource.pause();
            manager.releaseSource(fallbackSource);
        }
        mcVideoSource = null;
        fallbackSource = null;
    }

    @Override
    public void prepare() {
        if (isReleased()) {
            return;
        }
        // A missing or ended Mc source is replaced. The new one is fully configured before the old
        // one is detached and released, so a null from the manager keeps the old one.
        if (mcVideoSource == null || mcVideoSource.isEnded()) {
            McVideoSource source = manager.obtainMcSource(mediaPath, getWidth(), getHeight());
            if (source != null) {
                source.setLoop(loopEnabled);
                source.setFrameInterval(getFrameInterval());
                // Without a known position, the listener records the one the Mc source reports.
                // Otherwise the known position is applied to it.
                if (seekPosition == -1) {
                    source.setSeekPositionListener(seek -> seekPosition = seek);
                } else {
                    source.setSeekPosition(seekPosition);
                }
                if (mcVideoSource != null) {
                    mcVideoSource.setTarget(null);
                    manager.releaseSource(mcVideoSource);
                }
                mcVideoSource = source;
            }
        }
        // Rebinds the target on every prepare, including when the source was kept.
        if (mcVideoSource != null) {
            mcVideoSource.setTarget(target);
        }
        // Creates the fallback eagerly only when it will be used.
        if (!shouldUseMcSource()) {
            ensureSource();
        }
    }


    @Override
    public long getFrameCount() {
        // Zero means the metadata did not supply a value, so a fallback is created to provide one.
        // When a fallback exists, its value wins even over a nonzero field.
        if (frameCount == 0) {
            ensureSource();
        }
        return fallbackSource == null ? frameCount : fallbackSource.getFrameCount();
    }

    @Override
    public float getFrameRate() {
        if (frameRate == 0) {
            ensureSource();
        }
        return fallbackSource == null ? frameRate : fallbackSource.getFrameRate();
    }


    @Override
    public long getStartOffset() {
        // Updates the cached startOffset from the active source when it exists; otherwise the
        // previous value is returned unchanged.
        biz.renvania.ffplayerlibx.medias.base.MediaSource source = mcVideoSource;
        biz.renvania.ffplayerlibx.medias.base.MediaSource fallback = fallbackSource;
        if (shouldUseMcSource()) {
            if (source != null) {
                startOffset = source.getStartOffset();
            }
        } else if (fallback != null) {
            startOffset = fallback.getStartOffset();
        }
        return startOffset;
    }

    @Override
    public SyncTimestamp getSyncTimestamp() {
        // Priority: the Mc source when chosen and present, then any fallback whatever the path,
        // then the base timestamp.
        if (shouldUseMcSource() && mcVideoSource != null) {
            return mcVideoSource.getSyncTimestamp();
        }
        if (fallbackSource != null) {
            return fallbackSource.getSyncTimestamp();
        }
        return super.getSyncTimestamp();
    }

    @Override
    public long getDuration() {
        if (duration == 0) {
            ensureSource();
        }
        return fallbackSource == null ? duration : fallbackSource.getDuration();
    }


    @Override
    public double getFrameInterval() {
        if (frameInterval == 0d) {
            ensureSource();
        }
        return fallbackSource == null ? frameInterval : fallbackSource.getFrameInterval();
    }

    @Override
    public boolean isEnded() {
        if (shouldUseMcSource() && mcVideoSource != null) {
            return mcVideoSource.isEnded();
        }
        return fallbackSource != null ? fallbackSource.isEnded() : super.isEnded();
    }

    @Override
    public boolean isReady() {
        if (shouldUseMcSource() && mcVideoSource != null) {
            return mcVideoSource.isReady();
        }
        return fallbackSource != null ? fallbackSource.isReady() : super.isReady();
    }

    /**
     * Copies every metadata field from the manager's VideoMetadataSource. When it returns null,
     * all fields keep their values.
     */
    @Override
    protected void loadMetadata(MediaPath mediaPath) {
        VideoMetadataSource videoMetadataSource = manager.getMetadataSource(mediaPath);
        if (videoMetadataSource == null) {
            return;
        }
        duration = videoMetadataSource.getDuration();
        width = videoMetadataSource.getWidth();
        height = videoMetadataSource.getHeight();
        rotation = videoMetadataSource.getRotation();
        frameCount = videoMetadataSource.getFrameCount();
        frameInterval = videoMetadataSource.getFrameInterval();
        frameRate = videoMetadataSource.getFrameRate();
    }


    @Override
    protected void releaseResources() {
        if (mcVideoSource != null) {
            manager.releaseSource(mcVideoSource);
        }
        mcVideoSource = null;
        if (fallbackSource != null) {
            manager.releaseSource(fallbackSource);
        }
        fallbackSource = null;
    }

    /**
     * Records the play time, asks the active source, and replaces any negative result with the
     * play time. For example, a fallback answer of -1 at play time 800 yields 800.
     */
    @Override
    protected long resolveSeekTime(SyncTimestamp syncTimestamp) {
        long time = syncTimestamp.getPlayTime();
        this.syncTimestamp.setPlayTime(syncTimestamp.getPlayTime());
        if (shouldUseMcSource()) {
            time = resolveMcTime(syncTimestamp);
        } else {
            ensureSource();
            biz.renvania.ffplayerlibx.medias.base.MediaSource source = fallbackSource;
            if (source != null) {
                time = source.getSeekTime(syncTimestamp);
            }
        }
        return  time<0?syncTimestamp.getPlayTime():time;
    }

    /**
     * On the Mc path the Mc result is returned as is, even when negative. A fallback result is
     * used only when it is >= 0; otherwise the play time stands.
     */
    @Override
    protected long resolveClampedTime(SyncTimestamp syncTimestamp) {
        this.syncTimestamp.setPlayTime(syncTimestamp.getPlayTime());
        long time = syncTimestamp.getPlayTime();
        biz.renvania.ffplayerlibx.medias.base.MediaSource source = mcVideoSource;
        if (shouldUseMcSource()) {
            if (source != null) {
                time = source.getClampedTime(syncTimestamp);
            }
        } else {
            ensureSource();
            biz.renvania.ffplayerlibx.medias.base.MediaSource fallback = fallbackSource;
            if (fallback != null) {
                long fallbackTime = fallback.getClampedTime(syncTimestamp);
                if (fallbackTime >= 0) {
                    time = fallbackTime;
                }
            }
        }
        return time;
    }

    @Override
    public String toString() {
        return super.toString() + " \n " +
                "mcVideoSource:{" + (mcVideoSource != null ? mcVideoSource + "" : "") + "}";
    }

    @Override
    public void reload() {
        // After the base reload, metadata is read again unless the source has been released.
        super.reload();
        if (!isReleased()) {
            loadMetadata(this.mediaPath);
        }
    }

}
