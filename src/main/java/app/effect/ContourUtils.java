/*
 * Mask helpers for outlining a subject: dilate grows the lit region, clearBorder zeroes a
 * two-pixel frame, and findContourPoints collects thinned edge pixels using isEdgePixel. All of
 * them take a row-major mask with one unsigned byte per pixel, indexed y * w + x.
 */
package app.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.IntStream;

public abstract class ContourUtils {

    /**
     * 扩张
     * @param mask 遮罩
     * @param w 宽度
     * @param h 高度
     * @param radius 扩展半径，值大则边缘更宽
     * @return 扩展后的遮罩
     */
    public static byte[] dilate(byte[] mask, int w, int h, int radius) {
        if(mask == null) {
            return null;
        }
        int length = mask.length;
        // A null mask gives null. A mask whose length is not w * h comes back as the same array,
        // undilated.
        if(length != (w * h)) {
            return mask;
        }
        byte[] maskResult = new byte[w * h];
        List<int[]> offsets = new ArrayList<>();
        // The offsets form a filled disk: radius 1 gives 5 offsets and radius 2 gives 13. A
        // negative radius gives none, so the result is all zeros.
        for(int offsetY = -radius; offsetY <= radius; offsetY++) {
            for(int offsetX = -radius; offsetX <= radius; offsetX++) {
                if(offsetX * offsetX + offsetY * offsetY <= radius * radius) {
                    offsets.add(new int[]{offsetX, offsetY});
                }
            }
        }
        int[][] offsetArray = offsets.toArray(new int[0][]);
        // The shared pool is created on the first call and reused by later calls.
        if(pool == null) {
            pool = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
        }
        pool.submit(() -> {
            IntStream.range(0, h).parallel().forEach(y -> {
                for (int x = 0; x < w; x++) {
                    // Any nonzero source pixel stamps 255 over its whole disk, so the output holds
                    // only 0 and 255. Parallel rows may overlap, but every write stores 255, so
                    // their order does not matter.
                    if ((mask[y * w + x] & 0xff) > 0) {
                        // 遍历所有偏移量
                        for (int[] offset : offsetArray) {
                            int nx = x + offset[0];
                            int ny = y + offset[1];
                            if(nx >= 0 && ny >= 0 && nx < w && ny < h) {
                                maskResult[ny * w + nx] = (byte) 255;
                            }
                        }

                    }
                }
            });
        }).join();



        return maskResult;
    }

    public static ForkJoinPool pool;

    /**
     * 提取并排序轮廓点
     */
    public static List<float[]> findContourPoints(byte[] mask, int w, int h) {
        // covered marks pixels already taken or lying next to a taken one, so each accepted edge
        // pixel suppresses its eight neighbours.
        boolean[] covered = new boolean[w * h];
        List<float[]> contour = new ArrayList<>();
        int[] offsetX = new int[]{-1, 0, 1, -1, 1, -1, 0, 1};
        int[] offsetY = new int[]{-1, -1, -1, 0, 0, 1, 1, 1};
        for(int y = 0; y < h; y++) {
            for(int x = 0; x < w; x++) {
                int index = y * w + x;
                int color = mask[index] & 0xff;
                // Only bright pixels (above 230) qualify, and points come out in raster order. For
                // example, edge pixels at x = 5, 6 and 7 on one row keep 5 and 7, because 5 marked
                // 6 as covered.
                if(color > 230 && isEdgePixel(mask, w, h, x, y) && !covered[index]) {
                    covered[index] = true;
                    // 圈出周围
                    for(int i = 0; i < 8; i++) {
                        int offsetXi = offsetX[i];
                        int offsetYi = offsetY[i];
                        int offsetXX = x + offsetXi;
                        int offsetYY = y + offsetYi;
                        if(offsetXX >= 0 && offsetYY >= 0 && offsetXX < w && offsetYY < h) {
                            covered[offsetYY * w + offsetXX] = true;
                        }
                    }
                    contour.add(new float[]{x, y});
                }
            }
        }
        return contour;
    }

    /**
     * A pixel is an edge when any in-bounds 3x3 neighbour differs from it by more than 20.
     * Neighbours off the image are ignored, so a lit region touching the frame has no edge along
     * it.
     */
    public static boolean isEdgePixel(byte[] mask, int w, int h, int x, int y) {
        int centerValue = mask[y * w + x] & 0xff;
        for(int dx = -1; dx <= 1; dx++) {
            for(int dy = -1; dy <= 1; dy++) {
                int nx = x + dx;
                int ny = y + dy;
                if(nx >= 0  && ny >= 0 && nx < w && ny < h) {
                    int neighborValue = mask[ny * w + nx] & 0xff;
                    if(Math.abs(neighborValue - centerValue) > 20) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * 清空边缘
     */
    public static void clearBorder(byte[] mask, int w, int h) {
        // Zeroes the top and bottom two rows, then the left and right two columns of the rows in
        // between. Clearing before the contour search gives shapes that touch the frame edge
        // pixels along it. h must be at least 2.
        for(int y = 0; y < 2; y++) {
            for(int x = 0; x < w; x++) {
                mask[y * w + x] = 0;
                mask[(h - 1 - y) * w + x] = 0;
            }
        }
        for(int y = 2; y < h - 2; y++) {
            for(int x = 0; x < 2; x++) {
                mask[y * w + x] = 0;
                mask[y * w + (w - 1 - x)] = 0;
            }
        }
    }
}
