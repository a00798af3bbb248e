/*
 * Custom View drawing a horizontal track with a progress segment that grows left or right from a
 * centre dot. A touch maps the finger's x position to a signed progress, which is reported live
 * through ProgressListener. onSizeChanged must run first so the track endpoints and centre exist
 * before any touch or draw. setProgress records a baseline, and onProgressFinish fires on release
 * only when the dragged value differs from that baseline.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalix.giphy.R;

import utils.DensityUtil;

public class BidirectionalSeekBar extends View {

    /**
     * 进度
     */
    private int progress;
    /**
     * 最小
     */
    private float minValue = -100;
    /**
     * 最大
     */
    private float maxValue = 100;

    private ProgressListener progressListener;

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint thumbPaint;

    private int savedProgress;
    private float lineStartX;
    private float lineEndX;
    private float centerX;
    private float centerY;

    private float lineStartY;
    private float lineEndY;
    private float pressedRadius;
    private float thumbRadius;

    private float touchX;
    private float startDotRadius;
    private boolean pressed;
    private int viewWidth;
    private float leftPadding;
    private float rightPadding;

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#464646"));
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 4.0F));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 4.0F));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 4.0F));

        thumbRadius = DensityUtil.dip2px(getContext(), 7.0F);
        pressedRadius = DensityUtil.dip2px(getContext(), 15.0F);
        startDotRadius = DensityUtil.dip2px(getContext(), 3.0F);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, trackPaint);
        drawBar(canvas);
    }

    /**
     * Track endpoints come from padding, so before the first layout all coordinates are zero and
     * touches map to nothing useful.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        leftPadding = getPaddingStart();
        rightPadding = getPaddingEnd();
        lineStartX = leftPadding;
        lineEndX = viewWidth - rightPadding;
        centerX = w / 2f;
        centerY = h / 2f;
        lineStartY = centerY;
        lineEndY = centerY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // Compares against the progress from the last DOWN or MOVE, before this UP
                // recomputes it. Without a setProgress call the baseline is 0, so any non-zero
                // drag counts as a change.
                if (savedProgress != progress) {
                    if (progressListener != null) {
                        progressListener.onProgressFinish();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Clamping to the track keeps progress inside minValue..maxValue when the finger leaves
        // the bar.
        if (touchX < lineStartX) {
            touchX = lineStartX;
        } else if (touchX > lineEndX) {
            touchX = lineEndX;
        }

        // The formula assumes equal left and right padding. For example, width 1000 and padding 50
        // give a track of 50..950 and a centre of 500, so touchX 950 yields 450/900*200 = 100, and
        // touchX 50 yields -100.
        progress = (int) ((touchX - centerX) / (viewWidth - leftPadding * 2) * (maxValue - minValue));

        if (progressListener != null) {
            progressListener.onCurrentProgress(progress);
        }
        postInvalidate();
        return true;
    }

    /**
     * 画条
     *
     * @param canvas
     */
    private void drawBar(Canvas canvas) {

        /**
         * 已经拖动的条数要 除以2，因为这个是从中点绘制的
         */
        float progressWidth = (viewWidth - leftPadding * 2) / 2 * progress / 100;
        // Inverse of the touch mapping. With the same 1000/50 sizes, progress 100 gives
        // 900/2*100/100 = 450, so currentX = 950, the track end.
        float currentX = centerX + progressWidth;
        float currentY = centerY;
        canvas.drawLine(centerX, centerY, currentX, currentY, progressPaint);
        canvas.drawCircle(centerX, centerY, startDotRadius, thumbPaint);
        if (pressed) {
            // thumbPaint is shared, so it is tinted for the pressed halo and then reset to white.
            // The start dot above is drawn before the tint, and the thumb after the reset.
            thumbPaint.setColor(Color.parseColor("#1A000000"));
            canvas.drawCircle(currentX, currentY, pressedRadius, thumbPaint);
        }
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(currentX, currentY, thumbRadius, thumbPaint);

    }

    /**
     * Also stores the value as the baseline, so dragging back to the same spot and releasing does
     * not fire onProgressFinish.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        savedProgress = progress;
        postInvalidate();
    }


    public void setOnProgressCallBackListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    public interface ProgressListener {
        void onCurrentProgress(int progress);

        void onProgressFinish();
    }


}
