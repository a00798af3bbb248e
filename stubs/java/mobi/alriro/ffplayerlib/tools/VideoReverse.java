// Stand-in for the player library's clip reverser (native decoder + encoder): writes the clip's
// file to the project's output path on a worker thread and reports progress from 0 to 1000.
package mobi.alriro.ffplayerlib.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Handler;
import android.os.Looper;

import mobi.alriro.ffplayerlib.core.VideoRecorder;
import mobi.alriro.ffplayerlib.core.RecordProgressListener;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;

public class VideoReverse implements VideoRecorder {

    /** What the player does with the project. */
    public enum ReverseMode {
        NONE, REVERSE
    }

    /** How the clip's frames are ordered in the output. */
    public enum ReverseOrder {
        NONE, REVERSE
    }

    private final VideoProject project;
    private final VideoPart part;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public VideoReverse(VideoProject project, VideoPart part, Object options) {
        this.project = project;
        this.part = part;
    }

    @Override
    public void start(final RecordProgressListener listener) {
        cancelled = false;
        final String outPath = project.getOutputPath();
        handler.post(listener::start);
        new Thread(() -> {
            boolean ok = copy(part.getVideoSource().getPath(), outPath, listener);
            handler.post(() -> {
                if (cancelled) {
                    return;
                }
                if (ok) {
                    listener.codingProgress(1000);
                    listener.stop();
                } else {
                    listener.onError();
                }
            });
        }).start();
    }

    private boolean copy(String from, String to, RecordProgressListener listener) {
        if (from == null || to == null) {
            return false;
        }
        File source = new File(from);
        long total = Math.max(1, source.length());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                final int progress = (int) (done * 1000 / total);
                handler.post(() -> listener.codingProgress(progress));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
