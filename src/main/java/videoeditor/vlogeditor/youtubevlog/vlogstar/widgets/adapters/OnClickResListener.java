/*
 * Callback with one method taking a chosen WBRes and one taking nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import mobi.alriro.lib.resource.WBRes;

public interface OnClickResListener {
    void onClick(WBRes wbRes);
    void onClickChange();
}
