/*
 * Sets up the style bar of a selected text: onInit paints the normal background and installs a
 * TextStyleEditOperateAdapter, and setOperateListener forwards taps on the bar's items to a
 * listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.TextStyleEditOperateAdapter;

/**
 * The style bar of a selected text.
 */
public class TextEditBar extends EditBar {

    public TextEditBar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.colorNormalBg));
        setAdapter(new TextStyleEditOperateAdapter());
    }

    /**
     * Call this after onInit has installed the adapter, because it goes through that adapter.
     */
    public void setOperateListener(BaseEditOperateAdapter.ItemClickListener listener) {
        adapter.setOperateListener(listener);
    }
}
