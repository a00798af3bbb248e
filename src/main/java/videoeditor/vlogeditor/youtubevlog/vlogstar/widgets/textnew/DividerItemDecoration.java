/*
 * Draws a solid divider of a set height and color below each RecyclerView item except the
 * adapter's last one. getItemOffsets reserves that height under each item, and onDraw paints a
 * rectangle into the reserved space. The rectangle spans the parent's width minus its left and
 * right padding. Both methods skip the last adapter position, so no gap and no line follow the
 * final item.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint = new Paint();

    public DividerItemDecoration(int dividerHeight, int dividerColor) {
        paint.setColor(dividerColor);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, with 5 items, positions 0 to 3 get bottom = dividerHeight and position 4
        // keeps a zero offset.
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // 最后一个item底部不需要divider
        if (itemPosition == itemCount - 1) {
            return;
        }
        outRect.bottom = dividerHeight;
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        // 最后一个item下面不需要divider
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == itemCount - 1) {
                continue;
            }
            // The rectangle runs from the child's bottom edge down by dividerHeight, which is the
            // space getItemOffsets reserved.
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
