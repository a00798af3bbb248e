/*
 * Shows the collage layouts that fit imageNumber pictures in a horizontal RecyclerView through
 * PanelResAdapter. It marks templateNumber as selected and scrolls to it. A tap only reports the
 * tapped position to ItemLayoutViewListener, and the listener applies the choice.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.LayoutPuzzleManage;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The collage layout panel: the layouts that hold as many pictures as the collage has, the one
 * in use marked. A pick is handed to the listener by its position in that list.
 */
public class LayoutView extends FrameLayout {

    private ItemLayoutViewListener itemLayoutViewListener;

    public LayoutView(Context context, int templateNumber, int imageNumber) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        PanelResAdapter adapter = new PanelResAdapter(context,
                LayoutPuzzleManage.getSingletManager(context).getPuzzleRess(imageNumber));
        adapter.setSelectPosition(templateNumber);
        adapter.setOnResClickListener((res, position) -> {
            if (itemLayoutViewListener != null) {
                itemLayoutViewListener.onItemClick(position);
            }
        });
        list.setAdapter(adapter);
        // A negative templateNumber, such as -1 for no layout yet, is clamped to 0, so the list
        // opens at its start.
        list.scrollToPosition(Math.max(0, templateNumber));
    }

    public void setItemLayoutViewListener(ItemLayoutViewListener itemLayoutViewListener) {
        this.itemLayoutViewListener = itemLayoutViewListener;
    }

    public interface ItemLayoutViewListener {
        void onItemClick(int position);
    }
}
