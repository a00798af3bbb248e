/*
 * Draws a rectangular progress outline that fills clockwise from the top-left corner of a content
 * box, as a share of maxProgress. onSizeChanged fits the box to the view using ratio, builds the
 * closed track path and measures its length. onDraw copies the leading part of that path and
 * strokes it, and draws nothing until a size has been set. Until the percent reaches 100, it also
 * darkens the box with a translucent mask and prints the percent in the middle. setCurProgress
 * stores the value, derives the whole percent and redraws.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import java.math.BigDecimal;

import utils.DensityUtil;

public class SquareProgress extends View {
    private Path trackPath;
    private Path progressPath;
    private Paint progressPaint;
    private Paint dotPaint;
    private Paint trackPaint;
    private Paint maskPaint;
    private Paint textPaint;
    private float progressStrokeWidth;
    private float trackStrokeWidth;
    private float dotRadius;
    private PathMeasure pathMeasure;
    private float pathLength;
    private float dotX, dotY;
    private int percent;
    // track
    private int trackColor = Color.parseColor("#00000000");

    // progress
    private int progressColor = Color.parseColor("#0091FF");

    // dot
    private int dotColor = 0xffff0000;


    /**
     * setCurProgress divides by a literal 1000 for the percent, so the drawn share and the text
     * agree only while this stays 1000.
     */
    private int maxProgress = 1000;
    private int curProgress = 0;

    private boolean showDot = false;
    /**
     * Content width over height; onSizeChanged compares it with 1 to choose the box shape.
     */
    private float ratio;

    private int viewWidth;
    private int viewHeight;
    private RectShape rectShape;
    private RectShape borderShape;
    private Rect clipRect;

    /**
     * Size of the box the outline surrounds, centred in the view.
     */
    private int contentWidth;
    private int contentHeight;

    private float segmentWidth;
    private float segmentHeight;

    private float perimeter;


    public SquareProgress(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        init();
    }

    public SquareProgress(Context context) {
        super(context);
        init();
    }

    private void init() {
        trackPath = new Path();
        progressPath = new Path();

        // progress
        progressPaint = new Paint();
        // Progress and track strokes use the same width, so the progress stroke covers the track
        // exactly.
        progressStrokeWidth = DensityUtil.dip2px(getContext(), 4);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(progressColor);

        // track
        trackStrokeWidth = DensityUtil.dip2px(getContext(), 4);
        progressPaint.setAntiAlias(true);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackStrokeWidth);

        // dot
        dotPaint = new Paint();
        dotRadius = DensityUtil.dip2px(getContext(), 4);
        progressPaint.setAntiAlias(true);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        rectShape = new RectShape();
        borderShape = new RectShape();
        clipRect = new Rect();

        maskPaint = new Paint();
        // Black at about 30% alpha (0x4D of 0xFF).
        maskPaint.setColor(Color.parseColor("#4D000000"));
        maskPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dip2px(getContext(), 22));
        textPaint.setStrokeWidth(12);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All of these are built in onSizeChanged; before the first size change pathMeasure is
        // null and nothing is drawn.
        if (progressPath == null || clipRect == null || trackPath == null || pathMeasure == null) {
            return;
        }

        progressPath.reset();

        // Same inset box as onSizeChanged, recomputed here for the mask.
        int left = (int) ((viewWidth - contentWidth) / 2 + trackStrokeWidth / 2f);
        int top = (int) ((viewHeight - contentHeight) / 2 + trackStrokeWidth / 2f);
        int right = (int) (left + contentWidth - trackStrokeWidth) + 1;
        int bottom = (int) (top + contentHeight - trackStrokeWidth) + 1;
        // The mask and label show for every percent except exactly 100, so a finished bar leaves
        // the content uncovered.
        if (percent != 100) {
            clipRect.set(
                    left - (int) trackStrokeWidth / 2,
                    top - (int) trackStrokeWidth / 2,
                    right + (int) trackStrokeWidth / 2,
                    bottom + (int) trackStrokeWidth);
            canvas.drawRect(clipRect, maskPaint);
            // The text baseline sits on the vertical centre, so the digits appear just above it.
            canvas.drawText(percent + "%", viewWidth / 2, viewHeight / 2, textPaint);
        }

        // draw track
        canvas.drawPath(trackPath, trackPaint);

        perimeter = 2 * (segmentWidth + segmentHeight);
        // Local fraction of progress, hiding the aspect-ratio field. For example, 250 of 1000
        // copies the first quarter of the perimeter, which on a square is the whole top edge.
        float ratio = (float) curProgress / maxProgress;
        // progressPath was reset above, so segments do not pile up between frames; startWithMoveTo
        // begins the copy at the top-left corner.
        pathMeasure.getSegment(0, pathLength * ratio, progressPath, true);
        canvas.drawPath(progressPath, progressPaint);

        if (showDot) {
            canvas.drawCircle(dotX, dotY, dotRadius * 0.6f, dotPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        int contentWidth, contentHeight;
        // Any ratio above 1 fills the whole view.
        if (ratio == 4f / 3 || ratio > 1) { // 4:3 or wider: use the whole view
            contentWidth = w;
            contentHeight = h;
        } else if (ratio < 1) { // 9:16
            contentHeight = h;
            contentWidth = (int) (h * ratio);
        } else {
            // Ratio exactly 1 gives a square on the shorter side, e.g. 1080 x 1920 gives 1080 x
            // 1080.
            if (w > h) { // 1:1
                contentHeight = h;
                contentWidth = h;
            } else {
                contentWidth = w;
                contentHeight = w;
            }
        }
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        pathMeasure = new PathMeasure();
        // Inset by half the stroke so the stroke lies inside the box. For example, a 1000 px box
        // in a 1000 px view with a 12 px stroke gives left 6 and right 6 + 988 + 1 = 995.
        int left = (int) ((viewWidth - contentWidth) / 2 + trackStrokeWidth / 2f);
        int top = (int) ((viewHeight - contentHeight) / 2 + trackStrokeWidth / 2f);
        int right = (int) (left + contentWidth - trackStrokeWidth) + 1;
        int bottom = (int) (top + contentHeight - trackStrokeWidth) + 1;
        segmentWidth = right - left;
        segmentHeight = bottom - top;
        // left -> right
        trackPath.reset();
        trackPath.moveTo(left, top);
        trackPath.lineTo(right, top);
        // top -> bottom
        trackPath.lineTo(right, bottom);
        // right -> left
        trackPath.lineTo(left, bottom);
        // bottom -> top
        trackPath.close();

        // forceClosed true counts the closing edge from bottom-left back to top-left, so
        // pathLength is the full perimeter that onDraw scales.
        pathMeasure.setPath(trackPath, true);
        pathLength = pathMeasure.getLength();
    }

    public void setCurProgress(int progress) {
        this.curProgress = progress;
        // The percent is rounded up at two decimals and then truncated, so 505 gives 50.5 and then
        // 50. Rounding up first lifts float error just below a whole number, such as 29.999998,
        // back to that number before truncation.
        BigDecimal bigDecimal = new BigDecimal(progress / (float) 1000 * 100).setScale(2, BigDecimal.ROUND_UP);
        float text = bigDecimal.floatValue();
        this.percent = (int) text;
        invalidate();
    }

}
