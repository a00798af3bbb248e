/*
 * Gates both touch paths of a ScrollView on one flag, which is set through setScroll and is true
 * at start.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling by touch can be switched off, e.g. while a child is being dragged.
 */
public class MyScrollView extends ScrollView {

    private boolean scroll = true;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, touches are never intercepted, so children keep receiving the whole gesture.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, super is not called and false is returned, so the view neither scrolls nor
        // claims the touch.
        return scroll && super.onTouchEvent(ev);
    }
}
