/*
 * A horizontally scrolling strip of color swatches built from a fixed palette, where the swatch
 * under the view's horizontal center becomes the selection. Touches go to a GestureDetector, whose
 * scroll callback calls scrollBy. scrollBy clamps scrollOffset, reruns the center hit test in
 * updateSelectedColor, and redraws. When the finger lifts, the strip snaps the selected swatch to
 * the center, except for the first and last swatch. startOffset comes from the width in
 * onSizeChanged, and together with scrollOffset it fixes where every swatch is drawn; the selected
 * swatch is then drawn again on top, centered and outlined.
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

public class TextColorSelectView1 extends View {

    /**
     * onFling returns true but moves nothing, so only drag distance scrolls the strip and there is
     * no momentum after release.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector passes distanceX as previous x minus current x, so dragging left
            // gives a positive value and brings later swatches toward the center.
            scrollBy(distanceX);
            return true;
        }
    }

    private GestureDetector gestureDetector;
    private float strokeWidth;
    /**
     * Parsed ARGB ints in presetColors order; selectedIndex indexes into this array.
     */
    private int[] colorValues;
    private Paint fillPaint, whiteStrokePaint, selectedStrokePaint;
    /**
     * Normal cells are 20dp by 30dp; the selected overlay starts from 24dp by 34dp and is adjusted
     * by verticalMargin in onDraw.
     */
    private float itemWidth,selectedItemWidth, itemHeight, selectedItemHeight;
    private float verticalMargin;
    /**
     * Left edge of the unscrolled strip; replaced in onSizeChanged once the width is known.
     */
    private float startOffset;
    private float itemSpacing;
    /**
     * Counts cell widths only (48 x 20dp = 960dp), not the spacing between cells.
     */
    private float totalWidth;
    /**
     * How far the strip is moved left; subtracted from every cell's x in both onDraw and
     * updateSelectedColor.
     */
    private float scrollOffset;
    private RectF itemRect;
    /**
     * -1 means no selection: getNowColor returns 0, onDraw skips the overlay and itemOffset maps
     * it to 0.
     */
    private int selectedIndex = -1;
    private float cornerRadius;

    public static final String[] presetColors = getColor();

    /**
     * The joined string ends in a newline, but String.split drops trailing empty strings, so the
     * array holds exactly 48 entries.
     */
    private static String[] getColor() {
        return ("#FFFFF1CA\n" +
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
                "#FF3E3129\n").split("\\n");
    }

    public TextColorSelectView1(Context context) {
        super(context);
        initView();
    }

    public TextColorSelectView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public int getNowColor() {
        if (selectedIndex != -1) {
            return colorValues[selectedIndex];
        }
        return 0;
    }

    /**
     * Scroll value tied to a cell: position*(itemWidth+itemSpacing) - totalWidth/2. At 20dp cells
     * and 10dp spacing, itemOffset(0) = -480dp, itemOffset(3) = 90 - 480 = -390dp and
     * itemOffset(48) = 1440 - 480 = 960dp.
     */
    private float itemOffset(int position) {
        float re;
        if (position != -1) {
            re = itemWidth * position - totalWidth / 2f + position * itemSpacing;
        } else {
            re = 0;
        }

        return re;
    }

    private void initView() {
        // Color.parseColor throws IllegalArgumentException on a malformed entry, so every
        // presetColors string must parse.
        colorValues = new int[presetColors.length];
        for (int i = 0; i < presetColors.length; i++) {
            colorValues[i] = Color.parseColor(presetColors[i]);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // verticalMargin shifts the strip's x origin as well as the hit rectangle's top and
        // bottom.
        verticalMargin = DensityUtil.dip2px(getContext(), 2);

        itemWidth = DensityUtil.dip2px(getContext(), 20);
        selectedItemWidth =DensityUtil.dip2px(getContext(), 24);;
        itemHeight = DensityUtil.dip2px(getContext(), 30);
        selectedItemHeight= DensityUtil.dip2px(getContext(), 34);;
        startOffset = DensityUtil.dip2px(getContext(), 4);


        cornerRadius = DensityUtil.dip2px(getContext(), 2);

        itemSpacing = DensityUtil.dip2px(getContext(), 10);
        strokeWidth = DensityUtil.dip2px(getContext(), 1);
        // Must come after colorValues is filled, since it uses the palette length.
        totalWidth = itemWidth * colorValues.length;

        whiteStrokePaint = new Paint();
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setColor(Color.WHITE);
        whiteStrokePaint.setStrokeWidth(strokeWidth);

        selectedStrokePaint = new Paint();
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setColor(0xFF222222);
        selectedStrokePaint.setStrokeWidth(strokeWidth);

        itemRect = new RectF();

        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
    }

    public interface ColorSelectListener {
        void onSelectColor(int color);
    }

    private ColorSelectListener listener;
    private boolean noneSelect;

    /**
     * Adds the drag delta and clamps it to [itemOffset(0), itemOffset(length)], which is -480dp to
     * 960dp here. It then rechecks the selection and redraws.
     */
    private void scrollBy(float dx) {
        scrollOffset += dx;
        float end = itemOffset(colorValues.length);
        float origin = itemOffset(0);


        if (scrollOffset > end) {
            scrollOffset = end;
        }
        if (scrollOffset < origin) {
            scrollOffset = origin;
        }
        updateSelectedColor();
        invalidate();
    }

    // Selects the color whose cell lies under the horizontal center of the view
    private void updateSelectedColor() {
        // Hit rectangles begin half a spacing after the drawn cells and leave a full itemSpacing
        // gap between them, so when the center falls in a gap the selection keeps its old value.
        float start = startOffset + verticalMargin - scrollOffset;
        int size = colorValues.length;
        for (int i = 0; i < size; i++) {

            start += itemSpacing / 2f;
            float end = start + itemWidth;
            itemRect.set(start, verticalMargin, end, getHeight() - verticalMargin);
            start = end;
            start += itemSpacing / 2f;

            // The probe y is itemHeight/2 = 15dp, which lies inside the rectangle only when the
            // view is taller than 17dp (15dp plus the 2dp margin).
            if (itemRect.contains(getWidth() / 2f, itemHeight / 2f)) {
                // The listener fires only when the cell changes. It is called without a null
                // check, so setListener must run before a scroll reaches a new cell.
                if (selectedIndex != i) {
                    listener.onSelectColor(colorValues[i]);
                    selectedIndex = i;
                    break;
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = colorValues.length;
        float start = startOffset + verticalMargin - scrollOffset;
        // Centers the 30dp cells vertically in the view.
        float top = (getHeight() - itemHeight) / 2f;
        for (int i = 0; i < size; i++) {
            itemRect.set(start, top, start + itemWidth, top + itemHeight);
            start += (itemWidth + itemSpacing);

            fillPaint.setColor(colorValues[i]);
            if (i == 0) {
                 canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
            } else if (i == size - 1) {
                 canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
            } else {
                 canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
            }
        }
        if (selectedIndex != -1) {
            // The overlay is centered on the view, not on the scrolled cell. It is 24+1 = 25dp
            // wide and 34-3 = 32dp tall and starts 1dp above the cells; in a 360dp-wide view it
            // spans x 167.5 to 192.5dp.
            float left = (getWidth() - (selectedItemWidth+verticalMargin/2)) / 2f;
            itemRect.set(left, top-verticalMargin/2, left + selectedItemWidth+verticalMargin/2, top + selectedItemHeight-(verticalMargin/2+verticalMargin));
            fillPaint.setColor(colorValues[selectedIndex]);
             canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);

            // Grows the rectangle by 1.5 stroke widths per side for the white outline.
            itemRect.set(itemRect.left - strokeWidth * 1.5f, itemRect.top - strokeWidth * 1.5f, itemRect.right + strokeWidth * 1.5f, itemRect.bottom + strokeWidth * 1.5f);
            // With noneSelect set, a white diagonal runs from bottom-left to top-right across the
            // overlay.
            if(noneSelect){
                canvas.drawLine(itemRect.left,itemRect.bottom,itemRect.right,itemRect.top,whiteStrokePaint);
            }
            canvas.drawRoundRect(itemRect,cornerRadius*1.5f,cornerRadius*1.5f,whiteStrokePaint);

            // Shrinks the rectangle by half that step, so the dark outline sits just inside the
            // white one.
            itemRect.set(itemRect.left + strokeWidth * 1.5f / 2f, itemRect.top + strokeWidth * 1.5f / 2f, itemRect.right - strokeWidth * 1.5f / 2f, itemRect.bottom - strokeWidth * 1.5f / 2f);
            canvas.drawRoundRect(itemRect,cornerRadius*1.5f,cornerRadius*1.5f,selectedStrokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A strip narrower than the view is centered. Otherwise its middle is aligned to the
        // view's middle: a 960dp strip in a 360dp view gives -(480 - 180) = -300dp.
        if (totalWidth < w) {
            startOffset = (w - totalWidth) / 2f;
        } else {
            startOffset = -(totalWidth / 2f - w / 2f);
        }
        // Snap value; with no selection itemOffset gives 0, so this is 10 + 2.5 = 12.5dp. With
        // startOffset -300dp, cell i's left becomes -300 + 2 - (30i - 480 + 12.5) + 30i = 169.5dp,
        // so it spans 169.5 to 189.5dp around the 180dp center.
        scrollOffset = itemOffset(selectedIndex) + itemWidth / 2f + itemSpacing / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so scrollBy has already updated selectedIndex before the snap
        // below reads it.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The first and last swatch stay where the drag left them instead of snapping.
            if (selectedIndex == 0 || selectedIndex == colorValues.length - 1) {

            } else {
                scrollOffset = itemOffset(selectedIndex) + itemWidth / 2f + itemSpacing / 4f;
                invalidate();
            }

        }
        // Always returns true, so this view keeps receiving the whole gesture.
        return true;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setNoneSelect(boolean b) {
        this.noneSelect = b;
    }
    /**
     * Changes the index and redraws without moving the strip; scrollOffset catches up only at the
     * next onSizeChanged or finger release. The value must be -1 or 0..47, because onDraw indexes
     * colorValues with it.
     */
    public void setSelectPos(int lastColorType) {
        if (this.selectedIndex!=lastColorType) {
            selectedIndex=lastColorType;
            invalidate();
        }

    }
}
