/*
 * Connects ItemTouchHelper drag events to the selected-clip list and an optional DragListener.
 * onSelectedChanged records where a drag starts and clears the remove flag, onMove swaps entries
 * and keeps the tracked position current, onChildDraw re-decides removal on every frame while the
 * finger is down, and clearView acts on the last decision and then resets state for the next drag.
 * Each listener call is skipped when no listener is set.
 */
package com.fentalix.mediafilemanage.utils;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import java.util.Collections;

/**
 * Long-press drag for the strip of selected clips: moving an item along the strip reorders it,
 * dragging it up out of the strip (by more than its own height) and releasing removes it.
 * Position 0 and the trailing spacer of the strip are not clips and never move; a move swaps the
 * two entries of SelectMediaAdapter.videoManageSelect.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        /**
         * Whether releasing now would remove the item.
         */
        void moveRemoveState(boolean remove);

        void remove(int position);

        void startDrag();

        void stopDrag(int position);

        /**
         * Two clips changed places; indices are list indices (adapter position - 1).
         */
        void swap(int srcPosition, int targetPosition);
    }

    /**
     * Optional; every use is null-checked.
     */
    private DragListener dragListener;
    /**
     * Last remove decision taken while the finger was down; clearView reads it on release.
     */
    private boolean removeState;
    /**
     * Adapter position the dragged item occupies now, updated on each move; NO_POSITION between
     * drags.
     */
    private int dragPosition = RecyclerView.NO_POSITION;

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Position 0 and non-item views get no flags, so ItemTouchHelper never starts a drag on
        // them.
        if (viewHolder.getAdapterPosition() <= 0 || viewHolder.getItemViewType() != SelectMediaAdapter.TYPE_ITEM) {
            return makeMovementFlags(0, 0);
        }
        // All four directions are allowed so an item can be pulled up out of the strip; swipe
        // flags stay 0.
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A clip cannot be dropped onto position 0 or onto a view that is not an item.
        if (from <= 0 || to <= 0 || recyclerView.getAdapter() == null || target.getItemViewType() != SelectMediaAdapter.TYPE_ITEM) {
            return false;
        }
        // List index is adapter position minus 1, since position 0 has no entry: moving from 3 to
        // 5 swaps indices 2 and 4.
        Collections.swap(SelectMediaAdapter.videoManageSelect, from - 1, to - 1);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        // notifyItemMoved describes a shift, not a swap, so a distant target must be moved back
        // too: for 2 to 5, the first call leaves a c d e b at 1..5, and moving 4 to 2 gives a e c
        // d b, matching the swap.
        if (Math.abs(to - from) > 1) {
            recyclerView.getAdapter().notifyItemMoved(from < to ? to - 1 : to + 1, from);
        }
        // Tracked so clearView reports where the item ended up.
        dragPosition = to;
        if (dragListener != null) {
            dragListener.swap(from - 1, to - 1);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On release ItemTouchHelper passes a null holder with the idle state, so only drag starts
        // are handled here.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            dragPosition = viewHolder.getAdapterPosition();
            removeState = false;
            if (dragListener != null) {
                dragListener.startDrag();
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }
        // dY is negative upward; a 100 px tall item must be dragged more than 100 px up, dY below
        // -100, to count as removed.
        boolean remove = -dY > viewHolder.itemView.getHeight();
        // Frames drawn while the item settles after release are not active, so they cannot
        // overwrite the decision made at release.
        if (isCurrentlyActive) {
            removeState = remove;
            if (dragListener != null) {
                dragListener.moveRemoveState(remove);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Falls back to the holder's own position when no drag position was recorded.
        int position = dragPosition != RecyclerView.NO_POSITION ? dragPosition : viewHolder.getAdapterPosition();
        if (dragListener != null) {
            // The view is hidden first so the item, already back in its slot after
            // super.clearView, is not seen while the listener removes it.
            if (removeState && position > 0) {
                viewHolder.itemView.setVisibility(android.view.View.INVISIBLE);
                dragListener.remove(position);
            }
            dragListener.stopDrag(position);
        }
        // Reset so the next drag starts clean.
        removeState = false;
        dragPosition = RecyclerView.NO_POSITION;
    }
}
