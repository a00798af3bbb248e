// Stand-in for the player library's still-image texture source: the picture of an image media
// served to the renderer as a one-frame video source, whose frame can be mirrored (left-right)
// and flipped (upside down). The GL texture upload is replaced by a Bitmap held in a frame
// target; the picture is decoded with Android's BitmapFactory.
package imagesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

import app.saver.BitmapSaver;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.VideoMediaSource;
import config.AppConfig;
import render.RevisionTarget;

/**
 * loadMetadata decodes the picture, doubling the sample size until the longer side divided by it
 * is at most 2048, then records one endless frame, creates the BitmapSaver and calls apply().
 * setMirror and setFlip only store flags, which reach the frame on the next apply() call.
 * readFrame and getFrameInfo then read whatever apply last put in the saver.
 */
public class FlippableSource extends VideoMediaSource {

    /** Longest side the picture is decoded at. */
    private static final int MAX_SIZE = 2048;

    private Bitmap picture;
    private BitmapSaver saver;
    private boolean mirror;
    private boolean flip;
    private boolean appliedMirror;
    private boolean appliedFlip;
    private boolean applied;

    public FlippableSource() {
    }

    public FlippableSource(MediaPath mediaPath) {
        super(mediaPath);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    /** Puts the picture, mirrored and flipped as set, into the frame target when either changed. */
    public synchronized void apply() {
        if (picture == null || picture.isRecycled() || saver == null) {
            return;
        }
        if (applied && appliedMirror == mirror && appliedFlip == flip) {
            return;
        }
        Bitmap frame = picture;
        if (mirror || flip) {
            Matrix matrix = new Matrix();
            matrix.setScale(mirror ? -1 : 1, flip ? -1 : 1);
            frame = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        }
        Bitmap old = saver.getFrame();
        saver.putFrame(frame, playTime);
        if (old != null && old != picture && old != frame && !old.isRecycled()) {
            old.recycle();
        }
        appliedMirror = mirror;
        appliedFlip = flip;
        applied = true;
    }

    @Override
    protected synchronized void loadMetadata(MediaPath mediaPath) {
        picture = decode(mediaPath);
        if (picture == null) {
            return;
        }
        width = picture.getWidth();
        height = picture.getHeight();
        // A still picture never ends: one frame shown for the whole time.
        duration = Long.MAX_VALUE;
        frameCount = 1;
        frameRate = 100f;
        frameDuration = 10.0;
        saver = new BitmapSaver(width, height);
        applied = false;
        apply();
    }

    private static Bitmap decode(MediaPath mediaPath) {
        if (mediaPath == null || mediaPath.getPath() == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(mediaPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return read(mediaPath, options);
    }

    private static Bitmap read(MediaPath mediaPath, BitmapFactory.Options options) {
        String path = mediaPath.getPath();
        if (mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
            if (AppConfig.context == null) {
                return null;
            }
            try (InputStream in = AppConfig.context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
        }
        String file = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        return BitmapFactory.decodeFile(file, options);
    }

    @Override
    protected synchronized void releaseResources() {
        if (saver != null) {
            Bitmap frame = saver.getFrame();
            saver.destroy();
            if (frame != null && frame != picture && !frame.isRecycled()) {
                frame.recycle();
            }
            saver = null;
        }
        if (picture != null && !picture.isRecycled()) {
            picture.recycle();
        }
        picture = null;
        applied = false;
    }

    @Override
    protected long resolveSeekTime(SyncTimestamp syncTimestamp) {
        return 0;
    }

    @Override
    protected long resolveClampedTime(SyncTimestamp syncTimestamp) {
        return 0;
    }

    @Override
    protected long onPlay(SyncTimestamp syncTime) {
        if (saver != null) {
            saver.updateTime(syncTime.getPlayTime());
        }
        return syncTime.getPlayTime();
    }

    @Override
    protected long onSeek(SyncTimestamp syncTime) {
        return onPlay(syncTime);
    }

    @Override
    public RevisionTarget getFrameInfo() {
        return saver;
    }

    @Override
    public int getTrackIndex() {
        return -1;
    }

    /** Copies the (mirrored and flipped) picture as ARGB into the first plane. */
    @Override
    public synchronized void readFrame(long frameIndex, byte[][] pixels) {
        Bitmap frame = saver == null ? null : saver.getFrame();
        if (frame == null || frame.isRecycled() || pixels == null || pixels.length == 0 || pixels[0] == null
                || pixels[0].length < frame.getByteCount()) {
            return;
        }
        frame.copyPixelsToBuffer(java.nio.ByteBuffer.wrap(pixels[0]));
    }

    @Override
    public void prepare() {
        if (!isReady() && getMediaPath() != null) {
            open(getMediaPath());
        }
    }

    @Override
    public long getFrameCount() {
        return frameCount;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public int getRotation() {
        return 0;
    }
}
