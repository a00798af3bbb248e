package app.effect;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the contour points found by ContourUtils into a drawable outline: orders and samples
 * them, thins them out and builds a smoothed path through them.
 */
public abstract class PathUtils {

    /**
     * Orders the points (given in scan order) into one chain, each point followed by its nearest
     * remaining neighbour, and keeps every step-th point of that chain.
     */
    public static List<float[]> sample(List<float[]> points, int step) {
        List<float[]> result = new ArrayList<>();
        int size = points.size();
        if (size == 0) {
            return result;
        }
        step = Math.max(1, step);
        boolean[] used = new boolean[size];
        int current = 0;
        used[0] = true;
        for (int count = 0; count < size; count++) {
            float[] point = points.get(current);
            if (count % step == 0) {
                result.add(point);
            }
            int nearest = -1;
            float nearestDistance = Float.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                if (used[i]) {
                    continue;
                }
                float[] other = points.get(i);
                float dx = other[0] - point[0];
                float dy = other[1] - point[1];
                float distance = dx * dx + dy * dy;
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = i;
                }
            }
            if (nearest < 0) {
                break;
            }
            used[nearest] = true;
            current = nearest;
        }
        return result;
    }

    /**
     * Keeps the first point and then each point that lies at least minDistance from the last one
     * kept.
     */
    public static List<float[]> thin(List<float[]> points, float minDistance) {
        List<float[]> result = new ArrayList<>();
        float[] last = null;
        for (float[] point : points) {
            if (last == null || Math.hypot(point[0] - last[0], point[1] - last[1]) >= minDistance) {
                result.add(point);
                last = point;
            }
        }
        return result;
    }

    public static Path createPath(List<float[]> points, boolean close, float cornerRadius) {
        return createPath(points, 0, close, cornerRadius);
    }

    /**
     * Builds a path through the points after the given number of corner-cutting (Chaikin)
     * passes; each remaining corner is rounded with a curve reaching cornerRadius along its two
     * sides (at most half of each side).
     */
    public static Path createPath(List<float[]> points, int smoothPasses, boolean close, float cornerRadius) {
        Path path = new Path();
        List<float[]> list = points;
        for (int pass = 0; pass < smoothPasses && list.size() > 2; pass++) {
            list = cutCorners(list, close);
        }
        int size = list.size();
        if (size == 0) {
            return path;
        }
        if (size < 3) {
            path.moveTo(list.get(0)[0], list.get(0)[1]);
            for (int i = 1; i < size; i++) {
                path.lineTo(list.get(i)[0], list.get(i)[1]);
            }
            if (close) {
                path.close();
            }
            return path;
        }
        int first = close ? 0 : 1;
        int last = close ? size - 1 : size - 2;
        if (close) {
            float[] start = toward(list.get(0), list.get(size - 1), cornerRadius);
            path.moveTo(start[0], start[1]);
        } else {
            path.moveTo(list.get(0)[0], list.get(0)[1]);
        }
        for (int i = first; i <= last; i++) {
            float[] corner = list.get(i);
            float[] previous = list.get((i - 1 + size) % size);
            float[] next = list.get((i + 1) % size);
            float[] in = toward(corner, previous, cornerRadius);
            float[] out = toward(corner, next, cornerRadius);
            path.lineTo(in[0], in[1]);
            path.quadTo(corner[0], corner[1], out[0], out[1]);
        }
        if (close) {
            path.close();
        } else {
            float[] end = list.get(size - 1);
            path.lineTo(end[0], end[1]);
        }
        return path;
    }

    private static List<float[]> cutCorners(List<float[]> points, boolean close) {
        List<float[]> result = new ArrayList<>();
        int size = points.size();
        if (!close) {
            result.add(points.get(0));
        }
        int segments = close ? size : size - 1;
        for (int i = 0; i < segments; i++) {
            float[] a = points.get(i);
            float[] b = points.get((i + 1) % size);
            result.add(new float[]{0.75f * a[0] + 0.25f * b[0], 0.75f * a[1] + 0.25f * b[1]});
            result.add(new float[]{0.25f * a[0] + 0.75f * b[0], 0.25f * a[1] + 0.75f * b[1]});
        }
        if (!close) {
            result.add(points.get(size - 1));
        }
        return result;
    }

    private static float[] toward(float[] from, float[] to, float distance) {
        float dx = to[0] - from[0];
        float dy = to[1] - from[1];
        float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return new float[]{from[0], from[1]};
        }
        float d = Math.min(distance, length / 2f) / length;
        return new float[]{from[0] + dx * d, from[1] + dy * d};
    }
}
