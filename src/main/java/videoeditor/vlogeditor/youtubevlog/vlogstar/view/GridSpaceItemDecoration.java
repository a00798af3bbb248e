/*
 * Computes each grid cell's offsets from its adapter position alone. The column comes from the
 * position, and a top is added only past the first row.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局的间距：行与行之间rowSpacing，列与列之间columnSpacing，外边不留间距
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int column = pos % spanCount;
        // 每列分到相同的总间距，相邻两项的间距之和为columnSpacing
        outRect.left = column * columnSpacing / spanCount;
        // With 3 columns and spacing 30, the lefts are 0, 10, 20 and the rights 20, 10, 0. Each
        // column loses 20 and neighbours end up 30 apart.
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Rows after the first get the row gap above them; bottoms stay 0.
        if (pos >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
