/*
 * Edit bar for a single slide, with a dark background, the add layout hidden and its own back
 * image. setAdapter only delegates to EditBar.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;

public class SlideSingleEditBar extends EditBar {

    public SlideSingleEditBar(Context context) {
        super(context);

    }

    @Override
    public void onInit() {
        // Runs from EditBar, which supplies rootLayout and addLayout.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black2_with));
        addLayout.setVisibility(GONE);
        setBackImg(R.drawable.shape_edit_add_test_bg);
    }

    @Override
    public void setAdapter(BaseEditOperateAdapter adapter) {
        super.setAdapter(adapter);
    }


}
