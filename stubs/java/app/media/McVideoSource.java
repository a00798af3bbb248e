// Stand-in for the player library's hardware (MediaCodec) video decoder: reads the frame for the
// play time with MediaMetadataRetriever, scaled to the size asked for, and hands it to the frame
// target with its time stamp. It counts as failed when the media gives no video size.
package app.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import render.RevisionTarget;
import video.source.VideoMetadataSource;

public class McVideoSource extends VideoMetadataSource {

    private final int outWidth;
    private final int outHeight;
    private MediaMetadataRetriever retriever;
    private RevisionTarget frameTarget;

    public McVideoSource(int outWidth, int outHeight) {
        this.outWidth = outWidth;
        this.outHeight = outHeight;
    }

    public boolean isFailed() {
        return width <= 0 || height <= 0;
    }

    @Override
    public void prepare() {
        if (retriever != null || isReleased() || isFailed()) {
            return;
        }
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getMediaPath().getPath());
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseResources();
        }
    }

    @Override
    public RevisionTarget getFrameInfo() {
        return target != null ? target : frameTarget;
    }

    @Override
    protected long onPlay(SyncTimestamp syncTime) {
        return decodeAt(resolveClampedTime(syncTime));
    }

    @Override
    protected long onSeek(SyncTimestamp syncTime) {
        return decodeAt(resolveSeekTime(syncTime));
    }

    /** Decodes the frame at the media time (ms) into the frame target; returns the time. */
    protected long decodeAt(long time) {
        Bitmap frame = grabFrame(time);
        if (frame != null) {
            if (target == null && frameTarget == null) {
                frameTarget = new RevisionTarget();
            }
            getFrameInfo().putFrame(frame, time);
        }
        return time;
    }

    protected Bitmap grabFrame(long time) {
        prepare();
        if (retriever == null) {
            return null;
        }
        try {
            long us = time * 1000;
            if (outWidth > 0 && outHeight > 0) {
                return retriever.getScaledFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, outWidth, outHeight);
            }
            return retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected long resolveClampedTime(SyncTimestamp syncTimestamp) {
        long time = syncTimestamp.getPlayTime() - startOffset;
        if (duration <= 0) {
            return Math.max(0, time);
        }
        if (isLoop()) {
            return ((time % duration) + duration) % duration;
        }
        return Math.max(0, Math.min(time, duration));
    }

    @Override
    protected long resolveSeekTime(SyncTimestamp syncTimestamp) {
        long time = resolveClampedTime(syncTimestamp);
        if (frameInterval > 0) {
            time = (long) (Math.floor(time / frameInterval) * frameInterval);
        }
        return time;
    }

    @Override
    protected void releaseResources() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            retriever = null;
        }
        if (frameTarget != null) {
            frameTarget.destroy();
        }
    }

    @Override
    public void release() {
        super.release();
        releaseResources();
    }
}
