/*
 * Draws a horizontal track with two round thumbs and lets the user drag either thumb to pick a
 * range between 0 and maxProgress (1000). onSizeChanged lays out the track, works out the minimum
 * gap and places both thumbs. A touch-down picks a thumb by its enlarged hit area, and move and up
 * events turn the finger's x into progress units and pass them to the matching setter. Each setter
 * clamps its value, recomputes that thumb's rectangles and requests a redraw, while onDraw only
 * paints the stored rectangles.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class TouchBothEndsProgress extends View {

    /**
     * Track thickness in pixels; it also sets the thumb size, because controlPoinDiameter is three
     * times it (24).
     */
    private float progressHeight;
    private RectF progressRect;
    /**
     * One paint serves the track and both thumbs, so all three are drawn in the same colour.
     */
    private Paint progressPaint;

    private int leftProgress;
    private RectF leftRect;
    private RectF leftRectTouch;

    private int rightProgress;
    private RectF rightRect;
    private RectF rightRectTouch;

    private int controlPoinDiameter;
    /**
     * Pixels left empty at each end of the track: progress 0 sits at x = padding and maxProgress
     * at width - padding.
     */
    private int padding = 100;

    private int viewWhite;
    private int viewHeight;

    private int maxProgress;
    /**
     * Thumb being dragged in the current gesture: 0 left, 1 right, 2 a touch that missed both, -1
     * between gestures. Only 0 and 1 move anything.
     */
    private int pos = -1;
    /**
     * The last values passed to the setters. They skip repeat calls and redraws while the finger
     * stays on the same progress unit, and they are reset when a gesture starts.
     */
    private int lastLeftProgress=-1;
    private int lastRightProgress=-1;
    /**
     * Smallest allowed gap between the two progresses, in progress units, derived in
     * onSizeChanged.
     */
    private int minimumProgress;

    public TouchBothEndsProgress(Context context) {
        super(context);
        initView();
    }

    public TouchBothEndsProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TouchBothEndsProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TouchBothEndsProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Shared by every constructor; the range starts as the full 0..1000, and all pixel geometry
     * stays zero until onSizeChanged supplies the view size.
     */
    private void initView() {
        progressHeight = 8;

        maxProgress = 1000;

        progressRect = new RectF();
        progressPaint = new Paint();
        progressPaint.setColor(0xff272727);

        leftProgress = 0;
        leftRect = new RectF();
        leftRectTouch = new RectF();

        rightProgress = maxProgress;
        rightRect = new RectF();
        rightRectTouch = new RectF();

        controlPoinDiameter = (int) (progressHeight * 3);
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints only rectangles computed earlier; no positions are worked out here.
        canvas.drawRect(progressRect, progressPaint);
        canvas.drawOval(leftRect, progressPaint);
        canvas.drawOval(rightRect, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWhite = w;
        viewHeight = h;

        progressRect.set(padding, h / 2 - progressHeight / 2, w - padding, h / 2 + progressHeight / 2);
        // The thumb diameter in progress units, so the thumbs cannot overlap. Example: a 24px
        // diameter on a 1200px track (width minus both paddings) gives 1.2px per unit, and 24 / 1.2 = 20. Until the first size
        // change this is 0, so the setters enforce no gap.
        minimumProgress = (int) (controlPoinDiameter/((double)(viewWhite - 2 * padding)/(double)maxProgress));

        // Both thumbs are placed again because their pixel positions depend on the new width, even
        // though their progress values are unchanged.
        computationalLeftProgress();
        computationalRightProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new gesture clears the last-sent values so that the first move always reaches a
        // setter.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastLeftProgress = -1;
            lastRightProgress = -1;
            // The left hit area is tested first, so where both areas overlap, as when the thumbs
            // are close, the left thumb is taken.
            if (leftRectTouch.contains(event.getX(), event.getY())) {
                pos = 0;
            } else if (rightRectTouch.contains(event.getX(), event.getY())) {
                pos = 1;
            }else{
                pos = 2;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pos == 0) {
                // Converts pixel x, measured from the track start, to progress units at
                // (viewWhite - 2 * padding) / maxProgress pixels per unit. The setter clamps the result.
                int temp = (int) ((event.getX() - padding) / ((float) (viewWhite - 2 * padding) / (float) maxProgress));
                if (lastLeftProgress != temp)
                    setLeftProgress(temp);

                lastLeftProgress = temp;
            } else if (pos == 1) {
                int temp = (int) ((event.getX() - padding) / ((float) (viewWhite - 2 * padding) / (float) maxProgress));
                if (lastRightProgress!=temp)
                    setRightProgress(temp);

                lastRightProgress = temp;
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger applies the final position once more; pos is then reset so that
            // moves without a new touch-down do nothing.
            if (pos == 0) {
                int temp = (int) ((event.getX() - padding) / ((float) (viewWhite - 2 * padding) / (float) maxProgress));
                if (lastLeftProgress != temp)
                    setLeftProgress(temp);

                lastLeftProgress = temp;
            } else if (pos == 1) {
                int temp = (int) ((event.getX() - padding) / ((float) (viewWhite - 2 * padding) / (float) maxProgress));
                if (lastRightProgress!=temp)
                    setRightProgress(temp);

                lastRightProgress = temp;
            }
            pos=-1;
        }
        // Always consumes the event so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public void setLeftProgress(int leftProgress) {
        // The gap check runs before the range checks and compares against the current right value.
        // Example: right 500, minimumProgress 20, request 490 gives 500 - 490 = 10 <= 20, so left
        // becomes 480.
        if (rightProgress - leftProgress <=  minimumProgress) {
            this.leftProgress = rightProgress - minimumProgress;
        }else if (leftProgress < 0) {
            this.leftProgress = 0;
        } else if (leftProgress > maxProgress) {
            this.leftProgress = maxProgress;
        } else {
            this.leftProgress = leftProgress;
        }

        computationalLeftProgress();

        invalidate();
    }

    public void setRightProgress(int rightProgress) {
        // Mirrors setLeftProgress against the current left value: left 300, minimumProgress 20 and
        // request 310 give right 320.
        if (rightProgress -leftProgress <= minimumProgress) {
            this.rightProgress = leftProgress + minimumProgress;
        }else if (rightProgress < 0) {
            this.rightProgress = 0;
        } else if (rightProgress > maxProgress) {
            this.rightProgress = maxProgress;
        } else {
            this.rightProgress = rightProgress;
        }

        computationalRightProgress();

        invalidate();
    }

    private void computationalLeftProgress() {
        float temp = (float) (viewWhite - 2 * padding) / (float) maxProgress;
        // Thumb centre x = padding + progress * (viewWhite - 2 * padding) / maxProgress. Example: width 1200,
        // progress 500 gives 100 + 500 = 600. controlPoinDiameter / 2 is integer division (24 / 2
        // = 12).
        leftRect.set(padding + (leftProgress * temp - controlPoinDiameter / 2), viewHeight / 2 - controlPoinDiameter / 2,
                padding + (leftProgress * temp + controlPoinDiameter / 2), viewHeight / 2 + controlPoinDiameter / 2);

        // The hit area is the thumb grown by one diameter on every side, so a 24px thumb can be
        // grabbed anywhere in a 72px square.
        leftRectTouch.set(leftRect.left - controlPoinDiameter, leftRect.top - controlPoinDiameter,
                leftRect.right + controlPoinDiameter, leftRect.bottom + controlPoinDiameter);

    }

    private void computationalRightProgress() {
        float temp = (float) (viewWhite - 2 * padding) / (float) maxProgress;
        // Same layout as the left thumb, using rightProgress.
        rightRect.set(padding + (rightProgress * temp - controlPoinDiameter / 2), viewHeight / 2 - controlPoinDiameter / 2,
                padding + (rightProgress * temp + controlPoinDiameter / 2), viewHeight / 2 + controlPoinDiameter / 2);

        rightRectTouch.set(rightRect.left - controlPoinDiameter, rightRect.top - controlPoinDiameter,
                rightRect.right + controlPoinDiameter, rightRect.bottom + controlPoinDiameter);
    }
}
