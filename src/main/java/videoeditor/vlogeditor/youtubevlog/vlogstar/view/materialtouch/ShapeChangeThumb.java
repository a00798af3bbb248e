/*
 * Draws four handles at the edge midpoints of a rotated quad and works out a square touch area
 * around each one. update() first places the handle centers inset from the edges of the unrotated
 * box. It then builds one path of squares or circles, depending on isShowRect, and rotates both
 * that path and the centers by the quad's angle around the center. draw() only paints the last
 * path that was built, so new geometry, shape or size shows only after update runs again. Sizes
 * scale with the stroke scale from the callback.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import timeline.QuadShape;

import utils.DensityUtil;

/**
 * 用于画形状编辑时的四个提取点
 */

public class ShapeChangeThumb {

    public enum TouchType {
        NONE,
        TOP,
        LEFT,
        BOTTOM,
        RIGHT,
    }

    Context context;

    /**
     * Half the side of each square touch area, in pixels, fixed at construction.
     */
    int touchOffset;
    /**
     * Circle radius or square half-side of each handle, so a handle spans twice this value.
     */
    int thumbSize;

    ShapeChangeThumbGet shapeChangeThumbGet;

    /**
     * Each center holds {x, y}; update() rotates it in place, so after update it is in screen
     * space.
     */
    float[] topButtonCent;
    float[] leftButtonCent;
    float[] bottomButtonCent;
    float[] rightButtonCent;

    RectF topTouchRect;
    RectF leftTouchRect;
    RectF bottomTouchRect;
    RectF rightTouchRect;

    Path thumbPath;
    Paint thumbPaint;

    /**
     * Chooses square handles over round ones; it is read only in update().
     */
    boolean isShowRect = false;


    public ShapeChangeThumb(Context context, ShapeChangeThumbGet shapeChangeThumbGet) {
        this.shapeChangeThumbGet = shapeChangeThumbGet;

        this.context = context;

        topButtonCent = new float[2];
        leftButtonCent = new float[2];
        bottomButtonCent = new float[2];
        rightButtonCent = new float[2];

        topTouchRect = new RectF();
        leftTouchRect = new RectF();
        bottomTouchRect = new RectF();
        rightTouchRect = new RectF();

        float strokeScale = shapeChangeThumbGet.getStrokeScale();
        // Example: if 4 dp is 8 px and the stroke scale is 1.5, thumbSize becomes 12 and round
        // handles are 24 px across.
        thumbSize = (int) (DensityUtil.dip2px(context, 4f) * strokeScale);
        thumbPath = new Path();

        thumbPaint = new Paint();
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);

        touchOffset = DensityUtil.dip2px(context, 20 * strokeScale);
    }


    public void draw(Canvas canvas) {
        canvas.drawPath(thumbPath, thumbPaint);
    }

    /**
     * The shadow color uses the same alpha, so the shadow fades in and out with the handles.
     */
    public void setAlpha(int a) {
        thumbPaint.setAlpha(a);

        float strokeScale = shapeChangeThumbGet.getStrokeScale();
        thumbPaint.setShadowLayer(DensityUtil.dip2px(context, 1f) * strokeScale,
                0f, 0f, Color.argb(a, 60, 60, 60));
    }

    public void setShowRect(boolean isShowRect) {
        this.isShowRect = isShowRect;
    }

    /**
     * Replaces the stroke-scaled size from the constructor and applies from the next update().
     */
    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    /**
     * Example with centX 100, centY 50, halfW 40, halfH 20 and thumbRelative 5: the centers land
     * at top (100,35), bottom (100,65), left (65,50) and right (135,50), before rotation.
     */
    public void update(float centX, float centY, float halfW, float halfH,
                final float thumbRelative, QuadShape quad) {
        topButtonCent[0] = centX;
        topButtonCent[1] = centY - halfH + thumbRelative;
        bottomButtonCent[0] = centX;
        bottomButtonCent[1] = centY + halfH - thumbRelative;
        leftButtonCent[0] = centX - halfW + thumbRelative;
        leftButtonCent[1] = centY;
        rightButtonCent[0] = centX + halfW - thumbRelative;
        rightButtonCent[1] = centY;

        // The path is rebuilt from scratch on each call, so shapes from earlier calls never pile
        // up.
        thumbPath.reset();
        // 四个按键
        if (isShowRect){
            thumbPath.addRect(topButtonCent[0] - thumbSize,
                    topButtonCent[1] - thumbSize,
                    topButtonCent[0] + thumbSize,
                    topButtonCent[1] + thumbSize,
                    Path.Direction.CCW);

            thumbPath.addRect(bottomButtonCent[0] - thumbSize,
                    bottomButtonCent[1] - thumbSize,
                    bottomButtonCent[0] + thumbSize,
                    bottomButtonCent[1] + thumbSize,
                    Path.Direction.CCW);

            thumbPath.addRect(leftButtonCent[0] - thumbSize,
                    leftButtonCent[1] - thumbSize,
                    leftButtonCent[0] + thumbSize,
                    leftButtonCent[1] + thumbSize,
                    Path.Direction.CCW);

            thumbPath.addRect(rightButtonCent[0] - thumbSize,
                    rightButtonCent[1] - thumbSize,
                    rightButtonCent[0] + thumbSize,
                    rightButtonCent[1] + thumbSize,
                    Path.Direction.CCW);
        }else {
            thumbPath.addCircle(topButtonCent[0], topButtonCent[1], thumbSize, Path.Direction.CCW);
            thumbPath.addCircle(bottomButtonCent[0], bottomButtonCent[1], thumbSize, Path.Direction.CCW);
            thumbPath.addCircle(leftButtonCent[0], leftButtonCent[1], thumbSize, Path.Direction.CCW);
            thumbPath.addCircle(rightButtonCent[0], rightButtonCent[1], thumbSize, Path.Direction.CCW);
        }



        thumbPath.close();

        // The same rotation moves the handle centers and the path, so the touch areas below follow
        // the drawn handles. The touch squares themselves stay axis-aligned.
        Matrix matrix = new Matrix();
        matrix.postRotate(quad.getAngle(), centX, centY);
        matrix.mapPoints(topButtonCent);
        matrix.mapPoints(bottomButtonCent);
        matrix.mapPoints(leftButtonCent);
        matrix.mapPoints(rightButtonCent);
        thumbPath.transform(matrix);


        // touchOffset already holds strokeScale from the constructor, so it is used as is here.
        // With touchOffset 40, each touch square is 80 px wide.
        float offset = touchOffset;
        topTouchRect.set(topButtonCent[0] - offset,
                topButtonCent[1] - offset,
                topButtonCent[0] + offset,
                topButtonCent[1] + offset);
        bottomTouchRect.set(bottomButtonCent[0] - offset,
                bottomButtonCent[1] - offset,
                bottomButtonCent[0] + offset,
                bottomButtonCent[1] + offset);
        leftTouchRect.set(leftButtonCent[0] - offset,
                leftButtonCent[1] - offset,
                leftButtonCent[0] + offset,
                leftButtonCent[1] + offset);
        rightTouchRect.set(rightButtonCent[0] - offset,
                rightButtonCent[1] - offset,
                rightButtonCent[0] + offset,
                rightButtonCent[1] + offset);

    }


    /**
     * Provides the stroke scale, which is read in the constructor and again on each setAlpha call.
     */
    public interface ShapeChangeThumbGet {
        float getStrokeScale();
    }

}
