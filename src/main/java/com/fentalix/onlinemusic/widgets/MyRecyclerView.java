/*
 * Stops the list from scrolling while a touch lands on the visible music-controller area inside
 * one of its items. On each intercepted touch it walks the adapter positions and finds the first
 * laid-out item whose controller layout is visible. It then tests the touch point against that
 * layout's band across the item, switches scrolling on the LockLinearLayoutManager off or on to
 * match, and hands the event to the normal RecyclerView interception.
 */
package com.fentalix.onlinemusic.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.view.MyRelativeLayout;

public class MyRecyclerView extends RecyclerView {
    /**
     * True when the latest intercepted touch hit the controller band; reset at the start of every
     * intercept.
     */
    private boolean isLook = false;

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
     * The layout manager must be a LockLinearLayoutManager; any other layout manager makes the cast
     * below throw.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        isLook = false;
        Adapter adapter = getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                // findViewByPosition returns null for positions that are not laid out, so only
                // items currently attached are examined.
                View itemView = getLayoutManager().findViewByPosition(i);
                if (itemView == null)
                    continue;
                MyRelativeLayout musicLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
                // Only the first item with a visible controller is tested; the loop breaks after
                // it even if the touch misses that item.
                if (null != musicLayout && musicLayout.getVisibility() == VISIBLE) {
                    RectF rect = new RectF();
                    int itemLeft = itemView.getLeft();
                    int itemTop = itemView.getTop();
                    int musicTop = itemTop + musicLayout.getTop();
                    // The band spans the whole item width, and its top adds the controller's top
                    // (relative to the item) to the item's top, giving this view's coordinates, as
                    // e.getX/getY use. Example: item top 300, controller top 120, height 80 gives
                    // rows 420 to 500.
                    rect.set(itemLeft, musicTop, itemView.getRight(),musicTop+musicLayout.getHeight());
                    isLook = rect.contains(e.getX(), e.getY());
                    break;
                }
            }
        }
        ((LockLinearLayoutManager) getLayoutManager()).setScrollEnabled(!isLook);
        return super.onInterceptTouchEvent(e);
    }

}
