/*
 * Draws one filled triangle centred horizontally, placed by the item height and sized from the
 * item width. Every setter triggers a redraw, and nothing is drawn while the triangle is hidden or
 * until setItemSize has given a positive width.
 */
package mobi.alriro.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import utils.DensityUtil;

/**
 * Lies over a gallery and marks its centre item with a small triangle beside it: above the item
 * pointing down when the gallery sits at the bottom, below it pointing up otherwise. Item sizes
 * are given in dp.
 */
public class GalleryPointerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int itemWidth;
    private int itemHeight;
    private boolean pointToBottom;
    private boolean triangleShown = true;

    public GalleryPointerView(Context context) {
        this(context, null);
    }

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /**
     * Converts the dp sizes to pixels once here, so onDraw works only in pixels.
     */
    public void setItemSize(int width, int height) {
        itemWidth = DensityUtil.dip2px(getContext(), width);
        itemHeight = DensityUtil.dip2px(getContext(), height);
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    public void setTriangleState(boolean shown) {
        triangleShown = shown;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!triangleShown || itemWidth <= 0) {
            return;
        }
        // half is both half the base width and the triangle's height: a 60 px item gives half 10,
        // so a triangle 20 px wide and 10 px tall.
        float half = itemWidth / 6f;
        float cx = getWidth() / 2f;
        // One Path is reused across frames; reset clears the previous frame's outline before the
        // new one is traced.
        path.reset();
        if (pointToBottom) {
            // The tip sits itemHeight above the bottom edge with the base half higher, so the
            // triangle points down.
            float tip = getHeight() - itemHeight;
            path.moveTo(cx - half, tip - half);
            path.lineTo(cx + half, tip - half);
            path.lineTo(cx, tip);
        } else {
            // The tip sits itemHeight below the top edge with the base half lower, so the triangle
            // points up.
            float tip = itemHeight;
            path.moveTo(cx - half, tip + half);
            path.lineTo(cx + half, tip + half);
            path.lineTo(cx, tip);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
