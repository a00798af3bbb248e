package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.VideoStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StickerSelectGridAdapter;

/**
 * One page of the sticker panel: the icons of one sticker group in a grid. A tap hands the
 * sticker to the select listener; for an online group that is the sticker's source resource.
 */
public class StickerSelectGridFragment extends Fragment {

    private WBManager manager;
    private StickerSelectListener selectListener;
    private StickerSelectGridAdapter gridAdapter;

    public StickerSelectGridFragment() {
    }

    /**
     * Must be set before the view is created, since the grid is filled from it there.
     */
    public void setStickerManager(WBManager manager) {
        this.manager = manager;
    }

    public void setSelectListener(StickerSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_select_grid, container, false);
        GridView gridView = view.findViewById(R.id.sticker_grid);
        if (manager instanceof VideoStickerManager) {
            gridAdapter = new StickerSelectGridAdapter();
            gridAdapter.setContext(getContext());
            gridAdapter.initData((VideoStickerManager) manager);
            gridView.setAdapter(gridAdapter);
        } else {
            gridView.setAdapter(new IconAdapter());
        }
        gridView.setOnItemClickListener((parent, v, position, id) -> onItemClick(position));
        return view;
    }

    private void onItemClick(int position) {
        if (selectListener == null || manager == null) {
            return;
        }
        if (manager instanceof OnlineStickerManager) {
            selectListener.onStickerSelected(((OnlineStickerManager) manager).getSrcRes(position));
        } else {
            selectListener.onStickerSelected(manager.getRes(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridAdapter != null) {
            gridAdapter.clearAll();
            gridAdapter = null;
        }
    }

    /**
     * The icons of a group that is not a built-in VideoStickerManager.
     */
    private class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return manager == null ? 0 : manager.getCount();
        }

        @Override
        public Object getItem(int position) {
            return manager.getRes(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView icon = (ImageView) convertView;
            if (icon == null) {
                icon = new ImageView(parent.getContext());
                int size = DensityUtil.dip2px(parent.getContext(), 56);
                icon.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            WBRes res = manager.getRes(position);
            if (res instanceof OnlineRes && !((OnlineRes) res).isLocalFileExists()) {
                ((OnlineRes) res).download(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        parent.post(IconAdapter.this::notifyDataSetChanged);
                    }
                });
            }
            icon.setImageBitmap(res != null ? res.getIconBitmap() : null);
            return icon;
        }
    }

    /**
     * Hears the picks of the sticker pages: a sticker, the DIY page's add button and its delete
     * buttons.
     */
    public interface StickerSelectListener {
        void onStickerSelected(WBRes res);

        void onAddClick();

        void onItemDelBtnClick(int position);
    }

    /**
     * Hears the GIPHY page: a GIF, its search and settings buttons and its delete buttons.
     */
    public interface OnStickerIconItemClickListener {
        void onTemplateIconItemClick(WBRes res);

        void onGiphySearchClick();

        void onItemDelBtnClick(int position);

        void onClickGiphySetting();
    }

    /**
     * The one listener the sticker pager hands to every page.
     */
    public interface OnStickerSelectListener extends StickerSelectListener, OnStickerIconItemClickListener {
    }
}
