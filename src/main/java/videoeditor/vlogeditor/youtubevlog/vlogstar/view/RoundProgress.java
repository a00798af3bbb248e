/*
 * Draws a circular progress ring: a gray full oval as the track and a blue arc from the top for
 * the current progress. setProgress turns a value out of maxProgress into a sweep angle and
 * invalidates the view. onSizeChanged stores the size that onDraw uses to fit the ring.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import utils.DensityUtil;

public class RoundProgress extends View {

    private RectF rect;
    private Paint paint;
    public float maxProgress = 1000;
    private float width;
    private float height;
    private Paint paintSelect;
    private float strokeWidth;

    public void init() {
        maxProgress = 1000;
        // The stroke is 5dp converted to pixels. Both paints and the inset in onDraw use it.
        strokeWidth = DensityUtil.dip2px(getContext(), 5.0f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setColor(0xffd5d5d5);
        paint.setStrokeWidth(strokeWidth);

        paintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelect.setStyle(Paint.Style.STROKE);
        paintSelect.setDither(true);
        paintSelect.setColor(0xff3290ff);
        paintSelect.setStrokeWidth(strokeWidth);
        // width and height are still zero at this point, so onDraw recomputes the rectangle from
        // the measured size.
        rect = new RectF(0, 0, width, height);
    }


    public RoundProgress(Context context) {
        super(context);
        init();
    }

    public RoundProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float endAngle = 0;

    public void setProgress(int cProgress) {
        // This is float division because maxProgress is a float, so 250 out of 1000 gives 90
        // degrees. Values at or beyond maxProgress sweep 360 or more, which draws the full ring.
        endAngle = (float) (cProgress / maxProgress) * 360;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke stays inside the view bounds instead of being
        // clipped.
        rect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        canvas.drawOval(rect, paint);
        // 270 degrees is the top of the oval, and positive sweeps go clockwise.
        canvas.drawArc(rect, 270, endAngle, false, paintSelect);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}
