package bglisteners;

import mobi.alriro.lib.resource.WBRes;

/**
 * Clicks on the items of one background page.
 */
public interface OnBgItemClickListener {

    void onClose();

    void onColorClick(int color);

    void onResClick(WBRes res);
}
