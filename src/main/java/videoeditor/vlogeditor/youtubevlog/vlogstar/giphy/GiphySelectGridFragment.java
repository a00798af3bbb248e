/*
 * Shows Giphy stickers in a five-column grid and relays taps to a listener supplied by the host.
 * The host must call initData before the view is created, because onCreateView hands the stored
 * manager to the adapter once, and later item taps look stickers up through the same manager. The
 * adapter reports item, search and delete taps here. Each is forwarded to the listener, and search
 * and delete then show or hide the empty-state text and logo by item count. refreshData reloads
 * the manager's list and redraws, while clearBitmapMemory drops the adapter and detaches it from
 * the RecyclerView.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.giphy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.widgets.adpter.GiphyStickerSelectAdapter;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.LatticeItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectGridFragment;

public class GiphySelectGridFragment extends Fragment {
    /**
     * Set only through initData; the local GridLayoutManager in onCreateView shadows this name, so
     * the code reaches the field as this.manager.
     */
    private GiphyAssetsManager manager;
    private GiphyStickerSelectAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * May stay null; every callback below checks it before forwarding.
     */
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;
    private TextView diy_txt;
    private ImageView giphy_logo;

    private TextView tvImported;
    private ImageView imgSetting;

    public enum MusicType {
        GIPHY,
    }

    /**
     * Calls clearAll on the adapter, nulls it, and unhooks it from the RecyclerView; after this,
     * updateItem and removeDataGiphySticker do nothing.
     */
    public void clearBitmapMemory() {
        if (adapter != null)
            adapter.clearAll();
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }

    public void initData(GiphyAssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.giphy_sticker_grid_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        diy_txt = (TextView) view.findViewById(R.id.giphy_txt);
        giphy_logo = (ImageView) view.findViewById(R.id.giphy_logo);

        tvImported = (TextView) view.findViewById(R.id.tv_imported);
        imgSetting = (ImageView) view.findViewById(R.id.img_setting);
        tvImported.setTypeface(VlogUApplication.TextFont);

        // The five columns here must match the column count passed to LatticeItemDecoration below,
        // together with 6 dp.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 5);//参数二:显示图标列数
        recyclerView.setLayoutManager(manager);
        adapter = new GiphyStickerSelectAdapter(getContext());
        adapter.setSelectViewHolder(this.manager);

        recyclerView.addItemDecoration(new LatticeItemDecoration(DensityUtil.dip2px(getContext(), 6), 5));//参数二为列数
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GiphyStickerSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (listener != null) {
                    // Adapter position pos maps to manager index pos - 1, so position 1 returns
                    // the manager's first resource.
                    listener.onTemplateIconItemClick(GiphySelectGridFragment.this.manager.getRes(pos - 1));
                }
            }

            @Override
            public void onGiphySearchClick() {
                if (listener != null) {
                    listener.onGiphySearchClick();
                }
                // An item count above 1 hides the empty-state text and logo; with 0 or 1 items
                // both show. The same check runs after a delete and when the view is first built.
                if (adapter.getItemCount() > 1) {
                    diy_txt.setVisibility(View.GONE);
                    giphy_logo.setVisibility(View.GONE);
                } else {
                    diy_txt.setVisibility(View.VISIBLE);
                    giphy_logo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemDelBtnClick(int pos) {
                if (listener != null) {
                    listener.onItemDelBtnClick(pos);
                }
                if (adapter.getItemCount() > 1) {
                    diy_txt.setVisibility(View.GONE);
                    giphy_logo.setVisibility(View.GONE);
                } else {
                    diy_txt.setVisibility(View.VISIBLE);
                    giphy_logo.setVisibility(View.VISIBLE);
                }
            }
        });

        if (adapter.getItemCount() > 1) {
            diy_txt.setVisibility(View.GONE);
            giphy_logo.setVisibility(View.GONE);
        } else {
            diy_txt.setVisibility(View.VISIBLE);
            giphy_logo.setVisibility(View.VISIBLE);
        }

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickGiphySetting();
                }
            }
        });
        return view;
    }

    /**
     * Reloads the manager's list before notifying, so the grid redraws from fresh data; the reload
     * is skipped if initData was never called.
     */
    public void refreshData() {
        if (manager != null) {
            this.manager.initListFromNative();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored when the adapter has not been created yet or was cleared.
     */
    public void removeDataGiphySticker(int pos) {
        if (adapter != null) {
            adapter.removeData(pos);
        }
    }

    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the item at the given adapter position. Does nothing before the view is created.
     */
    public void updateItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
