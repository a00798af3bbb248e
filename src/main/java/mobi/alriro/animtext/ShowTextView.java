/*
 * Draws charSequence three times as a test of canvas rotation: yellow at baseline 40, black
 * rotated 45° about (540, 300), and blue upright at baseline 130. Nothing is drawn while
 * charSequence is null.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ShowTextView extends View {
    public Paint paint;
    public CharSequence charSequence;
    public ShowTextView(Context context) {
        super(context);
        paint=new Paint();
    }

    public ShowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
    }

    public ShowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This black is replaced by yellow whenever there is text, so it has no effect on what is
        // drawn.
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        if(charSequence!=null) {

            paint.setColor(Color.YELLOW);
            canvas.drawText(charSequence, 0, charSequence.length(), 0, 40, paint);
            // The pivot is fixed in pixels and does not depend on the view's size.
            canvas.rotate(45, 540, 300);
            paint.setColor(Color.BLACK);
            canvas.drawText(charSequence, 0, charSequence.length(), 0, 40, paint);
            // Rotating back by −45° restores the canvas, so the blue copy is drawn upright.
            canvas.rotate(-45, 540, 300);
            paint.setColor(Color.BLUE);
            canvas.drawText(charSequence, 0, charSequence.length(), 0, 130, paint);
        }
    }
}
