/*
 * Wraps a FrameLayout whose children can be cut off from touch input. While isCanTouch is false,
 * the layout claims every touch event, so its children receive none. When it is true,
 * FrameLayout's normal intercept rule applies.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class InterceptionEventFragment extends FrameLayout {

    private boolean isCanTouch = true;

    public InterceptionEventFragment(@NonNull Context context) {
        super(context);
    }

    public InterceptionEventFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptionEventFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterceptionEventFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanTouch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Intercepting sends the rest of the gesture to this layout's own onTouchEvent; a
            // child already handling the gesture gets ACTION_CANCEL.
            return true;
        }
    }

    public boolean isCanTouch() {
        return isCanTouch;
    }

    public void setCanTouch(boolean canTouch) {
        isCanTouch = canTouch;
    }
}
