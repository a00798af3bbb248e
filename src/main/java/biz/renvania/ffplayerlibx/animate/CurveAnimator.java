/*
 * Maps a playback time to an animated value through a drawn Path: the path's x is read as time
 * progress from 0 to 1 and its y, flipped, as a position within a range set by the animation type
 * and its value. Call setValue, then computeBounds, before getValueAt, since the range and the
 * values returned before and after the active window come from there. getValueAt remembers how far
 * along the path it got, so forward playback resumes the search.
 */
package biz.renvania.ffplayerlibx.animate;

import android.graphics.Path;
import android.graphics.PathMeasure;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class CurveAnimator {

    public enum AnimateType {
        NONE, X, Y, ROTATE, SCALE, ALPHA, FILTER_MIX, FILTER_TIME
    }

    private AnimateType animateType;// 预设动效

    private float[] pivot;

    private float minValue, maxValue;

    private float value;

    private float startValue, endValue;

    /**
     * 作用时长
     */
    private long startTime, endTime;

    /**
     * 曲线路径
     */
    private Path path;
    private float lastDistance;
    private double lastProgress;
    private PathMeasure pathMeasure;

    private float weight;

    /**
     * 图层效果类型
     */
    private GPUFilterType filterType;

    public CurveAnimator(Path path, AnimateType animateType) {
        this.path = path;
        this.animateType = animateType;
        pathMeasure = new PathMeasure(path, false);
        pivot = new float[]{0.5f, 0.5f};
    }

    public void computeBounds() {
        if (animateType == AnimateType.X
                || animateType == AnimateType.Y
                || animateType == AnimateType.ROTATE
        ) {
            // Symmetric around zero: a value of 90 gives -45 to 45.
            minValue = -value / 2f;
            maxValue = value / 2f;
            weight = 0;
        } else if (animateType == AnimateType.SCALE) {
            if (value <= 1) {
                maxValue = 1f;
                // A value of 0.5 gives 0.5 to 1; above 1, a value of 2 gives 0.5 to 2.
                minValue = 1 - value;
            } else {
                maxValue = value;
                minValue = 1 / value;
            }
            weight = 1f;
        } else if (animateType == AnimateType.ALPHA) {
            maxValue = 1f;
            minValue = 1 - value;
            weight = 1f;
        } else if (animateType == AnimateType.FILTER_MIX) {
            maxValue = value;
            minValue = 0;
            weight = 1f;
        } else if (animateType == AnimateType.FILTER_TIME) {
            maxValue = value;
            minValue = 0;
            weight = 1f;
        }

        // The path's first and last points fix the values returned outside the start and end
        // times.
        float[] posTan = new float[2];
        pathMeasure.getPosTan(0, posTan, null);
        startValue = computeValue(posTan[1]);

        pathMeasure.getPosTan(pathMeasure.getLength(), posTan, null);
        endValue = computeValue(posTan[1]);
    }

    public float getValueAt(double timestamp) {
        if (timestamp < startTime) {
            return startValue;
        } else if (timestamp > endTime) {
            return endValue;
        }

        // A seek backwards restarts the path search from the beginning.
        if (lastProgress > timestamp) {
            lastDistance = 0;
        }
        lastProgress = timestamp;

        double progress = (timestamp - startTime) / (endTime - startTime); // 0~1.0, 与时间的比例

        float[] posTan = new float[2];
        // Walks the path in 0.0005 steps until its x reaches progress; if none does, the last
        // sampled point is used.
        for (float d = lastDistance; d < pathMeasure.getLength(); d += 0.0005) {
            pathMeasure.getPosTan(d, posTan, null);
            if (posTan[0] >= progress) {
                lastDistance = d;
                break;
            }
        }

        return computeValue(posTan[1]);
    }

    protected float computeValue(float y) {
        float result;
        // Path y is flipped so the top of the curve (y 0) gives the largest value.
        y = 1 - y;
        if (animateType == AnimateType.SCALE && value > 1) {
            // Scale above 1 is split at the curve's middle: with value 2, flipped y of 0, 0.25,
            // 0.5, 0.75 and 1 gives 0.5, 0.75, 1, 1.5 and 2.
            if (y >= 0.5) {
                if (y == 0.5)
                    result = 1;
                else
                    result = 1 + (value - 1) * ((y - 0.5f) / 0.5f);

            } else {
                if (y == 0) {
                    result = minValue;
                } else {
                    result = minValue + (1 - 1 / value) * (y / 0.5f);
                }
            }
        } else {
            // Linear from minValue: alpha with value 0.6 runs from 0.4 to 1.
            result = minValue + value * y;
        }

        return result;
    }

    /**
     * 时间缩放
     */
    public void scaleTime(float factor) {
        // Both ends are scaled and the length kept proportional: start 1000, end 3000 and factor
        // 0.5 give 500 and 1500.
        long time = endTime - startTime;
        startTime = (long) (startTime * factor);
        endTime = startTime + (long) (time * factor);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public AnimateType getAnimateType() {
        return animateType;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float[] getPivot() {
        return pivot;
    }

    public void setPivot(float[] pivot) {
        this.pivot = pivot;
    }
}
