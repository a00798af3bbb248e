/*
 * Draws a horizontal strip of colour swatches, one cell per colour string returned by the
 * subclass's getColors, with rounded outer ends. Construction creates the paint and the dp-based
 * cell sizes, then calls onInitialized so a subclass can adjust the protected sizes before
 * drawing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import utils.DensityUtil;

public abstract class ColorSelectViewNew extends View {

    protected float cellWidth, cellHeight, cornerRadius;
    private Paint paint;
    private RectF rect;
    /**
     * Set while the instance is built, before the subclass's own field initializers run, so
     * getColors must not rely on them.
     */
    private List<String> colors = getColors();

    public abstract List<String> getColors();

    public ColorSelectViewNew(Context context) {
        this(context, null);
    }

    public ColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();

        cellWidth = DensityUtil.dip2px(context, 30.0F);
        cellHeight = DensityUtil.dip2px(context, 52.0F);
        cornerRadius = DensityUtil.dip2px(context, 4.0F);
        // Runs last, so a subclass can replace the default cellWidth, cellHeight or cornerRadius
        // set above.
        onInitialized();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells start at the vertical middle of the view and extend down by cellHeight.
        float top = getHeight() / 2f;
        float left = 0f;
        for (int i = 0; i < colors.size(); i++) {
            rect.set(left, top, left + cellWidth, top + cellHeight);
            left = left + cellWidth;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int color = Color.parseColor(colors.get(i));
            paint.setColor(color);
            // Only the outer corners of the first and last cells are rounded;
            // the inner side is squared off with a plain rect on top.
            if (i == 0) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                // Squares the right corners by filling from left+cornerRadius onward; with a 30dp
                // cell and 4dp radius, that is 4dp to 30dp.
                canvas.drawRect(rect.left + cornerRadius, rect.top, rect.right, rect.bottom, paint);
            } else if (i == colors.size() - 1) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                canvas.drawRect(rect.left, rect.top, rect.right - cornerRadius, rect.bottom, paint);
            } else {
                canvas.drawRect(rect, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        // Consumes every touch so the view receives the whole gesture.
        return true;
    }

    public abstract void onInitialized();
}
