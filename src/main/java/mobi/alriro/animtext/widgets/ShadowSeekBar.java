/*
 * Draws a row of equal slots, each with a generated letter image whose shadow falls one way, and
 * frames the chosen slot. loadImage builds the images from the current content size on attach and
 * on every size change, and detach recycles them; onDraw draws nothing until they exist. Touch
 * down, move and up map x to a slot, and only a real change of slot redraws and calls the
 * listener, while setNowPosition changes the slot silently.
 */
package mobi.alriro.animtext.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A stepped bar for the text shadow: ten positions, each drawn as a letter with its shadow in
 * that direction (none, around, top, right top, right, right bottom, bottom, left bottom, left,
 * left top). Tapping or dragging picks a position; the listener hears each new position.
 */
public class ShadowSeekBar extends View {

    /**
     * Sets the slot count, the length of images and the range of nowPosition; OFFSETS must have
     * exactly this many entries.
     */
    public static final int POSITION_COUNT = 10;

    /**
     * Shadow direction of each position; the second position shadows all around.
     */
    private static final int[][] OFFSETS = {
            null, {0, 0}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};

    /**
     * One paint is reused for every image, and createImage sets its size, alignment and color
     * again on each call.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexed by position; entries are null until built and again after being recycled.
     */
    private final Bitmap[] images = new Bitmap[POSITION_COUNT];
    /**
     * Side of each square image in pixels; 0 means no images are built.
     */
    private int imageSize;
    /**
     * In 0 to POSITION_COUNT - 1; it starts at 0, the slot with no shadow.
     */
    private int nowPosition;
    private ShadowSeekBarListener listener;

    public interface ShadowSeekBarListener {
        void onPositionChanged(int position);
    }

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(dp(1.5f));
        markPaint.setColor(Color.parseColor("#FF348DF7"));
    }

    public void setListener(ShadowSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given position as the chosen one without telling the listener.
     */
    public void setNowPosition(int position) {
        // An out-of-range value is ignored and the current slot stays.
        if (position < 0 || position >= POSITION_COUNT) {
            return;
        }
        nowPosition = position;
        invalidate();
    }

    public int getNowPosition() {
        return nowPosition;
    }

    /**
     * Draws the ten position images at the size the bar has now.
     */
    public void loadImage() {
        int size = getImageSize();
        // Before layout, or with padding that uses up the whole view, there is nothing to size, so
        // no images are built.
        if (size <= 0) {
            return;
        }
        // A new size recycles every image so all of them are rebuilt; with the same size, only
        // missing entries are filled.
        if (size != imageSize) {
            releaseImages();
            imageSize = size;
        }
        for (int i = 0; i < POSITION_COUNT; i++) {
            if (images[i] == null) {
                images[i] = createImage(i, size);
            }
        }
        invalidate();
    }

    private int getImageSize() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return 0;
        }
        // The image fits both one tenth of the width and the full height: content 500 x 40 gives
        // min(50, 40) = 40, and 300 x 60 gives 30.
        return (int) Math.min(width / (float) POSITION_COUNT, height);
    }

    private Bitmap createImage(int position, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * 0.6f);
        paint.setFakeBoldText(true);
        float x = size / 2f;
        // ascent is negative and descent positive, so this moves the baseline until the glyph's
        // middle sits at the image centre.
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        // Shadow offset unit, 6% of the side: a 40 px image gives 2.4 px.
        float step = size * 0.06f;
        int[] offset = OFFSETS[position];
        if (offset != null) {
            paint.setColor(Color.parseColor("#FF666666"));
            // The {0, 0} entry draws the grey letter at every non-null offset, one step out in
            // eight directions plus the centre, so the shadow rings the letter.
            if (offset[0] == 0 && offset[1] == 0) {
                for (int[] around : OFFSETS) {
                    if (around != null) {
                        canvas.drawText("A", x + around[0] * step, y + around[1] * step, paint);
                    }
                }
            } else {
                // A single direction moves 1.5 steps, about 3.6 px for a 40 px image.
                canvas.drawText("A", x + offset[0] * step * 1.5f, y + offset[1] * step * 1.5f, paint);
            }
        }
        // The white letter is drawn last, so the grey copies show only where they stick out;
        // position 0 gets only this letter.
        paint.setColor(Color.WHITE);
        canvas.drawText("A", x, y, paint);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Images may be missing before layout or after detach.
        if (imageSize <= 0 || images[0] == null) {
            return;
        }
        // Each slot takes one tenth of the content width, and the image is centred in its slot on
        // both axes.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) POSITION_COUNT;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - imageSize) / 2f;
        for (int i = 0; i < POSITION_COUNT; i++) {
            float left = getPaddingLeft() + i * slot + (slot - imageSize) / 2f;
            if (images[i] != null) {
                canvas.drawBitmap(images[i], left, top, null);
            }
            if (i == nowPosition) {
                // Pulls the frame in by half its stroke so the whole line stays inside the image
                // square.
                float inset = markPaint.getStrokeWidth() / 2f;
                RectF rect = new RectF(left + inset, top + inset, left + imageSize - inset, top + imageSize - inset);
                canvas.drawRoundRect(rect, dp(4), dp(4), markPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Keeps a scrolling parent from taking over the drag once it has started on the
                // bar.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            int position = positionAt(event.getX());
            if (position != nowPosition) {
                nowPosition = position;
                invalidate();
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
            }
            return true;
        }
        // Cancel is consumed without changing the slot.
        return action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }

    private int positionAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            // With no content width, the current slot is kept.
            return nowPosition;
        }
        // Content 500 px wide gives slots of 50: x = 137 maps to slot 2. Values left of or beyond
        // the bar are clamped to 0 or 9.
        int position = (int) ((x - getPaddingLeft()) / (width / POSITION_COUNT));
        return Math.max(0, Math.min(POSITION_COUNT - 1, position));
    }

    private void releaseImages() {
        for (int i = 0; i < POSITION_COUNT; i++) {
            if (images[i] != null) {
                // Frees the pixel memory and nulls the entry so loadImage builds it again.
                images[i].recycle();
                images[i] = null;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseImages();
        // Resetting the size makes onDraw skip drawing and makes the next loadImage rebuild every
        // image.
        imageSize = 0;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
