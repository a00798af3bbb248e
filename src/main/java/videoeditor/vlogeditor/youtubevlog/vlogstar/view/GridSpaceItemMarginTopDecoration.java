/*
 * Sets the top spacing of each item in a RecyclerView grid: items whose adapter position is at
 * least the span count get firstRowMargin, and all others get otherRowMargin.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置网格布局中每一项的上间距：第一行之后的项使用firstRowMargin，第一行使用otherRowMargin
 */

public class GridSpaceItemMarginTopDecoration extends RecyclerView.ItemDecoration {
    private int firstRowMargin;
    private int otherRowMargin;
    private int mSpanCount;


    public GridSpaceItemMarginTopDecoration( int spanCount,int firstRowMargin,int otherRowMargin) {
        this.mSpanCount = spanCount;
        this.firstRowMargin=firstRowMargin;
        this.otherRowMargin=otherRowMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With spanCount 3, positions 0–2 get otherRowMargin and position 3 onward get
        // firstRowMargin; a view without an adapter position (-1) also gets otherRowMargin.
        if(pos>=mSpanCount)
        {
            outRect.top = firstRowMargin;
        }else
        {
            outRect.top = otherRowMargin;
        }


    }
}
