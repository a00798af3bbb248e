/*
 * Gives every grid cell the same space on all sides, so the gaps between columns match the outer
 * margins.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等距间隔：每列之间和四周都留出相同的间距
 */
public class LatticeItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    /**
     * @param space     间距（像素）
     * @param spanCount 列数，与网格布局的列数一致
     */
    public LatticeItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return;
        }
        int column = position % spanCount;
        // Column c of n gets left space - c*space/n and right (c+1)*space/n. With space 30 and 3
        // columns, the lefts are 30, 20, 10 and the rights 10, 20, 30, so neighbours add to 30.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top, and every item gets a bottom, which leaves one space
        // between rows.
        if (position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
