/*
 * Turns a shape image into a Path that covers its opaque pixels. load calls decode, which reads
 * the image bounds, decodes at a power-of-two sample size and then scales so the longest side is
 * at most GRID pixels. load then scans the pixels row by row and unions rectangles into the
 * outline. The result stays in shapePath until the next load, and is null when the image cannot be
 * read or has no opaque pixel.
 */
package shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;

import java.io.InputStream;

/**
 * 形状文件的轮廓：读取形状图片（透明底），把不透明的部分合成一条路径。
 * 坐标是形状自身的坐标（最长边不超过 GRID 个单位），使用方按 computeBounds 缩放到需要的区域。
 */
public class ShapePath {

    /**
     * The longest side, in pixels, of the bitmap that is traced. It bounds the work done per load.
     */
    private static final int GRID = 96;

    private final Context context;
    private final String path;
    private Path shapePath;

    /**
     * @param path assets 下的相对路径，或以 / 开头的文件路径
     */
    public ShapePath(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void load() {
        Bitmap bitmap = decode();
        if (bitmap == null) {
            shapePath = null;
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The pixels have already been copied out, so the bitmap can be recycled before tracing
        // starts.
        bitmap.recycle();

        Path outline = new Path();
        // 逐行找出不透明的连续区段，相同区段在相邻行上合并成一个矩形后并入轮廓
        int[] runStart = new int[w];
        int[] runEnd = new int[w];
        int[] runTop = new int[w];
        int runCount = 0;
        // The loop runs one extra pass at y == h, where no runs are found. That pass closes every
        // run still open at the bottom edge.
        for (int y = 0; y <= h; y++) {
            int[] starts = new int[w];
            int[] ends = new int[w];
            int count = 0;
            if (y < h) {
                int x = 0;
                while (x < w) {
                    while (x < w && !opaque(pixels[y * w + x])) {
                        x++;
                    }
                    if (x >= w) {
                        break;
                    }
                    int start = x;
                    while (x < w && opaque(pixels[y * w + x])) {
                        x++;
                    }
                    starts[count] = start;
                    ends[count] = x;
                    count++;
                }
            }
            // A run in this row continues an open run only when both its start and its end match.
            // kept stops one open run from being continued twice. Example: an open run 3..7 from
            // row 2 keeps top 2 when row 5 has 3..7, but a run 3..8 starts a new top at 5.
            int[] tops = new int[w];
            boolean[] kept = new boolean[runCount];
            for (int i = 0; i < count; i++) {
                tops[i] = y;
                for (int j = 0; j < runCount; j++) {
                    if (!kept[j] && runStart[j] == starts[i] && runEnd[j] == ends[i]) {
                        kept[j] = true;
                        tops[i] = runTop[j];
                        break;
                    }
                }
            }
            // Each open run that was not continued ends at this row and becomes a rectangle from
            // its top to y. Example: a run 3..7 open since row 2 and missing at row 6 adds the
            // rectangle (3,2)-(7,6).
            for (int j = 0; j < runCount; j++) {
                if (!kept[j]) {
                    Path rect = new Path();
                    rect.addRect(runStart[j], runTop[j], runEnd[j], y, Path.Direction.CW);
                    outline.op(rect, Path.Op.UNION);
                }
            }
            // This row's runs become the open runs. Arrays of width w are enough, because a row
            // has fewer runs than pixels.
            System.arraycopy(starts, 0, runStart, 0, count);
            System.arraycopy(ends, 0, runEnd, 0, count);
            System.arraycopy(tops, 0, runTop, 0, count);
            runCount = count;
        }
        // An image with no opaque pixel gives an empty outline, which is stored as null.
        shapePath = outline.isEmpty() ? null : outline;
    }

    private static boolean opaque(int color) {
        // Any alpha of 128 or more counts as opaque. The >>> shift keeps the alpha value unsigned.
        return (color >>> 24) >= 0x80;
    }

    private Bitmap decode() {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first read only fills outWidth and outHeight. If the read fails they are not
        // positive, and decode returns null.
        options.inJustDecodeBounds = true;
        read(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample size while halving once more would still leave at least GRID pixels.
        // Example: an image 1000 pixels wide gives 500, 250 and 125, all at least 96, then 62,
        // which is not. So the sample is 8 and the decode is about 125 pixels wide.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= GRID) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = read(options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only gets close to GRID, so a final scale brings the longest side to exactly
        // GRID. Example: 125 by 80 becomes 96 by 61.
        if (longest > GRID) {
            float scale = GRID / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the source bitmap itself, which must not be recycled
            // then.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private Bitmap read(BitmapFactory.Options options) {
        // decodeFile returns null when the file cannot be decoded. An asset that cannot be opened
        // is caught and also gives null.
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 形状轮廓；未加载或文件无法读取时为 null
     */
    public Path getPath() {
        return shapePath;
    }
}
