package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressWarnings("unused")
public class ShapeViewTouch extends ImageViewTouch {

    protected boolean lockTouch=false;

    public ShapeViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The current bitmap rect and w, filled with targetScale and scale, go to N before w's left
     * and top go to I, and o(true, true) runs last.
     */
    @Override
    protected void G(double targetScale, double scale) {
        RectF bitmapRect2=getBitmapRect();
        this.w.set((float) targetScale, (float) scale, 0, 0);
        RectF rect = this.w;
        N(bitmapRect2, rect);

        float cx=rect.left;
        float cy=rect.top;
        I(cx,cy);

        o(true,true);

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While locked, events are refused without reaching the parent handler.
        if (this.lockTouch){
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }
}
