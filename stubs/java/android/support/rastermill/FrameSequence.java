// Stand-in for AOSP's android.support.rastermill.FrameSequence (native GIF/WebP decoder, libframesequence.so,
// not on Maven). It reads the container headers to tell a GIF or WebP stream and count its frames.
package android.support.rastermill;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameSequence {
    private final int frameCount;

    private FrameSequence(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * A frame sequence for a GIF or WebP stream, or null when the data is neither.
     */
    public static FrameSequence decodeStream(InputStream stream) {
        // Unlike the AOSP class, which decodes the frames natively and also reports the image's
        // size, this stub only reads the container headers to count frames and keeps nothing else.
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return null;
        }
        int frames;
        if (startsWith(data, 0, "GIF8")) {
            frames = countGifFrames(data);
        } else if (startsWith(data, 0, "RIFF") && startsWith(data, 8, "WEBP")) {
            frames = countWebpFrames(data);
        } else {
            return null;
        }
        return frames < 0 ? null : new FrameSequence(frames);
    }

    public int getFrameCount() {
        return frameCount;
    }

    private static boolean startsWith(byte[] data, int offset, String tag) {
        if (data.length < offset + tag.length()) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int u8(byte[] data, int i) {
        return data[i] & 0xff;
    }

    private static int skipSubBlocks(byte[] data, int p) {
        while (p < data.length) {
            int size = u8(data, p);
            p += 1 + size;
            if (size == 0) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Counts image descriptors; -1 for a broken header.
     */
    private static int countGifFrames(byte[] data) {
        if (data.length < 13) {
            return -1;
        }
        int p = 13;
        int flags = u8(data, 10);
        if ((flags & 0x80) != 0) {
            p += 3 * (1 << ((flags & 0x07) + 1));
        }
        int frames = 0;
        while (p < data.length) {
            int block = u8(data, p);
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                if (p + 2 > data.length) {
                    break;
                }
                p = skipSubBlocks(data, p + 2);
            } else if (block == 0x2C) {
                if (p + 10 > data.length) {
                    break;
                }
                int imageFlags = u8(data, p + 9);
                p += 10;
                if ((imageFlags & 0x80) != 0) {
                    p += 3 * (1 << ((imageFlags & 0x07) + 1));
                }
                p += 1;
                p = skipSubBlocks(data, p);
                frames++;
            } else {
                break;
            }
            if (p < 0) {
                break;
            }
        }
        return frames;
    }

    /**
     * Counts ANMF chunks of an animated WebP, or 1 for a still image.
     */
    private static int countWebpFrames(byte[] data) {
        int p = 12;
        int frames = 0;
        boolean still = false;
        while (p + 8 <= data.length) {
            int size = u8(data, p + 4) | u8(data, p + 5) << 8 | u8(data, p + 6) << 16 | u8(data, p + 7) << 24;
            if (startsWith(data, p, "ANMF")) {
                frames++;
            } else if (startsWith(data, p, "VP8 ") || startsWith(data, p, "VP8L")) {
                still = true;
            }
            if (size < 0) {
                break;
            }
            p += 8 + size + (size & 1);
        }
        return frames > 0 ? frames : (still ? 1 : -1);
    }
}
