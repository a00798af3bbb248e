/*
 * Edit bar whose addView and removeAllViews act on an external FrameLayout and mirror each change
 * in the caller's list, which is stored as given. setListener passes item clicks to the text style
 * adapter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.TextStyleEditOperateAdapter;

public class EditTextView extends CommonEditBar {

    private FrameLayout container;
    private TextStyleEditOperateAdapter styleAdapter;
    private List views;

    protected EditTextView(FrameLayout container, TextStyleEditOperateAdapter styleAdapter, List views) {
        super(null, null);
        this.container = container;
        this.styleAdapter = styleAdapter;
        this.views = views;
    }

    @Override
    public void addView(View view){
        // Only this one-argument addView is rerouted. The view goes into container and is appended
        // to views in the same order.
        container.addView(view);
        views.add(view);
    }

    @Override
    public void removeAllViews(){
        // The container and the list are emptied together so they stay in step.
        container.removeAllViews();
        views.clear();
    }

    public void setListener(BaseEditOperateAdapter.ItemClickListener listener){
        styleAdapter.setOperateListener(listener);
    }


}
