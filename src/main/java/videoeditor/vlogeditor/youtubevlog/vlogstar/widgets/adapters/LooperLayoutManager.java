/*
 * Lays children out left to right on one row at top 0 and handles horizontal scrolling itself.
 * Positions go through a layout index, which is the adapter position or its mirror when reverse
 * layout is on, so the same code serves both orders. A layout keeps the first visible item and its
 * offset. A scroll adds views on the side being revealed, wrapping from the last index to the
 * first when looping, then moves all children and recycles those that are fully off screen.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal layout manager. With looping enabled the first item follows the last one again, so
 * the list can be scrolled without end; otherwise it scrolls like a plain horizontal list.
 */
public class LooperLayoutManager extends RecyclerView.LayoutManager {

    private boolean looperEnable = true;

    private boolean reverseLayout = false;

    public void setLooperEnable(boolean looperEnable) {
        this.looperEnable = looperEnable;
    }

    /**
     * Shows the items from the last one to the first one.
     */
    public void setReverseLayout(boolean reverseLayout) {
        if (this.reverseLayout != reverseLayout) {
            this.reverseLayout = reverseLayout;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Pre-layout passes are skipped; only the real layout places views.
        if (state.isPreLayout()) {
            return;
        }
        int start = 0;
        int left = 0;
        // Restarts from the item currently first on screen and its left edge, so a relayout does
        // not jump back to the start.
        if (getChildCount() > 0) {
            View first = getChildAt(0);
            start = toLayoutIndex(getPosition(first));
            left = getDecoratedLeft(first);
        }
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Falls back to the start when the remembered index is out of range, e.g. after items were
        // removed.
        if (start < 0 || start >= count) {
            start = 0;
            left = 0;
        }
        // Without looping, layout ends at the last item; e.g. 10 items starting at index 7 give 3
        // views at most.
        int limit = looperEnable ? count : count - start;
        // Stops once a child starts past the right edge. With looping at most count views are
        // added, so each item appears once per pass.
        for (int n = 0; n < limit && left <= getWidth(); n++) {
            View child = addItem(recycler, (start + n) % count, -1);
            int width = getDecoratedMeasuredWidth(child);
            layoutDecorated(child, left, 0, left + width, getDecoratedMeasuredHeight(child));
            left += width;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        // dx > 0 reveals content on the right and dx < 0 on the left. fill returns how far the row
        // can actually move.
        int travel = fill(dx, recycler);
        if (travel == 0) {
            return 0;
        }
        offsetChildrenHorizontal(-travel);
        // Recycled after the offset, so only views that have already scrolled out are dropped.
        recycleHidden(recycler);
        return travel;
    }

    private int fill(int dx, RecyclerView.Recycler recycler) {
        int count = getItemCount();
        if (dx > 0) {
            while (true) {
                View last = getChildAt(getChildCount() - 1);
                int right = getDecoratedRight(last);
                // Enough content lies beyond the right edge to cover dx.
                if (right - dx > getWidth()) {
                    return dx;
                }
                int next = toLayoutIndex(getPosition(last)) + 1;
                if (next >= count) {
                    if (!looperEnable) {
                        // Clamps to the space left at the end: width 1000, last right edge 1040
                        // and dx 100 give 40. An end already inside the view gives 0.
                        return Math.max(0, Math.min(dx, right - getWidth()));
                    }
                    next = 0;
                }
                View child = addItem(recycler, next, -1);
                int width = getDecoratedMeasuredWidth(child);
                layoutDecorated(child, right, 0, right + width, getDecoratedMeasuredHeight(child));
            }
        } else {
            while (true) {
                View first = getChildAt(0);
                int left = getDecoratedLeft(first);
                if (left - dx < 0) {
                    return dx;
                }
                int previous = toLayoutIndex(getPosition(first)) - 1;
                if (previous < 0) {
                    if (!looperEnable) {
                        // Mirror clamp at the start: a first left edge of -30 with dx -100 gives
                        // -30.
                        return Math.min(0, Math.max(dx, left));
                    }
                    previous = count - 1;
                }
                // Inserted at index 0 so child order stays left to right, which fill and
                // onLayoutChildren rely on when they read the first and last child.
                View child = addItem(recycler, previous, 0);
                int width = getDecoratedMeasuredWidth(child);
                layoutDecorated(child, left - width, 0, left, getDecoratedMeasuredHeight(child));
            }
        }
    }

    private View addItem(RecyclerView.Recycler recycler, int layoutIndex, int index) {
        View child = recycler.getViewForPosition(toAdapterPosition(layoutIndex));
        if (index < 0) {
            addView(child);
        } else {
            addView(child, index);
        }
        measureChildWithMargins(child, 0, 0);
        return child;
    }

    private void recycleHidden(RecyclerView.Recycler recycler) {
        // Walks backward because removing a child shifts the indexes of the children after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedRight(child) < 0 || getDecoratedLeft(child) > getWidth()) {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    private int toAdapterPosition(int layoutIndex) {
        // Mirror mapping: with 5 items, layout index 0 is adapter position 4. The same formula is
        // its own inverse.
        return reverseLayout ? getItemCount() - 1 - layoutIndex : layoutIndex;
    }

    private int toLayoutIndex(int adapterPosition) {
        return reverseLayout ? getItemCount() - 1 - adapterPosition : adapterPosition;
    }
}
