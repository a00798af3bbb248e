/*
 * Draws a horizontal strip of color swatches from one of three hex-string palettes, followed by an
 * icon, and lets the user drag, fling or tap it. Touch events go through a GestureDetector. Drags
 * change the shared scroll offset directly. Flings work out a distance and hand it to a queued
 * animation that is stepped by hand. Taps hit-test the swatch rectangles to select a color and
 * notify the ColorPickerListener. The scroll offset, the selected position per palette and the
 * rectangles itemRect, selectedRect and iconRect are shared by drawing, hit-testing and scrolling;
 * iconRect is set only in onDraw, so icon taps depend on an earlier draw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextColorSelectView extends View {
    /**
     * Palette strings keyed 0 to 2, looked up by this key in setColors and selectColorValue; each
     * holds 23 newline-separated colors, so every parse fills the same 23-slot array.
     */
    private final Map<Integer, String> palettes = new HashMap<Integer, String>() {{
        put(0, getBasicColor());
        put(1, getMacaronColor());
        put(2, getMorandiColor());
    }};

    /**
     * Selected swatch index per palette key, with -1 meaning none; setSelectPos keeps at most one
     * palette with a selection by resetting the others to -1.
     */
    private final Map<Integer, Integer> selectPositions = new HashMap<Integer, Integer>() {{
        put(0, -1);
        put(1, -1);
        put(2, -1);
    }};

    /**
     * Key of the palette currently shown; it picks which entry of selectPositions getSelectPos and
     * setSelectPos read and write.
     */
    private int selectIndex = 0;

    /**
     * Scans the entries for the selectIndex key and returns -1 when that palette has no selection
     * or the key is absent.
     */
    private int getSelectPos() {
        for (Map.Entry<Integer, Integer> entry : selectPositions.entrySet()) {
            if (entry.getKey() == selectIndex) {
                return entry.getValue();
            }
        }
        return -1;
    }

    /**
     * Left edge of the first swatch. The shadow plus highlight inset makes room for the selection
     * border. At scroll 0, swatch 0 starts at shadow + highlight. The highlight rectangle then
     * starts at highlight/2, and its stroke reaches a further highlight/2 outward, landing exactly
     * on x = 0.
     */
    private float getStartX() {
        return -scroll + shadowStrokeWidth + highlightStrokeWidth;
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the view; every animation step runs there.
     */
    protected Handler handler = new Handler();
    /**
     * Scroll animations requested while one was running; each finishing animation polls one and
     * starts it.
     */
    protected final Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * The trailing newline adds no entry, because String.split drops trailing empty strings.
     */
    private static String getBasicColor() {
        return "#FFFFFF\n" +
                "#CCCCCC\n" +
                "#666666\n" +
                "#000000\n" +
                "#F5CEC4\n" +
                "#E89D8F\n" +
                "#D24F53\n" +
                "#B02324\n" +
                "#FFE985\n" +
                "#FBD735\n" +
                "#EFAF5E\n" +
                "#ED793A\n" +
                "#E83222\n" +
                "#F9DFE3\n" +
                "#F09BB4\n" +
                "#EA5098\n" +
                "#FB1362\n" +
                "#D39ED3\n" +
                "#B856AA\n" +
                "#A70086\n" +
                "#610384\n" +
                "#1498FF\n" +
                "#335AA6\n";
    }

    private static String getMacaronColor() {
        return "#FFFADEE2\n" +
                "#FFFCDA9A\n" +
                "#FFD9F1F1\n" +
                "#FFFAD4AF\n" +
                "#FFFDAFAB\n" +
                "#FFB6E3EA\n" +
                "#FFFFB998\n" +
                "#FFFCD8CA\n" +
                "#FFAECAE0\n" +
                "#FFF8A48C\n" +
                "#FFE9AFE2\n" +
                "#FFFCDED4\n" +
                "#FFE1F0F3\n" +
                "#FFBDC59B\n" +
                "#FFD1EDDA\n" +
                "#FFFFCED1\n" +
                "#FFFDE297\n" +
                "#FFFDE7D6\n" +
                "#FFF6F6CF\n" +
                "#FF9CCAC7\n" +
                "#FF63B8C7\n" +
                "#FFE6D3F6\n" +
                "#FFFBF1D7\n";
    }

    private static String getMorandiColor() {
        return "#FFF6F4E9\n" +
                "#FFD7D7D7\n" +
                "#FF9FA0A0\n" +
                "#FF828181\n" +
                "#FFAC9EA0\n" +
                "#FFC3AEBD\n" +
                "#FF9274AB\n" +
                "#FF3C2E45\n" +
                "#FFA4C2C6\n" +
                "#FF71C2CF\n" +
                "#FF508CA7\n" +
                "#FF007AAF\n" +
                "#FFBEBBA2\n" +
                "#FF88906B\n" +
                "#FF878636\n" +
                "#FF625A13\n" +
                "#FFD9C8B4\n" +
                "#FFCCA594\n" +
                "#FFB18C71\n" +
                "#FF9A6B61\n" +
                "#FFBEB292\n" +
                "#FF9E896C\n" +
                "#FFB58C50\n";
    }

    private Paint fillPaint;
    private Paint highlightPaint;
    private Paint shadowPaint;
    private float itemWidth, itemHeight;
    private float itemTop;

    private float padding;
    private float iconGap;
    private RectF itemRect, selectedRect;
    private RectF iconRect;
    private Bitmap icon;
    private Rect iconSrc;

    private float cornerRadius;
    private float highlightStrokeWidth;
    private float shadowStrokeWidth;

    /**
     * Extra width added to the scroll limit in scrollContent, set from outside through
     * setDrawStart.
     */
    private float drawStart;

    private GestureDetector gestureDetector;

    /**
     * Horizontal offset in pixels, kept between 0 and the limit by scrollContent; larger values
     * move the swatches left.
     */
    private float scroll;

    /**
     * Parsed colors of the current palette; allocated on the first parse and overwritten in place
     * afterwards.
     */
    private int[] colors;

    private ColorPickerListener listener;

    public TextColorSelectView(Context context) {
        this(context, null);
    }

    public TextColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Parsing first makes colors non-null before any draw, tap or the clone in
        // selectColorValue. The sizes below are dp values turned into pixels through DensityUtil.
        parseColors(palettes.get(0));
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        itemWidth = DensityUtil.dip2px(context, 22);
        itemHeight = DensityUtil.dip2px(context, 34);

        cornerRadius = DensityUtil.dip2px(context, 3);
        highlightStrokeWidth = DensityUtil.dip2px(context, 1.5f);
        shadowStrokeWidth = DensityUtil.dip2px(context, 1);
        iconGap = DensityUtil.dip2px(context, 10);
        padding = DensityUtil.dip2px(context, 40);
        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStrokeWidth(highlightStrokeWidth);
        highlightPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStrokeWidth(shadowStrokeWidth);
        shadowPaint.setAntiAlias(true);


        itemRect = new RectF();
        selectedRect = new RectF();
        iconRect = new RectF();

        // icon drawn after the last color item
        icon = BitmapFactory.decodeResource(getResources(), R.image.color_select_more);
        // Source rectangle covering the whole bitmap; onDraw scales it into the swatch-sized
        // iconRect.
        iconSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());

        gestureDetector = new GestureDetector(getContext(), new ColorGestureListener());

        outerRect = new RectF();
    }

    class ColorGestureListener extends GestureDetector.SimpleOnGestureListener {
        float minFlingVelocity = 300;
        float fastFlingVelocity = 3500;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollContent(distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // These thresholds are recomputed as dp-scaled pixels on every fling, replacing the
            // initial field values.
            minFlingVelocity = DensityUtil.dip2pxF(getContext(), 291);
            fastFlingVelocity = DensityUtil.dip2pxF(getContext(), 1273);
            // Below the minimum speed the fling is ignored, and the content stays where the drag
            // left it.
            if (Math.abs(velocityX) < minFlingVelocity) {
                return false;
            }
            // By default the animation covers the dragged distance over 300 ms. A drag longer than
            // 20 dp that is faster than the fast threshold instead travels 0.4 of the velocity,
            // over velocity × 0.2 ms. For velocityX -5000 px/s that is 2000 px over 1000 ms.
            double offset = e1.getX() - e2.getX();
            long time = 300;
            if (Math.abs(offset) > DensityUtil.dip2px(getContext(), 20) && Math.abs(velocityX) > fastFlingVelocity) {
                offset = -velocityX * 0.4;
                time = (long) (Math.abs(velocityX) * 0.2);
            }

            float edge = DensityUtil.dip2px(getContext(), 20);

            // A target past either end is shortened to land edge pixels beyond that end, and the
            // time is divided by the shrink ratio to keep the speed similar. Scroll 100, offset
            // -500 and edge 60 give last -160, rate 3.125 and 300 / 3.125 = 96 ms. Each step still
            // passes through scrollContent, which clamps to the real limits.
            final double lastPos = scroll + offset;
            if (lastPos < 0) {
                final double last = -(scroll + edge);
                final double rate = (double) (offset / last);
                time /= rate;
                offset = last;
            }

            // This upper check uses the total swatch width, not the limit that scrollContent
            // applies.
            float w = colors.length * itemWidth;
            if (lastPos > w) {
                final double last = w + edge - scroll;
                final double rate = (double) (offset / last);
                time /= rate;
                offset = last;
            }
            queueAnimation(offset, Math.abs(time));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Rebuilds each swatch rectangle at the current scroll, as onDraw does, so hits match
            // what is on screen. The first hit is copied into selectedRect, stored for the current
            // palette and reported.
            float x = getStartX();
            for (int i = 0; i < colors.length; i++) {
                itemRect.set(x, itemTop, x + itemWidth, itemTop + itemHeight);
                x += itemWidth;
                if (itemRect.contains(e.getX(), e.getY())) {
                    selectedRect.set(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
                    setSelectPos(i);
                    if (listener != null) {
                        listener.onSelectColor(colors[i]);
                    }
                    break;
                }
            }

            // iconRect holds the position from the last onDraw, so the icon is tested where it was
            // drawn.
            if (iconRect.contains(e.getX(), e.getY())) {
                if (listener != null) {
                    listener.onIconClick();
                }
            }
            invalidate();
            return true;
        }
    }

    /**
     * max is the content width (drawStart + iconGap + padding + all swatches) minus the view
     * width. The 0 clamp runs last, so when the content is narrower than the view and max is
     * negative, scroll ends at 0. updateRects then moves selectedRect by the new offset.
     */
    private void scrollContent(float distanceX) {
        setScroll(scroll + distanceX);
        float max = drawStart + iconGap + padding + colors.length * itemWidth - getWidth();
        if (scroll > max) {
            scroll = max;
        }
        if (scroll < 0) {
            scroll = 0;
        }
        updateRects();
        invalidate();
    }

    /**
     * Starts the scroll animation, or queues it while another one is running.
     */
    protected void queueAnimation(double distance, long duration) {
        // Only one animation steps at a time, so the deltas of two flings never interleave.
        if (animating) {
            pendingTasks.add(() -> startScrollAnimation(distance, duration));
        } else {
            animateScroll(distance, duration);
        }
    }

    private void startScrollAnimation(double distance, long duration) {
        animateScroll(distance, duration);
    }

    protected boolean animating = false;

    /**
     * The ValueAnimator is never started. It serves as a decelerating curve, sampled with
     * setCurrentPlayTime at the wall-clock elapsed time. Each step applies the change since the
     * previous sample, so the steps add up to distance once the duration is reached. A negative
     * duration becomes 300 ms.
     */
    private void animateScroll(double distance, final long totalDuration) {
        animating = true;
        final long startTime = System.currentTimeMillis();
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, (float) distance);
        final long duration = totalDuration < 0 ? 300 : totalDuration;
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        postOnFrame(new Runnable() {
            float lastValue = 0f;

            @Override
            public void run() {
                long time = System.currentTimeMillis();
                long elapsedTime = Math.min(duration, time - startTime);

                animator.setCurrentPlayTime(elapsedTime);
                float value = (float) animator.getAnimatedValue();
                applyScrollDelta(value - lastValue);

                lastValue = value;
                // Steps repeat until the duration is reached or animating is cleared; finishing
                // then starts the next queued animation, which chains through the rest of the
                // queue.
                if (animating && elapsedTime < duration) {
                    postOnFrame(this);
                } else {
                    animating = false;
                    if (!pendingTasks.isEmpty()) {
                        Runnable runnable = pendingTasks.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized on the view; the steps themselves all arrive through the handler.
     */
    protected synchronized void applyScrollDelta(float distance) {
        scrollContent(distance);
    }

    /**
     * Wraps the runnable so the view is invalidated after it runs, which redraws after every
     * animation step.
     */
    public void postOnFrame(Runnable r) {
        handler.post(() -> runAndInvalidate(r));
    }

    private void runAndInvalidate(Runnable r) {
        r.run();
        invalidate();
    }

    private RectF outerRect;

    /**
     * Recomputes selectedRect for the stored selection at the current scroll, stopping at the
     * selected swatch; with no selection nothing matches and selectedRect keeps its old value.
     */
    public void updateRects() {
        float x = getStartX();
        for (int i = 0; i < colors.length; i++) {
            itemRect.set(x, itemTop, x + itemWidth, itemTop + itemHeight);
            x += itemWidth;
            if (getSelectPos() == i) {
                selectedRect.set(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
                break;
            }
        }
    }

    public void clearSelection() {
        // Clears the selection for every palette, so onDraw skips the border.
        setSelectPos(-1);
        invalidate();
    }

    public float getScroll() {
        return scroll;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first swatch gets rounded left corners: the rounded rectangle is drawn, then a plain
        // rectangle from left + radius to the right edge squares its right corners. The last
        // swatch mirrors this, and the rest are plain. With a single color, only the first branch
        // applies.
        float x = getStartX();
        for (int i = 0; i < colors.length; i++) {
            itemRect.set(x, itemTop, x + itemWidth, itemTop + itemHeight);
            x += itemWidth;
            fillPaint.setColor(colors[i]);
            if (i == 0) {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRect(itemRect.left + cornerRadius, itemRect.top, itemRect.right, itemRect.bottom, fillPaint);
            } else if (i == colors.length - 1) {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - cornerRadius, itemRect.bottom, fillPaint);
            } else {
                canvas.drawRect(itemRect, fillPaint);
            }
        }

        // The icon sits iconGap past the last swatch and has the swatch size; this is the only
        // place iconRect is set.
        iconRect.set(x + iconGap, itemTop, x + iconGap + itemWidth, itemTop + itemHeight);
        canvas.drawBitmap(icon, iconSrc, iconRect, fillPaint);

        // The black shadow stroke sits half its width outside selectedRect, hugging the swatch,
        // and the white highlight is drawn just outside it. An empty selectedRect, before any tap
        // or updateRects, draws no border.
        if (getSelectPos() != -1) {
            if (selectedRect.width() == 0) return;
            canvas.drawRoundRect(selectedRect.left - shadowStrokeWidth / 2, selectedRect.top - shadowStrokeWidth / 2, selectedRect.right + shadowStrokeWidth / 2, selectedRect.bottom + shadowStrokeWidth / 2,
                    cornerRadius, cornerRadius, shadowPaint);
            outerRect.set(selectedRect.left - highlightStrokeWidth / 2 - shadowStrokeWidth, selectedRect.top - highlightStrokeWidth / 2 - shadowStrokeWidth, selectedRect.right + highlightStrokeWidth / 2 + shadowStrokeWidth, selectedRect.bottom + highlightStrokeWidth / 2 + shadowStrokeWidth - 0.6f);
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, highlightPaint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the swatches vertically; itemTop stays 0 until the first size change.
        itemTop = (getHeight() - itemHeight) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the detector. On ACTION_DOWN the parent is asked not to intercept, so
        // horizontal drags reach this view; that request is lifted only on ACTION_CANCEL.
        // Returning true keeps the rest of the gesture coming here.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    public void setColors(int index) {
        // selectIndex changes before the lookup, so an unknown key still switches which stored
        // selection is read, while the colors stay as they were.
        selectIndex = index;
        String color = palettes.get(index);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        parseColors(color);
        invalidate();
    }

    public void setDrawStart(float drawStart) {
        this.drawStart = drawStart;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public void setScroll(float scroll) {
        this.scroll = scroll;
    }

    /**
     * Searches the palettes for an exact ARGB match. parseColors overwrites colors while
     * searching, so the previous array is cloned and put back on a miss. On a hit, parsing stops,
     * setColors reloads that palette, the position is selected, and the strip scrolls toward it.
     */
    public void selectColorValue(int color) {
        int index = -1;
        int position = -1;
        boolean hasSelect = false;
        int[] previousColors = colors.clone();
        for (Map.Entry<Integer, String> entry : palettes.entrySet()) {
            if (!hasSelect) {
                index = entry.getKey();
                parseColors(entry.getValue());
                for (int i = 0; colors != null && i < colors.length; i++) {
                    if (color == colors[i]) {
                        position = i;
                        hasSelect = true;
                        break;
                    }
                }
            }
        }
        if (index == -1 || position == -1) {
            colors = previousColors;
            return;
        }
        setColors(index);
        setSelectPos(position);
        updateRects();
        // Scrolls relative to the current offset. With width 200 px, swatch 66 px and 23 colors,
        // times is 7.59. Position 20 sits at 1320 px, which exceeds 100 × 6.59 = 659, so the strip
        // scrolls 659 px. In a shorter strip, a swatch past half the width scrolls it 100 px.
        float selectPosition = getSelectPos() * itemWidth;
        float times = colors.length * itemWidth / getWidth();
        if (times > 2 && selectPosition - (getWidth() / 2f * (times - 1)) > 0) {
            scrollContent(getWidth() / 2f * (times - 1));
        } else if (selectPosition - getWidth() / 2f > 0) {
            scrollContent(getWidth() / 2f);
        }
    }

    private void setSelectPos(int selectPos) {
        for (Map.Entry<Integer, Integer> entry : selectPositions.entrySet()) {
            if (entry.getKey() == selectIndex) {
                entry.setValue(selectPos);
            } else {
                entry.setValue(-1);
            }
        }
    }

    /**
     * Empty input is ignored. The array is allocated only on the first call and later palettes are
     * written into it, which holds up because all three have 23 entries. Color.parseColor throws
     * on a malformed entry.
     */
    private void parseColors(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        String[] colorStr = color.split("\\n");
        if (colors == null) {
            colors = new int[colorStr.length];
        }
        for (int i = 0; i < colorStr.length; i++) {
            colors[i] = Color.parseColor(colorStr[i]);
        }
    }

    /**
     * Implemented by the owner to receive the tapped color and taps on the icon.
     */
    public interface ColorPickerListener {
        void onSelectColor(int color);

        void onIconClick();
    }
}
