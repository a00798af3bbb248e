/*
 * Sets the horizontal spacing of items in a horizontal RecyclerView. The outer ends get a margin,
 * inner gaps are split in half between neighbors, and one chosen index can get its own left
 * spacing. All sizes are given in dp and converted to pixels once, in the constructors.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.DensityUtil;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int specialSpace;
    private int margin;
    /**
     * -1 means no special item in the first constructor, where specialSpace stays 0.
     */
    private int itemIndex=-1;

    public HorizontalItemDecoration(float space, float margin, Context context) {
        this.space = DensityUtil.dip2px(context, space);
        this.margin = DensityUtil.dip2px(context, margin);
    }

    public HorizontalItemDecoration(float space, float margin, int itemIndex, float specialSpace, Context context) {
        this.space = DensityUtil.dip2px(context, space);
        this.specialSpace = DensityUtil.dip2px(context, specialSpace);
        this.margin = DensityUtil.dip2px(context, margin);
        this.itemIndex = itemIndex;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if(parent.getAdapter()==null){
            return;
        }
        int childCount = parent.getAdapter().getItemCount();

        // Checked first, so the special index overrides the edge rules even at position 0. A view
        // with no adapter position (-1) also matches the default -1.
        if(pos==itemIndex)
        {
            outRect.left = specialSpace;
            outRect.right = space;
        }
        else if (pos==0) {
            outRect.left = margin;
            outRect.right = space/2;
        }
        else if (pos==childCount-1) {
            outRect.left = space/2;
            outRect.right = margin;
        } else {
            // Each neighbor adds space/2, so the gap between two inner items is space; for
            // example, space 8 gives 4 + 4.
            outRect.left = space/2;
            outRect.right = space/2;
        }
    }
}
