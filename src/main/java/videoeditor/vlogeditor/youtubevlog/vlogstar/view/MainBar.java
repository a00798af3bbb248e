/*
 * Sets up the home edit bar. onInit adds a spacing decoration with zero inner space and a -1 dp
 * edge margin, installs a HomeEditOperateAdapter and hides editMark. setOperateListener forwards
 * clicks to that adapter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.view.View;

import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.HomeEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EditBar;

public class MainBar extends EditBar {


    private HomeEditOperateAdapter adapter;
    public MainBar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        editList.addItemDecoration(new HorizontalItemDecoration(0, -1, context));
        adapter = new HomeEditOperateAdapter();
        editMark.setVisibility(View.GONE);

        setAdapter(adapter);
    }

    /**
     * adapter is assigned only in onInit, so call this after onInit has run.
     */
    public void setOperateListener(BaseEditOperateAdapter.ItemClickListener listener) {
        adapter.setOperateListener(listener);
    }
}
