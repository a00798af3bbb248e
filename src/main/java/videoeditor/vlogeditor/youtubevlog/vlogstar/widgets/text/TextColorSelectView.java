/*
 * Draws a horizontal strip of colour swatches parsed from COLORS and lets the user drag it
 * sideways; the swatch under the view's horizontal centre becomes the selection. Drag distances
 * from the GestureDetector go to moveBy, which clamps scrollOffset, calls updateSelection to
 * hit-test the centre point and notify the listener, then redraws. onDraw lays the swatches out
 * from edgePadding + startOffset - scrollOffset and paints the selected one again, outlined, at a
 * fixed centre spot. onSizeChanged and every finger lift recompute scrollOffset from selectedPos,
 * so the strip snaps back to the chosen swatch.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import utils.DensityUtil;

public class TextColorSelectView extends View {

    private ColorSelectListener listener;
    /**
     * Parsed ARGB ints, index-aligned with COLORS; selectedPos indexes this array.
     */
    private int[] colorValues;

    private Paint fillPaint;
    private Paint whiteStrokePaint;
    private Paint redStrokePaint;
    private Paint darkStrokePaint;

    private RectF rect;
    private float itemHeight;
    private float itemWidth;//每一项宽

    private float itemSpacing;// 间隔
    private float edgePadding;
    private float cornerRadius;//色块的圆角
    /**
     * Left shift that centres the strip, set in onSizeChanged; the dip value from initPaints only
     * holds until the first layout.
     */
    private float startOffset;
    /**
     * How far the strip is dragged left; subtracted from the starting x of every swatch in onDraw
     * and updateSelection.
     */
    private float scrollOffset;
    /**
     * Sum of the swatch widths only, without the gaps between them.
     */
    private float contentWidth;
    private float strokeWidth;
    private GestureDetector gestureDetector;

    public TextColorSelectView(Context context) {
        super(context);
        initPaints();
    }

    public TextColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * When true, a red diagonal is drawn across the selected swatch's outline.
     */
    private boolean noneSelected;
    /**
     * Index of the selected colour, -1 while nothing is selected.
     */
    private int selectedPos = -1;

    /**
     * Position of a swatch measured from the strip's middle; for example, index 0 gives
     * -contentWidth / 2. -1 maps to 0, so snapping with no selection yields itemWidth / 2 +
     * itemSpacing / 2.
     */
    private float getItemX(int index) {
        if (index != -1) {
            return itemWidth * index - contentWidth / 2 + index * itemSpacing;
        } else {
            return 0;
        }
    }

    private void initPaints() {
        // COLORS is static and already filled before any constructor runs, so the colours can be
        // parsed here.
        colorValues = new int[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            colorValues[i] = Color.parseColor(COLORS[i]);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        edgePadding = DensityUtil.dip2px(getContext(), 2);
        itemWidth = DensityUtil.dip2px(getContext(), 17);
        itemHeight = DensityUtil.dip2px(getContext(), 30);
        startOffset = DensityUtil.dip2px(getContext(), 4);
        // A zero radius makes every drawRoundRect below draw square corners and puts the red
        // diagonal exactly corner to corner.
        cornerRadius = DensityUtil.dip2px(getContext(), 0);

        itemSpacing = DensityUtil.dip2px(getContext(), 5);
        strokeWidth = DensityUtil.dip2px(getContext(), 1);
        contentWidth = itemWidth * colorValues.length;

        whiteStrokePaint = new Paint();
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setColor(Color.WHITE);
        whiteStrokePaint.setStrokeWidth(strokeWidth);
        whiteStrokePaint.setAntiAlias(true);

        redStrokePaint = new Paint();
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setColor(Color.RED);
        redStrokePaint.setStrokeWidth(strokeWidth);
        redStrokePaint.setAntiAlias(true);

        darkStrokePaint = new Paint();
        darkStrokePaint.setStyle(Paint.Style.STROKE);
        darkStrokePaint.setColor(0xff222222);
        darkStrokePaint.setStrokeWidth(strokeWidth);
        darkStrokePaint.setAntiAlias(true);

        rect = new RectF();
        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
    }

    /**
     * distanceX is the previous x minus the current x, so dragging left gives a positive value and
     * scrolls the strip left.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            moveBy(distanceX);
            return true;
        }

        /**
         * Flings are consumed without momentum; only onScroll moves the strip.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    private void moveBy(float distance) {
        scrollOffset += distance;

        // The clamp keeps scrollOffset between a lower bound derived from getItemX(0) and an upper
        // bound derived from getItemX(length), before the selection is re-tested.
        float maxScrollLimit = getItemX(colorValues.length) - (itemWidth / 2 + itemSpacing * 0.5f);
        float minScrollLimit = getItemX(0) + (itemHeight / 2 - itemSpacing * 0.755f);
        if (scrollOffset > maxScrollLimit) {
            scrollOffset = maxScrollLimit;
        }
        if (scrollOffset < minScrollLimit) {
            scrollOffset = minScrollLimit;
        }
        updateSelection();
        invalidate();
    }

    private void updateSelection() {
        // Walks the same layout as onDraw, stepping itemWidth + itemSpacing per swatch, but with
        // each hit rect shifted right by half a gap and spanning the view height minus padding.
        float offset = edgePadding + startOffset - scrollOffset;

        for (int i = 0, n = colorValues.length; i < n; i++) {
            offset += itemSpacing / 2;
            rect.set(offset, edgePadding, offset + itemWidth, getHeight() - edgePadding);

            // The hit point is the view's horizontal centre at height itemHeight / 2. Only a
            // swatch other than the current one updates selectedPos and calls the listener, so a
            // centre lying in a gap or over the current swatch changes nothing.
            if (rect.contains(getWidth() / 2.0f, itemHeight / 2) && selectedPos != i) {
                if (listener != null) {
                    listener.onSelectColor(colorValues[i]);
                }
                selectedPos = i;
                break;
            }
            offset += itemWidth + itemSpacing / 2;
        }
    }

    /**
     * Returns 0 when nothing is selected, which as an ARGB colour is fully transparent.
     */
    public int getNowColor() {
        if (selectedPos != -1) {
            return colorValues[selectedPos];
        } else {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int n = colorValues.length;
        float offset = edgePadding + startOffset - scrollOffset;
        // Swatches are centred vertically and keep itemHeight, unlike the taller hit rects in
        // updateSelection.
        float logic_y = (getHeight() - itemHeight) / 2.0f;
        for (int i = 0; i < n; i++) {
            rect.set(offset, logic_y, offset + itemWidth, logic_y + itemHeight);
            offset += itemWidth + itemSpacing;
            fillPaint.setColor(colorValues[i]);
            // All three branches draw the same shape.
            if (i == 0) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            } else if (i == n - 1) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            }
        }

        if (selectedPos != -1) {
            // The selected swatch is painted again at a fixed spot near the centre, on top of the
            // strip, whatever its scroll position.
            offset = (getWidth() - (itemWidth + edgePadding / 2.0f)) / 2.0f;
            rect.set(offset, logic_y, offset + itemWidth, logic_y + itemHeight);
            fillPaint.setColor(colorValues[selectedPos]);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            // Grows the rect by 1.5 stroke widths per side for the white outline; for example,
            // strokeWidth 3 px puts it 4.5 px outside the swatch.
            rect.left -= strokeWidth * 1.5f;
            rect.top -= strokeWidth * 1.5f;
            rect.right += strokeWidth * 1.5f;
            rect.bottom += strokeWidth * 1.5f;

            if (noneSelected) {
                canvas.drawLine(rect.left + cornerRadius, rect.bottom - cornerRadius,
                        rect.right - cornerRadius,
                        rect.top + cornerRadius, redStrokePaint);
            }
            canvas.drawRoundRect(rect, cornerRadius * 1.5f, cornerRadius * 1.5f,
                    whiteStrokePaint);
            // rf is negative, so this shrinks the rect by 0.75 stroke widths per side. With 3 px
            // strokes the dark outline sits 2.25 px outside the swatch, inside the white one.
            float rf = -(strokeWidth * 1.5f / 2);
            rect.left -= rf;
            rect.top -= rf;
            rect.right += rf;
            rect.bottom += rf;
            canvas.drawRoundRect(rect, cornerRadius * 1.5f, cornerRadius * 1.5f,
                    darkStrokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If the strip fits, startOffset centres it; for example, w 1000 and contentWidth 800 give
        // 100. Otherwise startOffset is negative so the strip's middle lines up with the view's
        // middle.
        if (contentWidth < w) {
            startOffset = (w - contentWidth) / 2.0f;
        } else {
            startOffset = -(contentWidth / 2.0f - w / 2.0f);
        }
        // Re-centres on the current selection after every size change.
        scrollOffset = getItemX(selectedPos) + itemWidth / 2 + itemSpacing / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Asks parents not to intercept from the first touch, so a scrolling container cannot
            // take over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // On lift or cancel the strip snaps to the selected swatch, using the same formula as
            // onSizeChanged.
            scrollOffset = getItemX(selectedPos) + itemWidth / 2 + itemSpacing / 2;
            invalidate();
        }

        // Returning true for every event keeps the whole gesture stream coming to this view.
        return true;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setNoneSelect(boolean selected) {
        this.noneSelected = selected;
    }

    /**
     * Only redraws. pos must be -1 or a valid index into colorValues. The listener is not called,
     * and scrollOffset does not move until the next size change or finger lift.
     */
    public void setSelectPos(int pos) {
        if (selectedPos != pos) {
            selectedPos = pos;
            invalidate();
        }
    }

    /**
     * Receives the ARGB int each time updateSelection settles on a new swatch.
     */
    public interface ColorSelectListener {
        void onSelectColor(int colorValue);
    }

    /**
     * Built once at class load by splitting the newline-separated list below; each entry is later
     * parsed by Color.parseColor.
     */
    public final static String[] COLORS = getColor();

    private static String[] getColor() {
        String colorsSrc = "#FFFFF1CA\n"
                + "#FFFDE372\n"
                + "#FFF3AF5A\n"
                + "#FFFC7F3D\n"
                + "#FFED4010\n"
                + "#FFFFF1F1\n"
                + "#FFFFE1E3\n"
                + "#FFFFA4B9\n"
                + "#FFFB2D78\n"
                + "#FFFFFFFF\n"
                + "#FFD2D2D2\n"
                + "#FFA4A4A4\n"
                + "#FF585858\n"
                + "#FF323232\n"

                + "#FFFFD7CD\n"
                + "#FFF9AB9E\n"
                + "#FFEA6B74\n"
                + "#FFCB3344\n"
                + "#FFB20007\n"
                + "#FFD2A6D7\n"
                + "#FFB966AE\n"
                + "#FFA43B8F\n"
                + "#FF65228C\n"

                + "#FF98D2F8\n"
                + "#FF81ADEA\n"
                + "#FF2861A8\n"
                + "#FF0F2E89\n"
                + "#FF091469\n"
                + "#FFA5E7F7\n"
                + "#FF7BE3FE\n"
                + "#FF00B0D1\n"
                + "#FF068BC0\n"
                + "#FF08447E\n"

                + "#FFDEEFE9\n"
                + "#FFB2D0C4\n"
                + "#FF4DAF9E\n"
                + "#FF21887C\n"
                + "#FF0E664E\n"
                + "#FFD2E4A6\n"
                + "#FFAACE88\n"
                + "#FFA4AF39\n"
                + "#FF6E822B\n"
                + "#FF2F6529\n"
                + "#FFE4D8C0\n"
                + "#FFD5C391\n"
                + "#FFA3815B\n"
                + "#FF73462F\n"
                + "#FF3E3129\n";
        // String.split drops trailing empty strings, so the final newline adds no empty entry.
        return colorsSrc.split("\\n");
    }

}
