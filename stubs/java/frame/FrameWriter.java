// Stand-in for the person-segmentation model that the segment effect feeds with captured frames:
// each written frame comes back through the callback as a mask of one byte per pixel (0 background,
// 255 person), the size of the frame. No model is available here, so every mask is empty: nobody
// is found in the frame.
package frame;

import android.content.Context;
import android.graphics.Bitmap;

public class FrameWriter {

    public interface Callback {
        void onFrame(byte[] mask, int width, int height);

        void onError(RuntimeException e);
    }

    private final Context context;
    private boolean playable;
    private Callback callback;
    private boolean released;

    public FrameWriter(Context context) {
        this.context = context;
    }

    /** True for frames of playing video (streamed one after another), false for single pictures. */
    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param bitmap    the captured frame
     * @param timestamp its play time (ms)
     */
    public synchronized void writeFrame(Bitmap bitmap, long timestamp) {
        Callback cb = callback;
        if (released || cb == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            cb.onError(new IllegalStateException("frame at " + timestamp + " is not available"));
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        cb.onFrame(new byte[width * height], width, height);
    }

    public synchronized void release() {
        released = true;
        callback = null;
    }
}
