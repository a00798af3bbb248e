/*
 * Shows a horizontal, tab-grouped list of filter resources and applies the chosen one to the
 * project as a timed FilterMaterial under the root material. The constructor finds the material's
 * existing non-mask filter, then iniView builds the list, the tab strip and the reward-ad
 * callbacks. setData must follow to attach the project's root and layer materials, the
 * subscription banner and the ad manager, and to restore the saved selection. Tab selection and
 * list scrolling drive each other through the needScroll and lastPosition flags. The cancel button
 * stores the chosen filter name against the filter material's id, and release() asks for a draft
 * save.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.LayerMaterial;
import biz.renvania.ffplayerlibx.materials.MaskFilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.google.android.material.tabs.TabLayout;

import listener.BindListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.PromptPopup;

import mobi.alriro.ffplayerlib.core.PartItem;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import media.FrameSource;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SelectedInfo;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.FilterAdapter2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LockLinearLayoutManager;

import w5.VipManager;

import y7.ProjectHandle;

public abstract class FilterView extends BaseView implements TabLayout.OnTabSelectedListener {


    /**
     * Static, so the last chosen resource is shared by every instance and outlives this view;
     * getNowWBRes reads it.
     */
    public static WBRes selectWBRes;
    private FrameLayout cancel_layout;
    private String filterName;
    private LayerMaterial layerMaterial;
    private BaseMaterial nowAddPart;
    private BaseMaterial materialPart;
    private FilterMaterial filterMaterial;
    private RecyclerView filterList;
    private FilterAdapter2 adapter;
    private TabLayout filter_tab;
    private List<String> tabList;
    /**
     * Set by any filter pick, including "no filter"; release() only asks for a draft save when it
     * is true.
     */
    private boolean isChange = false;
    /**
     * Cleared just before the list picks a tab itself, so the next onTabSelected for lastPosition
     * skips scrolling the list once and sets it back to true.
     */
    private boolean needScroll = true;
    /**
     * Index into tabList of the tab most recently selected, whether by the list or by the user.
     */
    private int lastPosition;
    private LockLinearLayoutManager lockLinearLayoutManager;
    private FilterManager filterManager;
    private BindListener bindListener;
    private RewardedAdManager.RewardedListener rewardedListener;
    private RootMaterial rootMaterial;
    private SubscriptionBanner subscriptionBanner;
    private SelectedInfo mSelectedInfo;

    private RewardedAdManager rewardedHandler;

    private BackListener listener;

    private PromptPopup promptPopup;

    /**
     * materialPart may be null, in which case the project's layer material is searched instead;
     * iniView runs first and does not read materialPart.
     */
    public FilterView(@NonNull Context context, ProjectHandle mProjectX, BaseMaterial materialPart) {
        super(context);
        this.mProjectX = mProjectX;
        this.materialPart = materialPart;
        mSelectedInfo = new SelectedInfo();
        iniView();
        if (this.materialPart == null) {
            this.materialPart = mProjectX.getLayerMaterial();
        }

        // Takes the first child that is a FilterMaterial but not a MaskFilterMaterial; its id is
        // the key the cancel button uses to store filterName.
        for (int i = 0; i < this.materialPart.getMaterialSize(); i++) {
            BaseMaterial mediaPathPart = this.materialPart.getMaterial(i);
            if (mediaPathPart instanceof FilterMaterial && !(mediaPathPart instanceof MaskFilterMaterial)) {
                filterMaterial = (FilterMaterial) mediaPathPart;
                break;
            }
        }
        // With no such child, a new infinite FilterMaterial is made only to supply that id; it is
        // not added to any parent here.
        if (filterMaterial == null) {
            filterMaterial = new FilterMaterial();
            filterMaterial.setInfinite(true);
        }

    }

    /**
     * Repeats the constructor's search on every call and returns null when materialPart has no
     * plain filter child.
     */
    private BaseMaterial getFilterMaterial() {
        for (int i = 0; i < materialPart.getMaterialSize(); i++) {
            BaseMaterial mediaPathPart = materialPart.getMaterial(i);
            if (mediaPathPart instanceof FilterMaterial && !(mediaPathPart instanceof MaskFilterMaterial)) {
                return mediaPathPart;
            }
        }
        return null;
    }

    /**
     * tag has the form group_name, as built by the select listener with the group lowercased; the
     * match ignores case, so "film_Warm" finds the resource in group "Film" named "Warm". An
     * unmatched tag selects position 0, and an empty tag changes nothing.
     */
    private void iniPos(String tag) {
        if (TextUtils.isEmpty(tag)) return;
        int pos = 0;

        for (int i = 0; i < filterManager.getCount(); i++) {
            FilterRes res = (FilterRes) filterManager.getRes(i);
            if (tag.equalsIgnoreCase(res.getGroupName() + "_" + res.getName())) {
                pos = i;
                break;
            }
        }

        FilterAdapter2.setSelectedPosition(pos);
    }


    private void iniView() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.ve_select_filter_view, this, true);

        // A tap anywhere on this view outside the container acts as cancel; the empty container
        // listener below consumes taps inside the panel so they do not close it.
        setOnClickListener(v -> findViewById(R.id.filter_cancel_layout).performClick());
        findViewById(R.id.filter_container).setOnClickListener(view -> {
        });

        // setListener must have been called before this is tapped, since back() is called without
        // a null check; setBackListener replaces this whole handler, and then the filter name is
        // no longer stored.
        findViewById(R.id.filter_cancel_layout).setOnClickListener(v -> {
            if (promptPopup != null) {
                promptPopup.hidePopup();
            }
            if (!TextUtils.isEmpty(filterName)) {
                mProjectX.putFilterName(filterMaterial.getId(), filterName);
            }
            listener.back();
        });

        cancel_layout = findViewById(R.id.filter_cancel_layout);

        filterList = findViewById(R.id.filterList);
        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(lockLinearLayoutManager);
        filterManager = FilterManager.getInstance(getContext());

        adapter = new FilterAdapter2(getContext(), filterManager.getResList(), false);
        adapter.setOnFilterSelectListener((item) -> {
            FilterRes filterRes = (FilterRes) item;
            GPUFilterType filterType = filterRes.getGpuFilterType();
            isChange = true;

            String groupName = "";

            // "No filter" removes the current filter, binds null and clears filterName.
            if (filterType == GPUFilterType.NOFILTER) {
                if (currentMaterial != null) {
                    mProjectX.getRootMaterial().delChild(currentMaterial);
                }
                filterName = null;
                mSelectedInfo.setSelectRes(filterRes);
                selectWBRes = filterRes;

                nowAddPart = null;
                if (bindListener != null) {
                    bindListener.bindMaterial(null);

                }

                groupName = filterRes.getGroupName();

                // Selects the tab of the picked resource's group; needScroll is cleared first so
                // that onTabSelected does not scroll the list away from the item just tapped.
                for (int i = 0; i < tabList.size(); i++) {
                    if (tabList.get(i).equals(groupName)) {
                        needScroll = false;
                        lastPosition = i;
                        filter_tab.selectTab(filter_tab.getTabAt(i));
                        break;
                    }
                }

                return;
            }

            if (currentMaterial != null) {
                mProjectX.getRootMaterial().delChild(currentMaterial);
            }

            // Any other pick replaces the previous filter with a new one; this local shadows the
            // filterMaterial field, which keeps its own id for the name lookup.
            FilterMaterial filterMaterial = new FilterMaterial(filterType);

            filterMaterial.setStartTime(nowPlayTime);

            // Fixed span: a filter added at nowPlayTime 12000 ends at 15000.
            long duration = 3000L;

            filterMaterial.setEndTime(nowPlayTime + duration);
            // The filter image is read from the resource's local file path, with its online URL
            // attached to the same MediaPath.
            MediaPath mediaPath = new MediaPath(filterRes.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
            mediaPath.setOnlineUri(filterRes.getUrl());
            filterMaterial.setMediaPart(new FrameSource(mediaPath));
            // Group is lowercased but the name is not, e.g. group "Film", name "Warm" gives
            // "film_Warm"; iniPos matches it back ignoring case.
            filterName = filterRes.getGroupName().toLowerCase() + "_" + filterRes.getName();
            mProjectX.getRootMaterial().addChild(filterMaterial);
            nowAddPart = filterMaterial;

            selectWBRes = filterRes;
            mSelectedInfo.setSelectRes(filterRes);
            currentMaterial = filterMaterial;
            if (bindListener != null) {
                bindListener.bindMaterial(filterMaterial);
            }

            groupName = filterRes.getGroupName();

            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).equals(groupName)) {
                    needScroll = false;
                    lastPosition = i;
                    filter_tab.selectTab(filter_tab.getTabAt(i));
                    break;
                }
            }

        });
        filterList.setAdapter(adapter);

        promptPopup = new PromptPopup(getContext());


        rewardedListener = new RewardedAdManager.RewardedListener() {

            @Override
            public void showBuyView(WBRes res) {
                List<WBRes> bbc = new ArrayList<>();
                EffectItemMananger effectItemMananger = EffectItemMananger.getInstance(getContext());
                if (!effectItemMananger.contains(res)) {
                    effectItemMananger = null;
                }
                if (effectItemMananger != null) {
                    bbc.add(res);
                    for (int i = 0; i < effectItemMananger.getCount(); i++) {
                        WBRes res1 = effectItemMananger.getRes(i);
                        // Collects resources sharing this resource's buy name; the list is built
                        // but not passed anywhere here.
                        if (res1.getBuyMaterial() != null && res.getBuyMaterial() != null) {

                            if (res.getBuyMaterial().getBuyName().equals(res1.getBuyMaterial().getBuyName())) {
                                bbc.add(res);
                            }
                        }
                    }
                    subscriptionBanner.setVisibility(VISIBLE);
                    subscriptionBanner.setBg(R.drawable.subscription_free_one);

                    subscriptionBanner.setClickAd(view1 -> onRewardClick(res, view1));
                }
            }

            @Override
            public void buy(BuyMaterial buyMaterial) {
                buyMaterial.setLook(false);
                update();
                Toast.makeText(getContext(), R.string.unlock_success_tips, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void cancelWatermark() {

            }

            // Asks the ad manager to show a rewarded ad for the resource, then redraws; the unlock
            // itself arrives later through buy().
            private void onRewardClick(WBRes o, View v) {
                if (rewardedHandler != null) {
                    rewardedHandler.showRewardedAd(o);
                }
                update();
                invalidate();
            }
        };

        setTabLink(filterManager);
    }

    /*关联TabLayout与RecyclerView*/
    private void setTabLink(FilterManager filterManager) {
        filter_tab = findViewById(R.id.filter_tab);


        List<String> sortList = new ArrayList<>();

        for (int i = 0; i < filterManager.getCount(); i++) {
            sortList.add(((FilterRes) filterManager.getRes(i)).getGroupName());
        }

        // LinkedHashSet drops repeated group names but keeps first-seen order, so groups A, A, B,
        // A give tabs A and B in list order.
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(sortList);
        tabList = new ArrayList<>(hashSet);

        for (int i = 0; i < tabList.size(); i++) {
            // Only the tab label is uppercased; tabList keeps the original case for the equals
            // checks against group names.
            filter_tab.addTab(filter_tab.newTab().setText(tabList.get(i).toUpperCase()));
        }

        filter_tab.addOnTabSelectedListener(this);
        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The tab listener is detached while the list scrolls so that selecting a tab from
                // here does not scroll the list back, and it is reattached only once scrolling
                // stops.
                filter_tab.removeOnTabSelectedListener(FilterView.this);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {

                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                // The group is read three items past the first visible one, e.g. first visible 10
                // picks the group of item 13.
                String groupName = ((FilterRes) filterManager.getRes(position + 3)).getGroupName();

                for (int i = 0; i < tabList.size(); i++) {
                    if (tabList.get(i).equals(groupName)) {
                        lastPosition = i;
                        filter_tab.selectTab(filter_tab.getTabAt(i));
                        break;
                    }
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    filter_tab.addOnTabSelectedListener(FilterView.this);
                }
            }
        });
    }


    public PartItem getNowAddPart() {
        return nowAddPart;
    }

    public WBRes getNowWBRes() {
        return selectWBRes;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns false when the resource has no buy material or the user is VIP; otherwise returns
     * the material's lock flag.
     */
    public boolean isNeedBuyMaterial(WBRes item) {
        boolean isLook = false;
        if (item.getBuyMaterial() != null) {
            if (VipManager.getInstance(VlogUApplication.context).isVip()) {
                return false;
            } else {
                isLook = item.getBuyMaterial().isLook();
            }
            return isLook;
        }
        return isLook;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab picked by the list itself is skipped once here, since the list is already at the
        // right item.
        if (!needScroll && tab.getPosition() == lastPosition) {
            needScroll = true;
            return;
        }
        // Scrolls to the first resource whose group equals the tab's group, with an offset of -10.
        for (int i = 0; i < filterManager.getCount(); i++) {
            FilterRes res = (FilterRes) filterManager.getRes(i);
            String groupName = res.getGroupName();
            lastPosition = tab.getPosition();
            if (tabList.get(tab.getPosition()).equals(groupName)) {
                lockLinearLayoutManager.scrollToPositionWithOffset(i, -10);
                break;
            }
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Nulling the adapter turns refresh, update and setVipPro into no-ops afterwards.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
            this.adapter = null;
        }
        if (mProjectX == null) {
            return;
        }

        if (isChange) {
            mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }

    }


    @Override
    public void setBackListener(View.OnClickListener onClickListener) {
        cancel_layout.setOnClickListener(onClickListener);
    }

    @Override
    public void setFreeAreaListener(View.OnClickListener freeAreaListener) {

    }

    @Override
    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * Does nothing without a project. Otherwise it registers the reward listener with the shared
     * ad manager and restores the list selection from the filter name stored under the current
     * filter material's id.
     */
    public void setData(SubscriptionBanner subscriptionBanner) {
        if (mProjectX == null) {
            return;
        }
        rootMaterial = mProjectX.getRootMaterial();
        layerMaterial = mProjectX.getLayerMaterial();
        this.subscriptionBanner = subscriptionBanner;

        rewardedHandler = RewardedAdManager.getInstance();
        if (rewardedHandler != null) {
            rewardedHandler.setRewardedListener(rewardedListener);
        }

        if (getFilterMaterial() != null) {
            iniPos((String) mProjectX.getFilterNames().get(getFilterMaterial().getId()));
        }

    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public void setScrollEnabled(boolean isScrollEnable) {
        lockLinearLayoutManager.setScrollEnabled(isScrollEnable);
    }

    public interface BackListener {
        void back();
    }

    /**
     * Hands the VIP state to the adapter so it can redraw every item.
     */
    public void setVipPro(boolean isVipPro) {
        if (adapter != null) {
            adapter.refreshAll(isVipPro);
        }
    }


    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
