/*
 * Draws a short rounded vertical divider, 1.8 dp wide and 16 dp tall and centered vertically, just
 * left of each visible item whose adapter position is listed in indexList. Every item gets 1 px of
 * space on each side. When a special space is given, dividers before items other than position 0
 * move left by half that space.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.DensityUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
    private final int[] indexList;
    private final Paint paint;
    private final float dividerWidth;
    private final float dividerHeight;
    /**
     * Zero unless the three-argument constructor is used; zero means no extra shift.
     */
    private float  specialSpace;
    private final Context context;

    public DividerItemDecoration(int[] indexList, Context context){

        this.context = context;
        this.indexList = indexList;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#404040"));
        dividerWidth = DensityUtil.dip2px(context, 1.8f);
        dividerHeight = DensityUtil.dip2px(context, 16f);
    }

    public DividerItemDecoration(int[] indexList, Context context,float dpSpace) {
        this.context = context;
        this.indexList = indexList;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#404040"));
        dividerWidth = DensityUtil.dip2px(context, 1.8f);
        dividerHeight = DensityUtil.dip2px(context, 16f);
        specialSpace = DensityUtil.dip2px(context, dpSpace);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A fixed 1 px on each side for every item, whatever indexList holds.
        outRect.left = (int) 1;
        outRect.right = (int) 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            for (int index: indexList){
                // The divider before the first item is never shifted by specialSpace.
                if (index == 0 && index == position){
                    // 分割线在第一个位置
                    float offset = (parent.getHeight() - dividerHeight) / 2;
                    float top = offset; // 顶部
                    // Its right edge meets the item's left edge.
                    float left = child.getLeft() - dividerWidth; // 左边
                    float bottom = parent.getHeight() - offset; // 底部
                    float right = left + dividerWidth; // 右边
                    c.drawRoundRect(left, top, right,bottom,dividerWidth/2, dividerWidth/2, paint);
                }else if (index == position) {
                    float offset = (parent.getHeight() - dividerHeight) / 2;
                    float top = offset; // 顶部
                    float left;
                    // With a special space, the divider moves left by half of it, so 8 px of space
                    // puts it 4 px further from the item.
                    if (specialSpace == 0){
                        left = child.getLeft()  - dividerWidth; // 左边
                    }else {
                        left = child.getLeft()  - dividerWidth - specialSpace/2; // 左边
                    }

                    float bottom = parent.getHeight() - offset; // 底部
                    float right = left + dividerWidth; // 右边
                    c.drawRoundRect(left, top, right,bottom,dividerWidth/2, dividerWidth/2, paint);
                }
            }

        }
    }

}
