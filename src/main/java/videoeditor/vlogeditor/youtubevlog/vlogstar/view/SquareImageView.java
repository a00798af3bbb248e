/*
 * Image view that measures itself with the width spec passed in place of the height spec.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.util.AttributeSet;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class SquareImageView extends IgnoreRecycleImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * Height follows the width spec, so an exact width of 300 px yields 300 by 300; the height the
     * parent offers is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);//这里只需要设置一个参数
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
