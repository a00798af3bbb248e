// Stand-in for the player library's native frame grabber: seeks by frame number and copies the
// frame, taken with MediaMetadataRetriever, as RGB_565 pixels.
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.nio.ByteBuffer;

public class VideoGrabber {

    private final String path;
    private final int width;
    private final int height;
    private final int rotation;
    private final double frameTime;
    private int frameIndex;

    public VideoGrabber(String path, int width, int height, int rotation, double frameTime) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frameTime = frameTime;
    }

    /** Frame width as stored. */
    public int getWidth() {
        return width;
    }

    /** Frame height as stored. */
    public int getHeight() {
        return height;
    }

    /** Rotation of the frames in degrees. */
    public int getRotation() {
        return rotation;
    }

    /** Seeks to the frame number. */
    public void seekFrame(int frameIndex) {
        this.frameIndex = Math.max(0, frameIndex);
    }

    /**
     * Copies the current frame into the buffer as RGB_565 (two bytes a pixel, width x height).
     */
    public void readFrame(byte[] rgb565) {
        if (width <= 0 || height <= 0 || rgb565 == null) {
            return;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime((long) (frameIndex * frameTime * 1000),
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        if (frame != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
            target = scaled.copy(Bitmap.Config.RGB_565, false);
            if (scaled != frame) {
                scaled.recycle();
            }
            frame.recycle();
        }
        ByteBuffer buffer = ByteBuffer.wrap(rgb565);
        if (rgb565.length >= target.getByteCount()) {
            target.copyPixelsToBuffer(buffer);
        }
        target.recycle();
    }
}
