/*
 * A LinearLayout that, once touched, stops its ancestors from intercepting touch events until the
 * finger lifts, so a drag inside it stays with this view.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SeekBarLayout extends LinearLayout {
    public SeekBarLayout(Context context) {
        this(context,null);
    }

    public SeekBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SeekBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // keep the parent from stealing the drag while the seek bar is touched
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true claims the gesture, so the following move and up events are
                // delivered here.
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting the finger lifts the block, letting the parent intercept later gestures
                // again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Up and every other action still get LinearLayout's default handling.
        return super.onTouchEvent(ev);
    }
}
