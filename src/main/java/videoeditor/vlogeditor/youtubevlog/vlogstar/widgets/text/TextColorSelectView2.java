/*
 * A scrolling palette strip with narrower 17dp cells and 5dp gaps, selecting the swatch under the
 * view's horizontal center. Drags go through a GestureDetector into scrollBy, which clamps
 * scrollOffset, reruns the hit test in updateSelectedColor and redraws. onTouchEvent also claims
 * the gesture from the parent on finger down, snaps the selection to the center on release, and
 * hands the gesture back at the two end swatches. onSizeChanged sets startOffset and the initial
 * scrollOffset from the width. The selected swatch is redrawn at the center with white and dark
 * outlines, plus a red diagonal when noneSelect is set.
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

public class TextColorSelectView2 extends View {

    /**
     * Flings are consumed without any movement; only drag distance scrolls.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is previous x minus current x, so a leftward drag increases scrollOffset.
            scrollBy(distanceX);
            return true;
        }
    }

    private GestureDetector gestureDetector;
    private float strokeWidth;
    private int[] colorValues;
    private Paint fillPaint, whiteStrokePaint, selectedStrokePaint;
    /**
     * Used only for the noneSelect diagonal.
     */
    private Paint redStrokePaint;
    private float itemWidth, itemHeight;
    private float verticalMargin;
    private float startOffset;
    private float itemSpacing;
    /**
     * Cell widths only: 48 x 17dp = 816dp, excluding the 5dp gaps.
     */
    private float totalWidth;
    /**
     * Leftward shift of the strip, shared by onDraw and updateSelectedColor.
     */
    private float scrollOffset;
    private RectF itemRect;
    /**
     * -1 means nothing selected; getNowColor then returns 0 and no overlay is drawn.
     */
    private int selectedIndex = -1;
    private float cornerRadius;

    public static final String[] presetColors = getColor();

    /**
     * split drops the empty string after the final newline, giving 48 entries in the same order as
     * colorValues.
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

    public TextColorSelectView2(Context context) {
        super(context);
        initView();
    }

    public TextColorSelectView2(Context context, AttributeSet attrs) {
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
     * Maps a cell to a scroll value, position*(17+5)dp - 408dp. For example, itemOffset(0) =
     * -408dp, itemOffset(3) = -342dp and itemOffset(48) = 648dp; -1 maps to 0.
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
        // Every presetColors entry must be parseable by Color.parseColor, or construction throws.
        colorValues = new int[presetColors.length];
        for (int i = 0; i < presetColors.length; i++) {
            colorValues[i] = Color.parseColor(presetColors[i]);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        verticalMargin = DensityUtil.dip2px(getContext(), 2);

        itemWidth = DensityUtil.dip2px(getContext(), 17);
        itemHeight = DensityUtil.dip2px(getContext(), 30);
        startOffset = DensityUtil.dip2px(getContext(), 4);


        cornerRadius = DensityUtil.dip2px(getContext(), 2);

        itemSpacing = DensityUtil.dip2px(getContext(), 5);
        strokeWidth = DensityUtil.dip2px(getContext(), 1);
        // Depends on colorValues already being filled above.
        totalWidth = itemWidth * colorValues.length;

        whiteStrokePaint = new Paint();
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setColor(Color.WHITE);
        whiteStrokePaint.setStrokeWidth(strokeWidth);

        redStrokePaint = new Paint();
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setColor(Color.RED);
        redStrokePaint.setStrokeWidth(strokeWidth);

        selectedStrokePaint = new Paint();
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setColor(0xFF222222);
        selectedStrokePaint.setStrokeWidth(strokeWidth);

        itemRect = new RectF();

        // The listener's onScroll is the only path that moves the strip.
        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
    }

    public interface ColorSelectListener {
        void onSelectColor(int color);
    }

    private ColorSelectListener listener;
    private boolean noneSelect;

    /**
     * Clamps scrollOffset to itemOffset(0) through itemOffset(length), which is -408dp to 648dp
     * with these sizes, then re-hit-tests and redraws.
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
        // Each hit rectangle starts half a gap later than its drawn cell and is 17dp wide, with a
        // 5dp gap before the next one. A center landing in a gap leaves selectedIndex as it was.
        float start = startOffset + verticalMargin - scrollOffset;
        int size = colorValues.length;
        for (int i = 0; i < size; i++) {

            start += itemSpacing / 2f;
            float end = start + itemWidth;
            itemRect.set(start, verticalMargin, end, getHeight() - verticalMargin);
            start = end;
            start += itemSpacing / 2f;

            // The probe y is itemHeight/2 = 15dp, so it hits only when the view height exceeds
            // 15dp plus the 2dp margin.
            if (itemRect.contains(getWidth() / 2f, itemHeight / 2f)) {
                // Fires only on a change of cell and skips the callback when no listener is set,
                // but still records the new index.
                if (selectedIndex != i) {
                    if (listener!=null) listener.onSelectColor(colorValues[i]);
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
        // Vertically centers the 30dp cells.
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
            // The overlay is drawn at the view center with the normal cell size: x from left +
            // 1.25dp to left + 18.25dp, where left = (W - 18dp)/2. For W = 360dp that is 172.25 to
            // 189.25dp.
            float left = (getWidth() - (itemWidth+verticalMargin/2)) / 2f;
            itemRect.set(left+itemSpacing/4, top, left + (itemWidth+itemSpacing/4), top + itemHeight);
            fillPaint.setColor(colorValues[selectedIndex]);
            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);

            // Expands by 1.5 stroke widths per side for the outer white border.
            itemRect.set(itemRect.left - strokeWidth * 1.5f, itemRect.top - strokeWidth * 1.5f, itemRect.right + strokeWidth * 1.5f, itemRect.bottom + strokeWidth * 1.5f);
            if(noneSelect){
                // The red diagonal is inset by cornerRadius at both ends so it stays clear of the
                // rounded corners.
                canvas.drawLine(itemRect.left+cornerRadius,itemRect.bottom-cornerRadius,itemRect.right-cornerRadius,itemRect.top+cornerRadius,redStrokePaint);
            }
            canvas.drawRoundRect(itemRect,cornerRadius*1.5f,cornerRadius*1.5f,whiteStrokePaint);

            // Steps back in by 0.75 stroke width so the dark border lies inside the white one.
            itemRect.set(itemRect.left + strokeWidth * 1.5f / 2f, itemRect.top + strokeWidth * 1.5f / 2f, itemRect.right - strokeWidth * 1.5f / 2f, itemRect.bottom - strokeWidth * 1.5f / 2f);
            canvas.drawRoundRect(itemRect,cornerRadius*1.5f,cornerRadius*1.5f,selectedStrokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers a strip narrower than the view; otherwise aligns the two middles, e.g. 360dp
        // view and 816dp strip give -(408 - 180) = -228dp.
        if (totalWidth < w) {
            startOffset = (w - totalWidth) / 2f;
        } else {
            startOffset = -(totalWidth / 2f - w / 2f);
        }
        // Snap value; with no selection it is 8.5 + 1.25 = 9.75dp. With startOffset -228dp, cell
        // i's left becomes -228 + 2 - (22i - 408 + 9.75) + 22i = 172.25dp, matching the overlay
        // exactly.
        scrollOffset = itemOffset(selectedIndex) + itemWidth / 2f + itemSpacing / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs before the checks below, so the release branch sees the index set by
        // the last scroll.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // Stops an enclosing scrolling parent from taking over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }else {
            if (event.getAction() == MotionEvent.ACTION_MOVE){

            } else {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // At either end swatch the parent may intercept again and no snap happens.
                    if (selectedIndex == 0 || selectedIndex == colorValues.length - 1) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // Recenters the selected swatch with the same formula as onSizeChanged.
                        scrollOffset = itemOffset(selectedIndex) + itemWidth / 2f + itemSpacing / 4f;
                        invalidate();
                    }

                }
            }
        }
        // Always true, so move and up events keep arriving here.
        return true;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setNoneSelect(boolean b) {
        this.noneSelect = b;
    }
    /**
     * Updates the index without touching scrollOffset; the strip moves to it only on the next
     * resize or release. Values other than -1 must stay within 0..47 because onDraw reads
     * colorValues[selectedIndex].
     */
    public void setSelectPos(int lastColorType) {
        if (this.selectedIndex!=lastColorType) {
            selectedIndex=lastColorType;
            invalidate();
        }

    }
}
