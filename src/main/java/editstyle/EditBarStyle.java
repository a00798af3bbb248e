package editstyle;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * Look of an edit bar's mark: the icon shown beside the mark text and the colour of that text.
 */
public interface EditBarStyle {

    /**
     * @return drawable of the mark icon
     */
    @DrawableRes
    int getMarkIcon();

    /**
     * @return colour of the mark text
     */
    @ColorInt
    int getMarkTextColor();
}
