package operate;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One item of an operate bar: its title, its icon and the Anchor it reports when clicked.
 */
public class EditOperateItem {
    @StringRes
    private final int title;
    @DrawableRes
    private final int iconResId;
    private final Anchor anchor;

    public EditOperateItem(@StringRes int title, @DrawableRes int iconResId, Anchor anchor) {
        this.title = title;
        this.iconResId = iconResId;
        this.anchor = anchor;
    }

    public int getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Anchor getAnchor() {
        return anchor;
    }
}
