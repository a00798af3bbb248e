/*
 * Extends the AppCompat seek bar so that it draws the current progress as a number centred on the
 * thumb and reports the thumb's left x with each progress change. setOnSeekBarChangeListener wraps
 * the three-method listener in a platform listener and computes the position with getThumbLeft on
 * each change. onDraw draws the text on top of the bar, and showThumbText turns the number on or
 * off.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that can write its value on the thumb. Its listener also gets the x position of the
 * thumb's left edge in the bar.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    public interface OnTextSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float left);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * White, centre-aligned 10sp text; the centre alignment lets onDraw pass the thumb's centre x
     * directly.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private boolean showThumbText = true;

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    public void showThumbText(boolean show) {
        showThumbText = show;
        invalidate();
    }

    /**
     * Overloads the platform setter rather than overriding it. The fromUser flag is dropped, so
     * changes from code and from touch are reported alike; null clears the listener.
     */
    public void setOnSeekBarChangeListener(final OnTextSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, getThumbLeft());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    private float getThumbLeft() {
        // Prefers the thumb drawable's bounds, which are relative to the padded track, so left
        // padding minus the thumb offset turns them into view x.
        if (getThumb() != null && !getThumb().getBounds().isEmpty()) {
            return getPaddingLeft() - getThumbOffset() + getThumb().getBounds().left;
        }
        // Before the thumb is laid out, estimates x from the progress. With min 0, max 100,
        // progress 25, width 220 and 10 px padding on each side, x = 10 + 0.25 * 200 = 60.
        int range = getMax() - getMin();
        // A zero or negative range gives ratio 0, the left end of the track.
        float ratio = range > 0 ? (getProgress() - getMin()) / (float) range : 0f;
        return getPaddingLeft() + ratio * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showThumbText || getThumb() == null) {
            return;
        }
        Rect thumb = getThumb().getBounds();
        String text = String.valueOf(getProgress());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Uses the same view-x conversion as getThumbLeft, applied to the thumb's centre.
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        // drawText takes a baseline, so half the text height is added to the thumb's centre y to
        // centre the digits vertically on the thumb.
        float y = getPaddingTop() + thumb.exactCenterY() + textBounds.height() / 2f;
        canvas.drawText(text, x, y, textPaint);
    }
}
