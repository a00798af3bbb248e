/*
 * Draws a horizontal bar with a black track, a green fill for progress out of maxProgress, and a
 * square green handle centred on the fill's end. onSizeChanged computes all three rectangles and
 * onDraw only paints them. Touch drags the handle sideways but leaves progress and the fill
 * unchanged.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class ViewP extends View {
    /**
     * Set to 2000 in initView; progress is divided by it, so a zero value would make the ratio
     * infinite or NaN.
     */
    protected int maxProgress;
    protected int progress;
    /**
     * Side length in pixels of the square handle, which is taller than the 30 px track.
     */
    protected int buttonHeight = 90;
    protected int barHeight = 30;
    protected int barBg;
    protected int progressBg;
    protected Paint barPaint;
    protected Paint progressPaint;//进度条
    protected RectF barLocation;
    protected RectF barLocationProgress;//进度条本身位置
    protected RectF buttonLocation;//移动按钮位置

    /**
     * X of the previous touch event, used to turn absolute positions into shifts.
     */
    protected float lastX = 0;


    public ViewP(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        barBg = Color.BLACK;
        progressBg = Color.GREEN;
        maxProgress = 2000;

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(barBg);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressBg);

        barLocation = new RectF();
        barLocationProgress = new RectF();
        buttonLocation = new RectF();
    }

    /**
     * Adds the distance, so a positive value moves the handle right. Nothing bounds it to the
     * bar.
     */
    public void moveButtonLocation(float distance) {
        buttonLocation.left += distance;
        buttonLocation.right += distance;
    }

    /**
     * The handle is drawn last with the fill paint, so it sits on top of the track and fill in the
     * same green.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(barLocation, barPaint);
        canvas.drawRect(barLocationProgress, progressPaint);
        canvas.drawRect(buttonLocation, progressPaint);
    }

    /**
     * Example: height 100, barHeight 30 and width 1000 with no padding give a track from y 35 to
     * 65. With progress 1000 of 2000 the ratio is 0.5, so the fill ends at x 500 and the handle
     * spans x 455 to 545 and y 5 to 95. Any earlier drag offset is discarded here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float top = getHeight() / 2.0f - barHeight / 2.0f;
        float bottom = getHeight() / 2.0f + barHeight / 2.0f;
        barLocation.set(getPaddingLeft(), top, w - getPaddingRight(), bottom);
        float radio = progress / (float) maxProgress;//宽度比率
        float progressEnd = barLocation.width() * radio;
        barLocationProgress.set(getPaddingLeft(), top, progressEnd, bottom);

        buttonLocation.set(progressEnd - buttonHeight / 2.0f, getHeight() / 2.0f - buttonHeight / 2.0f, progressEnd + buttonHeight / 2.0f, getHeight() / 2.0f + buttonHeight / 2.0f);
    }


    /**
     * Returns true for every action so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

        }
        // Shift is the x change since the previous event. A new touch starts from its own x, so
        // the first event does not move the handle.
        moveButtonLocation(event.getX() - lastX);
        lastX = event.getX();
        invalidate();
        return true;
    }

    public ViewP(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewP(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ViewP(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
