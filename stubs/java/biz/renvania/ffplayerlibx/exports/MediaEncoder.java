// Stand-in for the player library's MP4 encoder (MediaCodec H.264/AAC + MediaMuxer), which does not
// encode on the JVM. What it writes is NOT an MP4: the output (whatever its name) is a plain
// Motion-JPEG stream, one JPEG per encoded frame, each the last frame the render view drew (the
// project's frames at that time), one frame per step of the export player, so the frame count
// times the frame interval gives the video's duration. There is no container, no time stamps and
// no sound (audio samples are taken and dropped). The finish listener is called once, when
// finished or cancelled.
package biz.renvania.ffplayerlibx.exports;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import config.AppConfig;

public class MediaEncoder {

    public interface FinishListener {
        void onFinish();
    }

    private static volatile MediaEncoder preparedEncoder;

    /** True while the audio must wait for the video to catch up. */
    public volatile boolean waitForVideo = true;

    private final int width;
    private final int height;
    private final int quality;
    private OutputStream output;
    private Bitmap lastFrame;
    private FinishListener finishListener;
    private volatile boolean canceled;
    private boolean finished;

    public MediaEncoder(int width, int height, int frameRate, int sampleRate, int bitRate) {
        this.width = width;
        this.height = height;
        this.quality = bitRate >= 8000000 ? 95 : 85;
    }

    /** The encoder whose input surface a render view binds to. */
    public static MediaEncoder getPreparedEncoder() {
        return preparedEncoder;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /** Opens the output; false when it cannot be written. */
    public boolean prepare(Uri outputUri) {
        try {
            if ("file".equalsIgnoreCase(outputUri.getScheme())) {
                output = new FileOutputStream(outputUri.getPath());
            } else {
                output = AppConfig.context.getContentResolver().openOutputStream(outputUri);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        if (output == null) {
            return false;
        }
        preparedEncoder = this;
        return true;
    }

    /** A frame drawn on the input surface. */
    public synchronized void onFrameDrawn(Bitmap frame, long timeMs) {
        if (lastFrame == null || lastFrame.isRecycled()) {
            lastFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        new android.graphics.Canvas(lastFrame).drawBitmap(frame, null, new android.graphics.Rect(0, 0, width, height), null);
    }

    /** Writes the last drawn frame with the time stamp (ms). */
    public synchronized void encodeVideoFrame(long timeMs) {
        if (canceled || output == null || lastFrame == null) {
            return;
        }
        try {
            lastFrame.compress(Bitmap.CompressFormat.JPEG, quality, output);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        waitForVideo = false;
    }

    public void startAudio() {
    }

    /** Takes PCM samples (dropped); null marks the end of the sound. */
    public synchronized void writeAudio(byte[] samples, long timestampUs) {
    }

    public void cancel() {
        canceled = true;
    }

    /** Closes the output and calls the finish listener once. */
    public void finish() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            closeOutput();
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public synchronized void release() {
        closeOutput();
    }

    private void closeOutput() {
        if (preparedEncoder == this) {
            preparedEncoder = null;
        }
        if (output != null) {
            try {
                output.flush();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
        if (lastFrame != null) {
            lastFrame.recycle();
            lastFrame = null;
        }
    }
}
