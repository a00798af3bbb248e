package mobi.alriro.ffplayerlib.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a stream into a temporary file beside the target and moves it into place only when the
 * whole stream was copied, so a half-written file never stands under the target name.
 */
public final class StagedResourceFile {

    public interface ProgressListener {
        /**
         * Called after each chunk with the bytes copied so far and the declared length (-1 when
         * unknown). Throwing stops the copy and drops the staged file.
         */
        void onProgress(long copiedBytes, long totalBytes) throws IOException;
    }

    private StagedResourceFile() {
    }

    public static File save(InputStream input, long length, File target, ProgressListener listener) throws IOException {
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("Cannot create " + dir);
        }
        File staged = new File(dir, target.getName() + ".tmp");
        boolean done = false;
        try {
            try (OutputStream output = new FileOutputStream(staged)) {
                byte[] buffer = new byte[8192];
                long copied = 0;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    copied += read;
                    if (listener != null) {
                        listener.onProgress(copied, length);
                    }
                }
                output.flush();
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!staged.renameTo(target)) {
                throw new IOException("Cannot move staged file to " + target);
            }
            done = true;
            return target;
        } finally {
            if (!done) {
                staged.delete();
            }
        }
    }
}
