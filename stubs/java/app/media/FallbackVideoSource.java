// Stand-in for the player library's software (FFmpeg) video decoder: the same frame reading as
// McVideoSource (MediaMetadataRetriever), at the media's own size, and frames read by index into
// ARGB bytes.
package app.media;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class FallbackVideoSource extends McVideoSource {

    public FallbackVideoSource() {
        super(0, 0);
    }

    @Override
    public void readFrame(long frameIndex, byte[][] pixels) {
        if (pixels == null || pixels.length == 0 || pixels[0] == null) {
            return;
        }
        double interval = frameInterval > 0 ? frameInterval : 1000d / 30;
        Bitmap frame = grabFrame((long) (frameIndex * interval));
        if (frame == null) {
            return;
        }
        if (pixels[0].length >= frame.getByteCount()) {
            frame.copyPixelsToBuffer(ByteBuffer.wrap(pixels[0]));
        }
        frame.recycle();
    }
}
