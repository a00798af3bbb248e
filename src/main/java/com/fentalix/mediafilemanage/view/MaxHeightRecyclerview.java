/*
 * Caps the height the list may take at 60 % of the display height by rewriting the height measure
 * spec before RecyclerView measures, so short content wraps and longer content scrolls inside the
 * cap.
 */
package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that grows with its content up to 60 % of the screen height, then scrolls.
 */
public class MaxHeightRecyclerview extends RecyclerView {
    private static final float MAX_SCREEN_FRACTION = 0.6f;

    public MaxHeightRecyclerview(Context context) {
        super(context);
    }

    public MaxHeightRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * MAX_SCREEN_FRACTION);
        int mode = MeasureSpec.getMode(heightSpec);
        int size = MeasureSpec.getSize(heightSpec);
        // UNSPECIFIED offers no size, so the cap alone applies; otherwise the smaller wins. On a
        // 2000 px display the cap is 1200, so a parent offering 1500 gets 1200.
        int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
        // AT_MOST lets content shorter than the limit wrap, even when the parent asked for an
        // exact size.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
