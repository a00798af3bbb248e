package com.fentalix.mediafilemanage.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.decoration.base.OnGroupClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a header view above the first item of every group of a list. Items belong to the same
 * group while the listener gives them the same group name; positions past the end of the list
 * have a null name. In a grid the whole first row of a group is pushed down by the header, and
 * {@link #resetSpan} makes every group start on a new row. A header whose view is GONE takes no
 * space.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    public interface PowerGroupListener {
        String getGroupName(int position);

        View getGroupView(int position);
    }

    protected final PowerGroupListener groupListener;
    protected int groupHeight;
    protected boolean cacheEnable = true;
    protected OnGroupClickListener onGroupClickListener;

    private final Map<String, View> viewCache = new HashMap<>();
    private final List<HeaderArea> headerAreas = new ArrayList<>();
    private RecyclerView touchTarget;

    protected SectionDecoration(PowerGroupListener groupListener) {
        this.groupListener = groupListener;
    }

    public int getGroupHeight() {
        return groupHeight;
    }

    public String getGroupName(int position) {
        if (position < 0) {
            return null;
        }
        return groupListener.getGroupName(position);
    }

    /**
     * Whether position starts a group: the first item, or one whose name differs from the item
     * before it.
     */
    public boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        return !TextUtils.equals(getGroupName(position), getGroupName(position - 1));
    }

    /**
     * Lets the last item of every group fill the rest of its row, so each group starts a row.
     */
    public void resetSpan(RecyclerView recyclerView, GridLayoutManager gridLayoutManager) {
        final int spanCount = gridLayoutManager.getSpanCount();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (!isFirstInGroup(position + 1)) {
                    return 1;
                }
                int first = position;
                while (first > 0 && !isFirstInGroup(first)) {
                    first--;
                }
                return spanCount - (position - first) % spanCount;
            }
        });
    }

    /**
     * Drops the cached header views, so they are built again from the listener.
     */
    public void clearCache() {
        viewCache.clear();
    }

    /**
     * The header view of the group starting at position, measured to width; null when the
     * listener gives none.
     */
    protected View obtainGroupView(int position, int width) {
        String name = getGroupName(position);
        View view = cacheEnable && name != null ? viewCache.get(name) : null;
        if (view == null) {
            view = groupListener.getGroupView(position);
            if (view == null) {
                return null;
            }
            if (cacheEnable && name != null) {
                viewCache.put(name, view);
            }
        }
        if (view.isLayoutRequested() || view.getWidth() != width || view.getHeight() != groupHeight) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(width, groupHeight));
            }
            layOutGroupView(view, width);
        }
        return view;
    }

    private void layOutGroupView(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, groupHeight);
    }

    /**
     * Called before a header view is drawn again, to bring it up to date.
     */
    protected void onBindGroupView(View view, int position) {
    }

    /**
     * Space the header of the group starting at position takes: 0 when it has no visible view.
     */
    public int getHeaderHeight(int position, int width) {
        View view = obtainGroupView(position, width);
        return view == null || view.getVisibility() == View.GONE ? 0 : groupHeight;
    }

    /**
     * Space above the group starting at position.
     */
    protected int getGroupTopSpace(int position, int width) {
        return getHeaderHeight(position, width);
    }

    /**
     * Draws the header of the group starting at position with its bottom at bottom; returns the
     * height drawn.
     */
    public int drawHeader(Canvas canvas, int position, int left, int bottom, int width) {
        View view = obtainGroupView(position, width);
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        onBindGroupView(view, position);
        if (view.isLayoutRequested()) {
            layOutGroupView(view, width);
        }
        int top = bottom - groupHeight;
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
        headerAreas.add(new HeaderArea(new Rect(left, top, left + width, bottom), position, view));
        return groupHeight;
    }

    /**
     * Draws the headers of the groups starting above the child at position; the child's top is
     * childTop.
     */
    protected void drawGroupHeaders(Canvas canvas, int position, int left, int childTop, int width) {
        drawHeader(canvas, position, left, childTop, width);
    }

    private static int contentWidth(RecyclerView parent) {
        return Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        for (int i = 0; i < spanCount && position - i >= 0; i++) {
            if (isFirstInGroup(position - i)) {
                outRect.top = getGroupTopSpace(position - i, contentWidth(parent));
                return;
            }
        }
    }

    /**
     * Forgets where headers were drawn; called before each pass of drawing.
     */
    public void clearHeaderAreas() {
        headerAreas.clear();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attachTouch(parent);
        clearHeaderAreas();
        int left = parent.getPaddingLeft();
        int width = contentWidth(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isFirstInGroup(position)) {
                continue;
            }
            drawGroupHeaders(c, position, left, child.getTop() + Math.round(child.getTranslationY()), width);
        }
    }

    private void attachTouch(RecyclerView parent) {
        if (touchTarget == parent || onGroupClickListener == null) {
            return;
        }
        touchTarget = parent;
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return dispatchClick((int) e.getX(), (int) e.getY(), onGroupClickListener);
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * Reports a tap at (x, y) to listener when it falls on a header drawn in the last pass.
     */
    public boolean dispatchClick(int x, int y, OnGroupClickListener listener) {
        for (HeaderArea area : headerAreas) {
            if (area.rect.contains(x, y)) {
                View hit = findClickedView(area.view, x - area.rect.left, y - area.rect.top);
                listener.onClick(area.position, hit.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * The innermost clickable view under the point (in view's coordinates), else view itself.
     */
    private static View findClickedView(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE
                        || x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y >= child.getBottom()) {
                    continue;
                }
                View hit = findClickedView(child, x - child.getLeft(), y - child.getTop());
                if (hit != child || child.isClickable()) {
                    return hit;
                }
            }
        }
        return view;
    }

    private static final class HeaderArea {
        final Rect rect;
        final int position;
        final View view;

        HeaderArea(Rect rect, int position, View view) {
            this.rect = rect;
            this.position = position;
            this.view = view;
        }
    }
}
