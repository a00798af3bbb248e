/*
 * EditBar variant for picking audio: it sets its own background and gives the operation list
 * horizontal item spacing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.HorizontalItemDecoration;

public class AudioSelectBar extends EditBar{

    private HorizontalItemDecoration decoration;

    public AudioSelectBar(Context c) {
        super(c);
    }

    @Override
    public void onInit(){
        setBackImg(R.drawable.layout_touming);
    }

    @Override
    public void setAdapter(BaseEditOperateAdapter adapter){
        // The previous decoration is removed first, so repeated setAdapter calls do not add the
        // spacing twice.
        super.setAdapter(adapter);
        float paddingRight = getResources().getDimension(R.dimen.operate_item_padding);
        if(decoration != null){
            editList.removeItemDecoration(decoration);
        }
        decoration = new HorizontalItemDecoration(paddingRight, 5.0f, context);
        editList.addItemDecoration(decoration);
    }

    /**
     * Relies on an adapter having been set through setAdapter first.
     */
    public void setOperateListener(BaseEditOperateAdapter.ItemClickListener listener){
        adapter.setOperateListener(listener);
    }
}
