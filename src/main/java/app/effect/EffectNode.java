/*
 * Wraps one drawing effect per node and defines the effect kinds: blur layers fill an outline
 * supplied by the group, while path layers trace their own stroked outline from the mask. Every
 * effect holds the group's shared matrix, builds its path in process or applyPath, and paints the
 * stored path in draw. The group reaches all of these through the node.
 */
package app.effect;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class EffectNode {

    private Effect effect;

    /**
     * The layer flags are fixed here from the effect's class. BasePathEffect extends PathEffect,
     * so every stroked effect below counts as a path layer.
     */
    public EffectNode(Effect effect) {
        this.effect = effect;
        if (effect instanceof BlurEffect) {
            isBlurEffect = true;
        }
        if (effect instanceof PathEffect) {
            isPathEffect = true;
        }
    }

    public Effect getEffect() {
        return effect;
    }

    public GPUFilterType getFilterType() {
        return GPUFilterType.NOFILTER;
    }
    public boolean usesGpu(){
        return false;
    }

    public void setGpuFilter(GPUImageFilter filter){
    }
    public void draw(Canvas canvas) {
        if (effect != null) {
            effect.draw(canvas);
        }
    }

    public void process(byte[] data, int w, int h) {
        if(effect != null) {
            effect.process(data, w, h);
        }
    }

    public void applyPath(List<float[]> points, Path path) {
        effect.applyPath(points, path);
    }

    public void setPlayTime(long time) {
        if (effect != null) {
            effect.setPlayTime(time);
        }
    }

    /**
     * Returns this so construction and matrix assignment can be chained.
     */
    public EffectNode setMatrix(Matrix matrix) {
        if(effect != null) {
            effect.setMatrix(matrix);
        }
        return this;
    }

    // blur effect 涂色层
    private boolean isBlurEffect;
    public boolean isBlurLayer() {
        return isBlurEffect;
    }


    // path effect 绘制层
    private boolean isPathEffect;

    public boolean isPathLayer() {
        return this.isPathEffect;
    }

    /**
     * effect 基类
     */
    public static abstract class Effect {

        public abstract void draw(Canvas canvas);

        public abstract void process(byte[] byets, int w, int h);

        /**
         * Holds the reference it is given, so later resets of the group's matrix reach every
         * effect.
         */
        protected Matrix matrix;
        public void setMatrix(Matrix matrix) {
            this.matrix = matrix;
        }
        /**
         * Does nothing by default; only effects that use the group's outline override it.
         */
        public void applyPath(List<float[]> points, Path path) {

        }

        public void setPlayTime(long time) {

        }
    }

    /**
     * Fills the group-supplied outline with black paint softened by a blur mask filter, radius 20
     * unless setRadius changes it. process does nothing, so the path changes only through
     * applyPath.
     */
    public abstract static class BlurEffect extends Effect {

        protected android.graphics.Path path;

        protected Paint paint;

        public BlurEffect() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }
        @Override
        public void process(byte[] byets, int w, int h) {

        }
        @Override
        public void draw(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        public void applyPath(List<float[]> points, Path path) {
            // The group has already mapped this path by the matrix, so it is stored as is.
            this.path = path;
        }

        public void drawContent(Canvas canvas) {
            if (this.path != null) {
                canvas.drawPath(path, paint);
            }
        }

        /**
         * Replaces the mask filter outright; the "shape" group uses 2 instead of the default 20.
         */
        public void setRadius(float radius) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }
    }

    /**
     * Path layers draw through drawContent, and each subclass decides which paints and paths to
     * use.
     */
    public abstract static class PathEffect extends Effect {
        @Override
        public void draw(Canvas canvas) {
            drawContent(canvas);
        }

        public abstract void drawContent(Canvas canvas);
    }

    /**
     * Shared base for stroked outlines: one round-capped paint in the same default colour
     * EffectGroup starts with, and a path built in process. computePath is the common first step
     * of every subclass's process.
     */
    public abstract static class BasePathEffect extends PathEffect {

        protected Path path;

        protected Paint paint;
        public BasePathEffect() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.parseColor("#eaeaea"));
        }

        public void setColor(int color) {
            paint.setColor(color);
        }
        // 计算图像轮廓
        public List<float[]> computePath(byte[] bytes, int w, int h, int thickness, boolean clear, int sample) {
            // Dilates by thickness, optionally clears the two-pixel frame, finds the edge points
            // and passes them to PathUtils.sample; an empty contour is returned unsampled. If the
            // mask length differs from w * h, dilate returns the input itself, so clearBorder
            // zeroes the caller's bytes.
            byte[] mask = ContourUtils.dilate(bytes, w, h, thickness);
            if (clear) {
                ContourUtils.clearBorder(mask, w, h);
            }
            List<float[]> alignPoints = ContourUtils.findContourPoints(mask, w, h);
            if (alignPoints.isEmpty()) {
                return alignPoints;
            }

            return PathUtils.sample(alignPoints, sample);
        }
    }

    /**
     * 普通线条
     */
    public static class LineEffect extends BasePathEffect {

        /**
         * A plain stroke 14 pixels wide.
         */
        public LineEffect() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(14);
        }

        @Override
        public void process(byte[] bytes, int w, int h) {
            // Traces after growing the mask by 5 pixels, then thins the points and closes them
            // into a path. Without a matrix the method returns early, and the previous path stays
            // drawn.
            List<float[]> alignPoints = computePath(bytes, w, h, 5, true, 30);
            List<float[]> alignP = PathUtils.thin(alignPoints, 60);
            Path path = PathUtils.createPath(alignP, 2, true, 30);
            Matrix matrix = this.matrix;
            if (matrix == null) {
                return;
            }
            path.transform(matrix);
            this.path = path;
        }

        @Override
        public void drawContent(Canvas canvas) {
            if (this.path != null) {
                canvas.drawPath(path, paint);
            }
        }

        /**
         * Dashes of 90 on and 40 off with square caps. Returns this so the factory can chain it
         * after construction.
         */
        public LineEffect dotted() {
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{90f, 40f}, 0f);
            paint.setPathEffect(dashPathEffect);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            return this;
        }
    }

    /**
     * 双线
     */
    public static class DoubleLineEffect extends BasePathEffect {

        /**
         * A second, narrower stroke; setColor recolours it together with paint.
         */
        protected Paint innerPaint;

        protected Path innerPath;

        public DoubleLineEffect() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(21);
            innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerPaint.setStrokeCap(Paint.Cap.ROUND);
            innerPaint.setStyle(Paint.Style.STROKE);
            innerPaint.setColor(paint.getColor());
            innerPaint.setStrokeWidth(8);
        }

        @Override
        public void process(byte[] bytes, int w, int h) {
            long now = System.currentTimeMillis();
            // Two outlines are traced from the same mask. The radius-7 outline goes to path and is
            // drawn 21 wide; the radius-14 outline goes to innerPath and is drawn 8 wide, so the
            // two lines sit roughly 7 mask pixels apart. A missing matrix exits before either path
            // is updated.
            List<float[]> alignPoints = computePath(bytes, w, h, 7, true, 30);
            List<float[]> alignP = PathUtils.thin(alignPoints, 60);
            Matrix matrix = this.matrix;
            if (matrix == null) {
                return;
            }
            Path path = PathUtils.createPath(alignP, 2, true, 30);
            path.transform(matrix);
            this.path = path;

            alignPoints = computePath(bytes, w, h, 14, true, 30);
            alignP = PathUtils.thin(alignPoints, 60);
            Path path1 = PathUtils.createPath(alignP, 2, true, 30);
            path1.transform(matrix);
            this.innerPath = path1;
        }

        @Override
        public void drawContent(Canvas canvas) {
            if (this.path != null) {
                canvas.drawPath(path, paint);
            }
            if (this.innerPath != null) {
                canvas.drawPath(innerPath, innerPaint);
            }
        }

        @Override
        public void setColor(int color) {
            super.setColor(color);
            innerPaint.setColor(color);
        }
    }

    /**
     * 彩红
     */
    public static class DazzleEffect  extends BasePathEffect {

        private Paint shaderPaint;

        private int[] colors;

        private LinearGradient gradient;

        private float shift;

        private ValueAnimator animator;

        public DazzleEffect() {
            this.shift = 0;
            this.colors = new int[] {
                    Color.RED,
                    Color.parseColor("#FFA500"),
                    Color.YELLOW,
                    Color.GREEN,
                    Color.BLUE,
                    Color.CYAN,
                    Color.MAGENTA
            };
            // The base paint is configured, but drawContent strokes with shaderPaint, so setColor
            // does not change this effect.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(18);

            shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shaderPaint.setStyle(Paint.Style.STROKE);
            shaderPaint.setStrokeCap(Paint.Cap.ROUND);

            shaderPaint.setStrokeWidth(18);

            // shift runs from 0 to 800 over 3000 ms and restarts forever. The animator is never
            // started here; setPlayTime drives it, so the colours follow the playback clock.
            animator = ValueAnimator.ofFloat(0, 800);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            // The listener is the only writer of shift, which updateShader reads.
            animator.addUpdateListener(valueAnimator -> {
                this.shift = (float) valueAnimator.getAnimatedValue();
            });
            updateShader();
        }

        /**
         * The gradient spans x 100 to 900 at y 300, moved right by shift, and MIRROR tiling
         * repeats it beyond both ends.
         */
        private void updateShader() {
            gradient = new LinearGradient(100 + shift, 300, 900 + shift, 300, this.colors, null, Shader.TileMode.MIRROR);
            shaderPaint.setShader(gradient);
        }

        @Override
        public void process(byte[] bytes, int w, int h) {
            // Traces with only a 1-pixel dilation and thins more (90) than the other strokes.
            List<float[]> alignPoints = computePath(bytes, w, h, 1, true, 30);
            List<float[]> alignP = PathUtils.thin(alignPoints, 90);
            Path path = PathUtils.createPath(alignP, 2, true, 30);
            Matrix matrix = this.matrix;
            if (matrix == null) {
                return;
            }
            path.transform(matrix);
            this.path = path;
        }

        @Override
        public void setPlayTime(long time) {
            super.setPlayTime(time);
            // Seeking the animator fires the update listener, so shift follows the clock. With the
            // default accelerate-decelerate interpolator, 1500 ms gives 400, and 4500 ms, in the
            // second cycle, also gives 400.
            animator.setCurrentPlayTime(time);
        }

        @Override
        public void drawContent(Canvas canvas) {
            if (this.path != null) {
                // The shader is rebuilt on every draw so the latest shift is used.
                updateShader();
                canvas.drawPath(path, shaderPaint);
            }
        }
    }

    /**
     * 霓虹管
     */
    public static class NeonEffect extends BasePathEffect {

        protected Paint innerPaint;

        /**
         * A wide, blurred blue stroke acts as the glow, and a narrower yellow stroke over the same
         * path forms the core. setColor recolours only the glow.
         */
        public NeonEffect() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(30);
            paint.setColor(Color.BLUE);
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);

            innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerPaint.setStyle(Paint.Style.STROKE);
            innerPaint.setColor(Color.YELLOW);
            innerPaint.setStrokeWidth(15);
        }

        @Override
        public void process(byte[] bytes, int w, int h) {
            List<float[]> alignPoints = computePath(bytes, w, h, 8, true, 30);
            alignPoints = PathUtils.thin(alignPoints, 50);
            Matrix matrix = this.matrix;
            if (matrix == null) {
                return;
            }
            Path path = PathUtils.createPath(alignPoints, 2, true, 30);
            path.transform(matrix);
            this.path = path;
        }

        @Override
        public void drawContent(Canvas canvas) {
            if (this.path != null) {
                canvas.drawPath(path, paint);
                // The core is drawn second so it stays sharp on top of the glow.
                canvas.drawPath(path, innerPaint);
            }
        }
    }

    /**
     * A filled copy of the group outline, shifted 30 units right after the shared matrix is
     * applied. process is empty because the group's points arrive through applyPath.
     */
    public static class ShapeEffect extends BasePathEffect {

        protected Matrix translateMatrix;

        public ShapeEffect() {
            paint.setStyle(Paint.Style.FILL);
            translateMatrix = new Matrix();
            translateMatrix.setTranslate(30, 0);
        }

        @Override
        public void process(byte[] bytes, int w, int h) {
        }

        @Override
        public void applyPath(List<float[]> points, Path path) {
            Matrix matrix = this.matrix;
            if (matrix == null) {
                return;
            }
            // Builds a new path from the sampled points with its own createPath arguments instead
            // of using the group's path. Without a matrix the method returns early and the old
            // path is kept.
            Path path1 = PathUtils.createPath(points, 2, true, 10);
            path1.transform(matrix);
            // The translation is applied after the matrix, so the 30-unit shift is in output
            // coordinates whatever the scale.
            path1.transform(translateMatrix);
            this.path = path1;
        }

        @Override
        public void drawContent(Canvas canvas) {
            if (this.path != null) {
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * 模糊层
     */
    public static class BlurOverlay extends BlurEffect {

    }

}
