/*
 * Draws multi-line text as a movable overlay: the lines are laid out by hand into an offscreen
 * bitmap, and that bitmap is drawn at offsetX/offsetY, so moving the text only needs invalidate
 * and no new layout. onSizeChanged creates the bitmap and its canvas and computes contentRect,
 * touchBounds and closeButtonRect around the view centre. onDraw repaints the bitmap from those
 * rectangles and the stored style fields. onTouchEvent drags the bitmap when one finger starts
 * inside contentRect, and adds up a rotation angle from two fingers.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    /**
     * Box used for the background fill, the border and the close button position. It is
     * contentRect clamped 50 px inside the view and then widened, in bitmap coordinates.
     */
    private RectF touchBounds;
    private Paint.Align align = Paint.Align.LEFT;
    /**
     * Box of the laid-out text in bitmap coordinates, centred on the view; containsTouch hit-tests
     * against it after removing the drag offset.
     */
    private RectF contentRect;
    private float maxLineWidth = 0;
    private boolean drawBorder = false;
    private boolean drawCloseButton = false;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean useBorder;
    private Paint textPaint;
    private Paint borderPaint;
    /**
     * Extra gap in pixels added between lines when drawing, on top of the font height.
     */
    private float lineSpacing;
    private boolean dragging;
    private float centerX, centerY;
    private float lineHeight;
    private Paint.FontMetrics fontMetrics;
    private String text;
    private String[] lines;
    private float padding;
    private Rect closeButtonRect;
    /**
     * Drag offset in view pixels at which the bitmap is drawn; changed by dragging or by the
     * setters.
     */
    private float offsetX, offsetY;
    private float lastTouchX, lastTouchY;
    /**
     * Sum of the angle changes of two-finger gestures, in degrees; previousAngle holds the angle
     * from the last event, so each move adds only the change.
     */
    private float rotationAngle;
    private float previousAngle;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private boolean hasBackground = false;
    private boolean useShadow;
    private float shadowRadius, shadowDx, shadowDy;
    private int shadowColor;
    private Typeface typeface;
    private int textColor = Color.WHITE;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private float letterSpacing;
    private int closeButtonSize;

    public CustomTextView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from the second pointer to the first. For
     * example, a second pointer 100 px left of and 100 px above the first gives atan2(100, 100) =
     * 45. The event must hold at least two pointers.
     */
    private float calculateAngle(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        // Text size is set only here; strokePaint below copies it, so fill and outline glyphs stay
        // the same size.
        textPaint.setTextSize(150f);
        textPaint.setTextAlign(align);
        // Default text shown until setText replaces it; lines must be filled before any measure or
        // draw, since onMeasure, onSizeChanged and onDraw all iterate it.
        text = "Hellofgsdgdsfads\ndsfads\nadsfasdf\ndsfdas";
        lines = text.split("\n");
        padding = 0f;
        closeButtonSize = 70;

        // Initialize border paint
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10f);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setColor(Color.WHITE);

        setLayerType(LAYER_TYPE_HARDWARE, null);

        contentRect = new RectF();
        touchBounds = new RectF();
        fontMetrics = new Paint.FontMetrics();
        // Copy made after textPaint is configured, so it inherits size and alignment and differs
        // in drawing outlines.
        strokePaint = new Paint(textPaint);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        closeButtonRect = new Rect();
        rotationAngle = 0f;
        previousAngle = 0f;
    }

    /**
     * The style setters only store values and invalidate, and this copies them onto both paints
     * at the start of every draw. The shadow is applied only while useShadow is true.
     */
    private void applyPaintStyle() {
        textPaint.setColor(textColor);
        textPaint.setTextAlign(align);

        strokePaint.setTextAlign(align);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        textPaint.setLetterSpacing(letterSpacing);
        strokePaint.setLetterSpacing(letterSpacing);

        if (useShadow) {
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            textPaint.clearShadowLayer();
            strokePaint.clearShadowLayer();
        }
        textPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
    }

    public boolean containsTouch(float x, float y) {
        // contentRect is in bitmap coordinates while x and y are in view coordinates, so the drag
        // offset is removed first. The casts truncate, e.g. x = 120.9 with offsetX = 20 tests 100.
        return contentRect.contains((int) (x - offsetX), (int) (y - offsetY));
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public RectF getTouchBound() {
        return touchBounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run before the measuring below, since letter spacing and typeface change
        // measureText results.
        applyPaintStyle();

        // this.canvas draws into the bitmap made in onSizeChanged, so that method must have run
        // before the first draw. CLEAR wipes the previous frame so moved or shortened text leaves
        // no trace.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        textPaint.getFontMetrics(fontMetrics);
        // Height of one line from ascent (negative) to descent, without leading.
        lineHeight = fontMetrics.descent - fontMetrics.ascent;

        float maxTextWidth = 0;
        for (String line : lines) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(line));
        }
        // Background goes in before any text so the text lies on top of it.
        if (hasBackground) {
            this.canvas.drawRect(touchBounds, backgroundPaint);
        }

        // The first baseline sits |ascent| below contentRect.top, so the tallest glyphs touch the
        // top of the box.
        float startY = Math.abs(fontMetrics.ascent);

        for (String line : lines) {
            float startX;
            // LEFT starts each line at touchBounds.left plus padding; CENTER draws around centerX
            // because the paint align is CENTER; RIGHT ends each line at centerX + maxTextWidth /
            // 2, so with centerX 435 and maxTextWidth 600 every right edge is at 735.
            if (align == Paint.Align.LEFT) {
                startX = touchBounds.left + padding; // Align left text to the left
            } else if (align == Paint.Align.CENTER) {
                startX = centerX;
            } else {
                startX = centerX + maxTextWidth / 2;
            }
            // The outline is drawn first so the fill covers its inner half.
            if (useBorder) {
                this.canvas.drawText(line, startX, contentRect.top + startY, strokePaint);
            }
            this.canvas.drawText(line, startX, contentRect.top + startY, textPaint);
            // Each next baseline moves down one font height plus lineSpacing.
            startY += lineHeight + lineSpacing;
        }
        // The border is stroked after the text, so it lies over any glyphs that reach touchBounds.
        if (drawBorder) {
            this.canvas.drawRect(touchBounds, borderPaint);
        }
        // The finished bitmap is drawn onto the view canvas at the drag offset; the view itself
        // does not move.
        canvas.drawBitmap(bitmap, offsetX, offsetY, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Typeface is applied here because applyPaintStyle may not have run before the first
        // measure.
        textPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        textPaint.getFontMetrics(fontMetrics);
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;
        // This local lineSpacing is the font leading and hides the field, so setLineSpacing does
        // not change the measured size.
        float lineSpacing = fontMetrics.leading;

        float maxTextWidth = 0;
        for (String line : lines) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(line));
        }

        int width;
        int height;

        // Example outside EXACTLY with maxTextWidth 600, padding 0 and strokeWidth 0: width = 600
        // + 70 + 60 = 730, reported as 870; four 176 px lines with zero leading give 704 + 70 =
        // 774, reported as 914.
        width = (widthMode == MeasureSpec.EXACTLY) ? widthSize :
                (int) (maxTextWidth + 2 * padding + closeButtonSize + strokeWidth + 60);
        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize :
                (int) (lineHeight * lines.length + lineSpacing * (lines.length - 1) + 2 * padding + closeButtonSize + strokeWidth);
        // Outside EXACTLY mode, the reported size also grows by twice the close button size plus
        // twice the stroke width. In EXACTLY mode, that axis keeps the spec size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : (int) (width + closeButtonSize * 2 + strokeWidth * 2),
                heightMode == MeasureSpec.EXACTLY ? height : (int) (height + closeButtonSize * 2 + strokeWidth * 2));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        textPaint.setTypeface(typeface);
        // The bitmap is kept when its size already matches, as when setText calls this with an
        // unchanged size; a zero width or height makes createBitmap throw.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        centerX = (float) width / 2;
        centerY = (float) height / 2;
        // A new Canvas is bound to the bitmap on every call, even when the bitmap was kept.
        canvas = new Canvas(bitmap);
        textPaint.getFontMetrics(fontMetrics);
        lineHeight = fontMetrics.descent - fontMetrics.ascent;
        float leading = fontMetrics.leading;

        // maxLineWidth starts again from 0, so the box fits the current lines and not a wider
        // text set before.
        maxLineWidth = 0;
        for (String line : lines) {
            float lineWidth = textPaint.measureText(line);
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }

        // Calculate content dimensions
        float contentWidth = maxLineWidth + 2 * padding;
        // n lines with n - 1 leading gaps plus padding on both sides: four 176 px lines with
        // leading 0 and padding 10 give 704 + 20 = 724.
        float totalTextHeight = (lineHeight + leading) * lines.length - leading + 2 * padding;

        // Apply alignment
        float contentLeft;
        // All three branches reduce to centerX - maxLineWidth / 2 - padding: with centerX 435,
        // maxLineWidth 600 and padding 10 each gives 125.
        if (align == Paint.Align.LEFT) {
            contentLeft = centerX - (maxLineWidth / 2) - padding; // Align left text to the left
        } else if (align == Paint.Align.CENTER){
            contentLeft = centerX - (contentWidth / 2); // Center the text in the view
        } else {
            contentLeft = centerX - contentWidth + (maxLineWidth / 2) + padding;
        }

        // Centres the block vertically. The bottom set below also adds lineSpacing once per gap,
        // matching the step onDraw uses between baselines.
        float contentTop = centerY - (totalTextHeight / 2);

        // Set the content bounds
        contentRect.set(
                contentLeft,
                contentTop,
                contentLeft + contentWidth,
                contentTop + totalTextHeight + lineSpacing * (lines.length - 1)
        );

        // The box is clamped to a 50 px inset from each view edge, then grown by strokeWidth + 10
        // sideways and 40 up and down; e.g. with width 870 a content right of 745 stays 745, since
        // the limit is 820.
        int l_x = 50, h_x = width - 50, l_y = 50, h_y = height - 50;
        float leftBound = Math.max(l_x, contentRect.left);
        float topBound = Math.max(l_y, contentRect.top);
        float rightBound = Math.min(h_x, contentRect.right);
        float bottomBound = Math.min(h_y, contentRect.bottom);

        touchBounds.set(leftBound - strokeWidth - 10, topBound - 40, rightBound + strokeWidth + 10, bottomBound + 40);

        // closeButtonSize / 2 is integer division, 35 for 70, so the 70 px square spans right - 35
        // to right + 35 and top - 35 to top + 35, centred on the top-right corner of touchBounds.
        int cx = (int) (touchBounds.right + closeButtonSize / 2), cy = (int) (touchBounds.top - closeButtonSize / 2);
        closeButtonRect.set(
                cx - closeButtonSize,
                cy,
                cx,
                cy + closeButtonSize
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask below strips the pointer-index bits from this value.
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        float focusX = 0f, focusY = 0f;
        // Focus is the mean of all pointer positions, so a drag follows the centre of the fingers;
        // with one pointer it is that pointer.
        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }
        focusX /= pointerCount;
        focusY /= pointerCount;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = focusX;
                lastTouchY = focusY;
                // A drag starts only when the first finger lands inside the text box.
                if (containsTouch(focusX, focusY)) {
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The offset grows by the focus change since the last event: focus moving from
                    // (100, 200) to (130, 190) shifts the text 30 right and 10 up.
                    float dx = focusX - lastTouchX;
                    float dy = focusY - lastTouchY;
                    offsetX += dx;
                    offsetY += dy;
                    invalidate();
                } else if (pointerCount == 2) {
                    float angle = calculateAngle(event);
                    rotationAngle += angle - previousAngle;
                    previousAngle = angle;
                    invalidate();
                }
                // Updated in both branches so the next delta is measured from this event.
                lastTouchX = focusX;
                lastTouchY = focusY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag until the next ACTION_DOWN, and the starting angle
                // is recorded so the first move adds only the change from here.
                dragging = false;
                previousAngle = calculateAngle(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:{
                // When pointer id 0 or 1 leaves, lastTouch moves to the other of the first two
                // pointer indexes; any other id keeps the old value.
                int leavingPointerId = event.getPointerId(event.getActionIndex());

                if (leavingPointerId == 0) {
                    lastTouchX = event.getX(1);
                    lastTouchY = event.getY(1);
                } else if (leavingPointerId == 1) {
                    lastTouchX = event.getX(0);
                    lastTouchY = event.getY(0);
                }
                break;
            }
        }
        // Returns true for every event, so this view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Does not call super: the colour fills touchBounds inside the bitmap, not the whole view,
        // and once set the fill stays on.
        hasBackground = true;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setDrawBorderAndCloseButton(boolean drawable) {
        // The border is stroked over touchBounds in onDraw while this is true.
        drawBorder = drawable;
        drawCloseButton = drawable;
        invalidate();
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        // Stored for applyPaintStyle instead of passed to super, so it reaches both custom paints.
        this.letterSpacing = letterSpacing;
        invalidate();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        invalidate();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        invalidate();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    /**
     * Only invalidates: contentRect and touchBounds keep the old padding until onSizeChanged runs
     * again, as it does from setText, while onDraw uses the new value at once for LEFT alignment.
     */
    public void setPadding(int padding) {
        this.padding = (float) padding;
        invalidate();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        // super keeps the TextView shadow as well; the stored values reach the custom paints only
        // while setUseShadow(true) is in effect.
        super.setShadowLayer(radius, dx, dy, shadowColor);
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    /**
     * Used in measuring, in widening touchBounds and as the outline width of strokePaint.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * Requests a layout so the measured size follows the new lines. onSizeChanged runs only when
     * the size changes, so once the view has a bitmap it is also called here to fit contentRect
     * and touchBounds to the new lines. A null text throws, and split drops trailing empty lines,
     * so "a\n" gives one line.
     */
    public void setText(String text) {
        this.text = text;
        this.lines = text.split("\n");
        requestLayout();
        if (bitmap != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }

    public void setTextAlignment(Paint.Align align) {
        this.align = align;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Overrides TextView's colour, so the value reaches only textPaint, through
        // applyPaintStyle.
        this.textColor = color;
        invalidate();
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Applied to the paints at the next measure, size change or draw.
        this.typeface = tf;
        invalidate();
    }

    public void setUseBorder(boolean useBorder){
        // No invalidate here, so the change shows on the next draw.
        this.useBorder = useBorder;
    }
    public void setUseShadow(boolean useShadow) {
        // No invalidate here either; the shadow is set or cleared on the next draw.
        this.useShadow = useShadow;
    }

    @Override
    public String getText() {
        // Returns the string set by setText, not TextView's own text.
        return text;
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        initAttributes(context, attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
    }

}
