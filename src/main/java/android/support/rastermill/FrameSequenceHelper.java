/*
 * Tells whether a file or stream decodes as a FrameSequence with at least one frame. The File
 * overload rejects missing paths and non-regular files, opens a stream and passes it to the stream
 * overload, then closes the stream in a finally block. Open, decode and frame-count failures are
 * caught and reported as false, not thrown.
 */
package android.support.rastermill;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameSequenceHelper {

    public static boolean isSupported(@NonNull File file) {
        if (!file.exists()) {
            return false;
        }

        if (!file.isFile()) {
            return false;
        }

        // A null stream means the FileInputStream constructor threw, for example because the file
        // is unreadable.
        InputStream istream = istreamFromFile(file);
        if (istream == null) {
            return false;
        }

        try {
            return isSupported(istream);
        } finally {
            try {
                istream.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static boolean isSupported(@NonNull InputStream istream) {
        // Stays null when decodeStream throws, so a thrown exception and a null result both give
        // false.
        FrameSequence frameSequence = null;
        try {
            frameSequence = FrameSequence.decodeStream(istream);
        } catch (Exception ignore) {
        }

        if (frameSequence == null) {
            return false;
        }

        // Stays 0 if getFrameCount throws, so a sequence whose count cannot be read counts as
        // unsupported.
        int frameCount = 0;
        try {
            frameCount = frameSequence.getFrameCount();
        } catch (Throwable ignore) {
        }

        return frameCount > 0;
    }

    private static InputStream istreamFromFile(File file) {
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
    }

}
