/*
 * Adds the same bottom offset to every item and draws nothing, so each gap shows the list's
 * background.
 */
package com.fentalix.mediafilemanage.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 dp gap under every row of the folder lists.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 1 dp in whole pixels, at least 1: density 2.75 gives 3 px, density 0.4 rounds to 0 and
        // is raised to 1.
        outRect.bottom = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
    }
}
