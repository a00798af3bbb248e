package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The strip of selected clips. While the touch border lock is on, only touches that start in its
 * visible band (the top borderHeight pixels) reach it; while an item is dragged the lock is off
 * so the drag can leave the strip.
 */
public class MySelectedRecyclerView extends RecyclerView {
    private int borderHeight = Integer.MAX_VALUE;
    private boolean touchBorderLock = true;

    public MySelectedRecyclerView(Context context) {
        super(context);
    }

    public MySelectedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySelectedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderHeight(int borderHeight) {
        this.borderHeight = borderHeight;
    }

    public void setTouchBorderLock(boolean touchBorderLock) {
        this.touchBorderLock = touchBorderLock;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchBorderLock && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() > borderHeight) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
