/*
 * Draws a horizontal strip of palette swatches that the user drags past a fixed centre marker. The
 * swatch under the view's horizontal centre becomes the selection and is reported only when it
 * changes. Touch events feed a GestureDetector whose scroll callback shifts scrollOffset, clamps
 * it, re-runs the hit test and redraws. onSizeChanged computes the centring offset and aligns
 * scrollOffset with the current selection, so a position set before layout takes effect on first
 * sizing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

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

public class FrameColorSelectView extends View {
    public static final String[] colorHexes = getColor();
    private int[] colors;
    private Paint fillPaint;
    private Paint highlightPaint;
    private Paint borderPaint;
    private float startOffset;
    private float itemWidth;
    private float itemHeight;
    private float totalWidth;
    private float startPadding;
    private float strokeWidth;
    private float cornerRadius;
    private RectF itemRect;
    /**
     * -1 means nothing is selected: onDraw skips the centre marker, getNowColor returns 0 and
     * indexToX maps it to offset 0.
     */
    private int selectedIndex = -1;
    /**
     * Horizontal shift of the whole strip in pixels; scrollBy keeps it between indexToX(0) =
     * -totalWidth/2 and indexToX(colors.length) = +totalWidth/2.
     */
    private float scrollOffset;

    public interface ColorSelectListener {
        void onSelectColor(int color);
    }

    private ColorSelectListener listener;
    private GestureDetector gestureDetector;
    private boolean noneSelect;

    public FrameColorSelectView(Context context) {
        super(context);
        init();
    }

    public FrameColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        colors = new int[colorHexes.length];
        for (int i = 0; i < colorHexes.length; i++) {
            colors[i] = Color.parseColor(colorHexes[i]);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        startPadding = DensityUtil.dip2px(getContext(), 2);
        itemWidth = DensityUtil.dip2px(getContext(), 18);
        itemHeight = DensityUtil.dip2px(getContext(), 32);
        startOffset = DensityUtil.dip2px(getContext(), 4);
        cornerRadius = DensityUtil.dip2px(getContext(), 4);
        strokeWidth = DensityUtil.dip2px(getContext(), 2);
        // Strip length without padding; for example, 10 swatches at 40 px give 400 px. It drives
        // both the centring offset and the scroll clamp range.
        totalWidth = itemWidth * colors.length;

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.parseColor("#FFD723"));
        highlightPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#272727"));
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);

        itemRect = new RectF();

        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());

    }

    /**
     * dx is GestureDetector's distanceX, which is positive when the finger moves left, so the
     * content follows the finger. After clamping, the hit test may notify the listener before the
     * redraw.
     */
    private void scrollBy(float dx) {
        scrollOffset += dx;
        float maxScroll = indexToX(colors.length);
        float minScroll = indexToX(0);

        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }

        if (scrollOffset < minScroll) {
            scrollOffset = minScroll;
        }

        updateSelection();
        invalidate();
    }

    private void updateSelection() {
        // Uses the same left edge as onDraw, but each rect spans the view height minus
        // startPadding. The probe point is the horizontal centre at height itemHeight/2.
        // RectF.contains excludes the right edge, so a centre exactly on a boundary picks the
        // right-hand swatch.
        float left = startPadding + startOffset - scrollOffset;
        int n = colors.length;
        for (int i = 0; i < n; i++) {
            itemRect.set(left, startPadding, left + itemWidth, getHeight() - startPadding);
            if (itemRect.contains(getWidth() / 2f, itemHeight / 2)) {
                // Only a change of swatch notifies, so dragging within one swatch fires nothing. A
                // listener has to be set before the first drag reaches this call.
                if (selectedIndex != i) {
                    listener.onSelectColor(colors[i]);
                    selectedIndex = i;

                }
                break;
            }
            left += itemWidth;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = colors.length;

        float left = startPadding + startOffset - scrollOffset;
        float top = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < n; i++) {
            itemRect.set(left, top, left + itemWidth, top + itemHeight);
            left += itemWidth;

            fillPaint.setColor(colors[i]);
            // End swatches get rounded outer corners only. The round rect rounds all four corners,
            // then a plain rect inset by cornerRadius on the inner side squares the corners that
            // face the neighbour.
            if (i == 0) {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRect(itemRect.left + cornerRadius, itemRect.top, itemRect.right, itemRect.bottom, fillPaint);
            } else if (i == n - 1) {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - cornerRadius, itemRect.bottom, fillPaint);
            } else {
                canvas.drawRect(itemRect, fillPaint);
            }
        }

        if (selectedIndex != -1) {
            // The marker ignores scrollOffset and sits about the view's centre, shifted left by
            // half of startPadding. It extends startPadding above and below the swatches.
            left = (getWidth() - (itemWidth + startPadding)) / 2;
            itemRect.set(left, top - startPadding, left + itemWidth, top + itemHeight + startPadding);
            fillPaint.setColor(colors[selectedIndex]);
            canvas.drawRoundRect(itemRect, 0, 0, fillPaint);
            if (noneSelect) {
                canvas.drawLine(itemRect.left, itemRect.bottom, itemRect.right, itemRect.top, borderPaint);
            }
            canvas.drawRoundRect(itemRect, 0, 0, highlightPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Both branches evaluate to (w - totalWidth) / 2. Example: with w = 600 and totalWidth =
        // 400 this gives 100; with selectedIndex 3 at 40 px, scrollOffset = 120 - 200 = -80, so
        // swatch 3's left edge lands at startPadding + 300, the view's centre.
        if (totalWidth < w) {
            startOffset = (w - totalWidth) / 2;
        } else {
            startOffset = -(totalWidth / 2 - w / 2f);
        }

        // This is the only place where scrollOffset follows selectedIndex. A setSelectPos call
        // after layout changes the marker color but does not move the strip.
        scrollOffset = indexToX(selectedIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float indexToX(int i) {
        return i == -1 ? 0 : (i * itemWidth - totalWidth / 2);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollBy(distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    private static String[] getColor() {
        String jsons = "#FFFFF1CA\n" +
                "#FFFDE372\n" +
                "#FFF3AF5A\n" +
                "#FFFC7F3D\n" +
                "#FFED4010\n" +


                "#FFFFF1F1\n" +
                "#FFFFE1E3\n" +
                "#FFFFA4B9\n" +
                "#FFFB2D78\n" +
                "#FFFFFFFF\n" +

                "#FFD2D2D2\n" +
                "#FFA4A4A4\n" +
                "#FF585858\n" +
                "#FF323232\n" +
                "#FFFFD7CD\n" +

                "#FFF9AB9E\n" +
                "#FFEA6B74\n" +
                "#FFCB3344\n" +
                "#FFB20007\n" +
                "#FFD2A6D7\n" +

                "#FFB966AE\n" +
                "#FFA43B8F\n" +
                "#FF65228C\n" +
                "#FF98D2F8\n" +
                "#FF81ADEA\n" +

                "#FF2861A8\n" +
                "#FF0F2E89\n" +
                "#FF091469\n" +
                "#FFA5E7F7\n" +
                "#FF7BE3FE\n" +

                "#FF00B0D1\n" +
                "#FF068BC0\n" +
                "#FF08447E\n" +
                "#FFDEEFE9\n" +
                "#FFB2D0C4\n" +


                "#FF4DAF9E\n" +
                "#FF21887C\n" +
                "#FF0E664E\n" +
                "#FFD2E4A6\n" +
                "#FFAACE88\n" +

                "#FFA4AF39\n" +
                "#FF6E822B\n" +
                "#FF2F6529\n" +
                "#FFE4D8C0\n" +
                "#FFD5C391\n" +

                "#FFA3815B\n" +
                "#FF73462F\n" +
                "#FF3E3129\n";
        // String.split drops the trailing empty string left by the final newline, so every element
        // is passed to Color.parseColor.
        return jsons.split("\\n");
    }

    public int getNowColor() {
        return selectedIndex != -1 ? colors[selectedIndex] : 0;
    }

    public int getSelectPos() {
        return selectedIndex;
    }

    /**
     * The flag is only read in onDraw and no redraw is requested here, so the diagonal line
     * appears on the next redraw.
     */
    public void setNoneSelect(boolean noneSelect) {
        this.noneSelect = noneSelect;
    }

    /**
     * Stores the index and redraws without calling the listener or moving the strip. The index
     * must be -1 or inside colors, because onDraw reads colors[selectedIndex].
     */
    public void setSelectPos(int pos) {
        if (selectedIndex != pos) {
            selectedIndex = pos;
            invalidate();
        }
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }
}
