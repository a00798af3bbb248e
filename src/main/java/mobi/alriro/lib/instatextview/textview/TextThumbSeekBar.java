/*
 * Wraps the platform seek bar listener so callers get progress both as an int and as a fraction of
 * getMax, and draws the current progress number centred on the thumb after the normal drawing of
 * each frame.
 */
package mobi.alriro.lib.instatextview.textview;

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
 * A seek bar that writes its value on the thumb. Its listener also gets the position as a
 * fraction of the range.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    public interface OnIndicatorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float progressFloat);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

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

    /**
     * This overloads rather than overrides the platform setter, because the parameter type
     * differs; passing null removes the listener. The fraction uses the max read at callback time:
     * progress 25 of max 100 gives 0.25, and a max of 0 gives 0 instead of dividing by zero. The
     * fromUser flag is not passed on.
     */
    public void setOnSeekBarChangeListener(final OnIndicatorSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int max = getMax();
                listener.onProgressChanged(seekBar, progress, max > 0 ? progress / (float) max : 0f);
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

    /**
     * Runs after the base drawing so the number sits on top of the thumb; with no thumb drawable
     * there is nowhere to place it.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() == null) {
            return;
        }
        Rect thumb = getThumb().getBounds();
        String text = String.valueOf(getProgress());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The thumb's bounds are measured inside the padding and shifted by the thumb offset when
        // the seek bar draws it, so the same shift is applied to reach canvas coordinates.
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        // Text is drawn from its baseline, so half the measured text height is added to the thumb
        // centre to centre the digits; text 10 px tall gets a baseline 5 px below the centre.
        float y = getPaddingTop() + thumb.exactCenterY() + textBounds.height() / 2f;
        canvas.drawText(text, x, y, textPaint);
    }
}
