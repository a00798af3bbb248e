package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gallery grid: touch can be blocked while its contents are being replaced, and it keeps
 * track of how far it has been scrolled.
 */
public class MyRecyclerView extends RecyclerView {
    private boolean canTouch = true;
    private boolean scrollable = true;
    private int scrolledY;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * canTouch false ignores every touch; scrollable false keeps taps but stops drags from
     * scrolling the grid.
     */
    public void setCanTouch(boolean canTouch, boolean scrollable) {
        this.canTouch = canTouch;
        this.scrollable = scrollable;
        if (!canTouch) {
            stopScroll();
        }
    }

    public void resetScrolledY() {
        scrolledY = 0;
    }


    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledY += dy;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return canTouch && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!scrollable && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
