/*
 * Adds nothing to IgnoreRecycleImageView: every constructor just hands its arguments up, so
 * drawing, including the skip for recycled bitmaps, is inherited.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view used by the library's list items.
 */
public class NiceImageView extends IgnoreRecycleImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
