/*
 * Hosts a five-column grid of DIY stickers and turns adapter clicks into calls on a
 * StickerSelectGridFragment.StickerSelectListener. The assets manager and the listener are stored
 * by setters. onCreateView builds the DiyStickerSelectAdapter from whatever manager is held at
 * that moment, so setAssetsManager must be called before the view is created. Adapter position p
 * maps to assetsManager entry p - 1, and the empty hint shows while the adapter holds at most one
 * item. addSticker, removeSticker and updateItem pass through to the adapter and do nothing before
 * onCreateView or after release.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.DiyStickerAssetsManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.LatticeItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.DiyStickerSelectAdapter;

/**
 * 贴纸选择页的网格片段。
 * <p>
 * 当前类为贴纸选择网格界面管理对象。
 * <p>
 *     承载贴纸选择列表并提交用户操作回调。
 * </p>
 */
public class DiyStickerSelectGridFragment extends Fragment {

    /**
     * titleView为标题文本控件。
     */
    private TextView titleView;

    /**
     * stickerList为贴纸列表控件。
     */
    private RecyclerView stickerList;

    /**
     * adapter为贴纸选择适配器。
     */
    private DiyStickerSelectAdapter adapter;
    /**
     * assetsManager为DIY 贴纸资源分组。
     */
    private DiyStickerAssetsManager assetsManager;

    /**
     * selectListener为贴纸选择事件回调接口。
     */
    private StickerSelectGridFragment.StickerSelectListener selectListener;


    /**
     * emptyView为贴纸空状态提示控件。
     */
    private TextView emptyView;

    /**
     * 添加DIY 贴纸数据到列表。
     */
    public void addSticker() {
        // The adapter is null before onCreateView and after release, and in either case the call
        // is dropped.
        if (adapter != null) {
            adapter.addData();
        }
    }


    /**
     * 释放贴纸选择页适配器与列表资源。
     */
    public void release() {
        if (adapter != null) {
            adapter.clearAll();
        }
        // Nulling the field turns addSticker, removeSticker and updateItem into no-ops, but
        // updateEmptyView still needs a non-null adapter.
        adapter = null;
        if (stickerList != null) {
            // Detaches the adapter so the list holds no reference to it, then drops the list's
            // child views.
            stickerList.setAdapter(null);
            stickerList.removeAllViews();
        }
    }


    /**
     * 保存资源管理器。
     *
     * @param assetsManager 目标对象
     */
    public void setAssetsManager(DiyStickerAssetsManager assetsManager) {

        // The manager is read only in onCreateView and in the item click handler. A manager set
        // after the view exists reaches the click lookup but not the adapter already built.
        this.assetsManager = assetsManager;
    }


    /**
     * 更新空视图的状态。
     */
    public void updateEmptyView() {
        // Compares with 1 rather than 0, which matches the offset of one between adapter positions
        // and assetsManager entries (see getRes(position - 1)). For example, a count of 1 shows
        // the hint and a count of 3 hides it. Requires onCreateView to have run, since adapter and
        // emptyView are used without a check.
        if (adapter.getItemCount() > 1) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }



    public void removeSticker(int position) {
        if (adapter != null) {
            adapter.removeData(position);
        }
    }

    /**
     * 保存Listener。
     *
     * @param listener 回调接口
     */
    public void setSelectListener(StickerSelectGridFragment.StickerSelectListener listener){
        this.selectListener = listener;
    }

    /**
     * 初始化视图并挂载交互监听。
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState 页面临时状态数据
     * @return 处理后的结果对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_diy_stickerselect_grid,container,false);

        stickerList = view.findViewById(R.id.stickerList);
        emptyView = view.findViewById(R.id.empty_view);
        titleView = view.findViewById(R.id.title);
        titleView.setTypeface(VlogUApplication.TextFont);
        // The span count of 5 must match the column count passed to LatticeItemDecoration below.
        // That decoration spaces items 6 dp apart, converted to pixels by DensityUtil.dip2px.
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 5));

        stickerList.addItemDecoration(new LatticeItemDecoration(DensityUtil.dip2px(getContext(),6.0f),5));
        adapter = new DiyStickerSelectAdapter(getContext(),assetsManager);
        stickerList.setAdapter(adapter);

        adapter.setStickerAdapterListener(new DiyStickerSelectAdapter.StickerAdapterListener() {

            @Override
            public void onAddClick() {
                if(selectListener != null){
                    selectListener.onAddClick();
                }
            }

            @Override
            public void onItemClick(int position) {
                // Redraws every item before handing the resource to the listener, and both steps
                // are skipped when no listener is set. The position is shifted down by one, so
                // position 1 selects resource 0.
                if(selectListener != null){
                    adapter.notifyDataSetChanged();
                    selectListener.onStickerSelected(assetsManager.getRes(position - 1));
                }
            }

            @Override
            public void onItemDelBtnClick(int position) {
                // Forwards the position unshifted, unlike onItemClick. The empty hint is refreshed
                // even when no listener is set.
                if(selectListener != null){
                    selectListener.onItemDelBtnClick(position);
                }
                updateEmptyView();
            }
        });
        // Sets the initial empty state once the adapter is attached.
        updateEmptyView();

        return view;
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
