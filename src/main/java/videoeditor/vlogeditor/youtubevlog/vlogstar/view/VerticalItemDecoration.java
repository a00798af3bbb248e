/*
 * Adds vertical gaps around RecyclerView items: the outer margin above the first item and below
 * the last, and half the spacing on each side of every inner boundary, so neighbouring items end
 * up a full space apart.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import utils.DensityUtil;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int margin;
    private Context context;

    public VerticalItemDecoration(float space, float margin, Context context) {
        this.context = context;
        this.space = DensityUtil.dip2px(context, space);
        this.margin = DensityUtil.dip2px(context, margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int count = (parent.getAdapter()).getItemCount();
        if (itemPosition == 0) {
            outRect.top = margin;
            outRect.bottom = count == 1 ? margin : space / 2;
        } else if (itemPosition == count - 1) {
            outRect.top = space / 2;
            outRect.bottom = margin;
        } else {
            outRect.top = space / 2;
            outRect.bottom = space / 2;
        }
    }
}
