/*
 * Shows the stickers of a WBManager in a six-column grid and reports the tapped sticker to a
 * StickerSelectListener. setManager must be called before the view is created, because
 * onCreateView builds the adapter from the manager field. setManager also takes the StickerSession
 * that onDestroy releases. Taps go from the adapter's item listener to onItemClick, which turns
 * the position into a resource.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import utils.DensityUtil;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import stickers.StickerSession;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.GridSpaceItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StickerSelectAdapter2;

public class AnimEmoStickerSelectGridFragment extends Fragment {

    private WBManager manager;
    private StickerSelectGridFragment.StickerSelectListener selectListener;
    private StickerSession stickerSession;

    public AnimEmoStickerSelectGridFragment(){
    }

    /**
     * For an OnlineStickerManager the resource comes from getSrcRes instead of getRes. With no
     * listener set, taps do nothing.
     */
    private void onItemClick(AdapterView<?> parent, View v, int position, long id){
        if(selectListener!=null){
            if(manager instanceof OnlineStickerManager){
                WBRes src = ((OnlineStickerManager) manager).getSrcRes(position);
                selectListener.onStickerSelected(src);
            }else {
                selectListener.onStickerSelected(manager.getRes(position));
            }
        }
    }

    public void setManager(WBManager m) {
        this.manager = m;
        stickerSession = StickerSession.getInstance();
    }

    public void setSelectListener(StickerSelectGridFragment.StickerSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent container, no view is built and the fragment shows nothing.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_sticker_select_anim, container, false);
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.gv_filter);
        gridView.setLayoutManager(new GridLayoutManager(getContext(),6));
        StickerSelectAdapter2 adapter = new StickerSelectAdapter2(getContext(),manager);
        // Spacing of 15 dp for both arguments, with the same span count of 6 as the layout
        // manager.
        gridView.addItemDecoration(new GridSpaceItemDecoration(6, DensityUtil.dip2px(container.getContext(), 15), DensityUtil.dip2px(container.getContext(), 15)));
        gridView.setAdapter(adapter);
        adapter.setItemClickListener((parent, v, position, id) -> onItemClick(parent, v, position, id));
        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Null when setManager was never called.
        if (stickerSession != null) stickerSession.release();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
