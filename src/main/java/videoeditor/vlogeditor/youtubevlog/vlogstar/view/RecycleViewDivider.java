/*
 * Draws divider lines between RecyclerView items, using the theme's listDivider drawable, a given
 * drawable, or a solid paint of a given height and color. Each constructor first validates the
 * orientation and loads the theme drawable. The later constructors then replace the drawable or
 * add a paint. getItemOffsets reserves a band under every item, and onDraw paints lines into the
 * parent's canvas before the items are drawn, choosing the line kind by orientation.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义分隔线
 * 水平分隔线，垂直分隔线，需要的话可以扩展对应的itemoffset,可以自己添加一个构造函数，传入设置itemoffset的参数
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Resolves the theme's listDivider attribute as the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * A value alongside LinearLayoutManager's VERTICAL and HORIZONTAL that asks for lines both
     * under and to the right of each child.
     */
    public static final int VERTICALANDHORIZONTAL = 2;
    /**
     * item分割线
     */
    private Drawable mDivider;
    private int mDividerHeight = 2;//分割线高度,默认为2px
    /**
     * item的排列方向
     */
    private int mOrientation;

    private Paint mPaint;


    public RecycleViewDivider(Context context, int orientation) {
        // Any other value throws, so mOrientation is always one of the three accepted constants.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL && orientation != VERTICALANDHORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 自定义分割线
     *
     * @param context       上下文
     * @param orientation   列表方向
     * @param drawableId    分割线图片
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme drawable, and the divider thickness then follows the drawable's
        // intrinsic height.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * 自定义分割线
     *
     * @param context       上下文
     * @param orientation   列表方向
     * @param dividerHeight 分割线高度
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable stays set, so both it and the paint are drawn in the same band.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets only a bottom inset of mDividerHeight, in all orientations. For example,
        // a height of 2 adds 2px below each item.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // drawVertical puts a line right of each child; drawHorizontal puts a line under each
        // child. VERTICAL orientation uses drawHorizontal only.
        if (mOrientation == VERTICALANDHORIZONTAL) {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        //不使用padding的话，分割线将充满recyclerview的宽度
        int left = parent.getPaddingLeft();
        // Lines span the parent's width inside its padding.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band begins below the child's bottom margin. For example, a child ending at 100
            // with margin 8 and height 2 gets a line from 108 to 110.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Vertical lines span the parent's full padded height, not just the child's height.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts after the child's end margin and is mDividerHeight wide.
            int left = child.getRight() + layoutParams.getMarginEnd();
            int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);

            }
        }
    }
}
