/*
 * Adds nothing to IgnoreRecycleImageView: each constructor only passes its arguments up, so it
 * draws just as that view does, skipping recycled bitmaps.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view used by the library's list items.
 */
public class BorderImageView extends IgnoreRecycleImageView {

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
