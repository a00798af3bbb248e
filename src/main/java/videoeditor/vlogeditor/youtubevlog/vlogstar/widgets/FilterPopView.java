/*
 * Shows GPU filters in a horizontal list grouped by tabs and applies the picked one to a material,
 * or to the project's layer material when none is given. Picking a filter removes the filter added
 * earlier, or every plain filter on the material, then adds a new FilterMaterial and notifies the
 * project; NOFILTER only removes. Tabs and list follow each other: tapping a tab scrolls the list,
 * and scrolling selects the tab of the visible group, with needScroll and detaching the tab
 * listener keeping either side from echoing back. setListener must be called before the cancel
 * button is used. setData registers the rewarded-ad callbacks and restores the stored selection by
 * filter id.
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
import biz.renvania.ffplayerlibx.materials.MaskFilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.LayerMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import listener.BindListener;
import mobi.alriro.ffplayerlib.core.PartItem;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import media.FrameSource;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.EffectMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SelectedInfo;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.FilterAdapter2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LockLinearLayoutManager;

import w5.VipManager;
import y7.ProjectHandle;

/**
 * Abstract: the project handle and the currentMaterial slot used below come from BaseView, and
 * subclasses supply what that class requires.
 */
public abstract class FilterPopView extends BaseView implements TabLayout.OnTabSelectedListener {

    private BackListener listener;
    private RecyclerView filterList;
    private LockLinearLayoutManager lockLinearLayoutManager;
    private FrameLayout cancel_layout;

    /**
     * Filter added by the last non-NOFILTER pick, or null after NOFILTER; returned by
     * getNowAddPart.
     */
    private PartItem nowAddPart;

    private FilterAdapter2 adapter;
    private FilterManager filterManager;

    private TabLayout filter_tab;
    private List<String> tabList;

    private BaseMaterial materialPart;

    /**
     * Set by any pick in the list; release uses it to decide whether to request a draft save.
     */
    private boolean isChange = false;

    private videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.PromptPopup promptPopup;

    /**
     * Key saved against the filter id when cancel is tapped, in the form lowercased group + "_" +
     * name; it is cleared by NOFILTER so nothing is saved then.
     */
    private String filterName;

    private RewardedAdManager.RewardedListener rewardedListener;

    private RewardedAdManager rewardedHandler;

    private SubscriptionBanner subscriptionBanner;

    /**
     * Last picked resource, set on every pick including NOFILTER; exposed through getNowWBRes.
     */
    public WBRes selectWBRes;

    /**
     * When false, the next onTabSelected is consumed without scrolling. It is set just before a
     * programmatic selectTab so that choosing a filter does not jump the list to the start of its
     * group.
     */
    private boolean needScroll = true;


    private SelectedInfo mSelectedInfo;
    private FilterMaterial filterMaterial;
    private RootMaterial rootMaterial;
    private LayerMaterial layerMaterial;

    /**
     * The filter scan runs after iniView but does not affect it; iniView only needs materialPart,
     * which must already be non-null here.
     */
    public FilterPopView(@NonNull Context context, ProjectHandle mProjectX, BaseMaterial materialPart) {
        super(context);

        this.mProjectX = mProjectX;
        this.materialPart = materialPart;
        mSelectedInfo = new SelectedInfo();

        if (this.materialPart == null) {
            this.materialPart = mProjectX.getLayerMaterial();
        }

        iniView();

        for (int i = 0; i < this.materialPart.getMaterialSize(); i++) {
            BaseMaterial baseMaterial = this.materialPart.getMaterial(i);
            if (baseMaterial instanceof FilterMaterial) {
                if (!(baseMaterial instanceof MaskFilterMaterial)) {
                    filterMaterial = (FilterMaterial) baseMaterial;
                    break;
                }
            }
        }
        // The fallback filter is never added to materialPart; it only provides an id when the
        // cancel click finds no filter attached.
        if (filterMaterial == null) {
            filterMaterial = new FilterMaterial();
            filterMaterial.setInfinite(true);
        }

    }

    /**
     * Returns the first FilterMaterial on materialPart that is not a MaskFilterMaterial, or null.
     * The constructor applies the same test.
     */
    private BaseMaterial getFilterMaterial() {
        for (int i = 0; i < materialPart.getMaterialSize(); i++) {
            BaseMaterial baseMaterial = materialPart.getMaterial(i);
            if (baseMaterial instanceof FilterMaterial) {
                if (!(baseMaterial instanceof MaskFilterMaterial)) {
                    return baseMaterial;
                }
            }
        }
        return null;
    }

    /**
     * Searches filterManager for a "group_name" key, ignoring case, so the lowercased group saved
     * by a pick still matches. An unmatched name selects position 0, while an empty name leaves
     * the selection untouched.
     */
    private void iniPos(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int pos = 0;

        for (int i = 0; i < filterManager.getCount(); i++) {
            FilterRes wbRes = (FilterRes) filterManager.getRes(i);
            String name1 = wbRes.getGroupName() + "_" + wbRes.getName();
            if (name.equalsIgnoreCase(name1)) {
                pos = i;
                break;
            }
        }

        FilterAdapter2.setSelectedPosition(pos);

    }

    private void iniView() {

        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The pip layout is used when the edited material's main material sits inside a
        // LayerMaterial; otherwise the plain filter layout is inflated.
        if(materialPart.getMainMaterial().getParent() instanceof LayerMaterial){
            layoutInflater.inflate(R.layout.view_gpu_pip_filter, this, true);
        }else {
            layoutInflater.inflate(R.layout.view_gpu_filter, this, true);
        }

        // A tap on the panel background acts like cancel, while line_1 gets an empty listener so
        // taps on it stop there.
        setOnClickListener(v -> findViewById(R.id.cancel_layout).performClick());
        findViewById(R.id.line_1).setOnClickListener(v -> {
        });
        // Stores the last picked name under the id of the currently attached filter, or of
        // filterMaterial when none is attached. listener must be set through setListener before
        // this runs.
        findViewById(R.id.cancel_layout).setOnClickListener(v -> {

            if (promptPopup != null) {
                promptPopup.hidePopup();
            }

            if (!TextUtils.isEmpty(filterName)) {
                BaseMaterial attached = getFilterMaterial();
                mProjectX.putFilterName((attached != null ? attached : filterMaterial).getId(), filterName);
            }

            listener.back();
        });

        cancel_layout = findViewById(R.id.cancel_layout);

        filterList = findViewById(R.id.filter_list);
        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(lockLinearLayoutManager);

        filterManager = FilterManager.getInstance(getContext());

        adapter = new FilterAdapter2(getContext(), filterManager.getResList(), false);

        // Each pick sets isChange and notifies MATERIAL_CHANGE tagged cancel_save_to_draft; the
        // tag is set on the shared enum constant just before each notify.
        adapter.setOnFilterSelectListener(wbRes -> {
            FilterRes e = (FilterRes) wbRes;

            GPUFilterType type = e.getGpuFilterType();
            isChange = true;

            // NOFILTER removes either the filter added by the previous pick or, if there is none,
            // every FilterMaterial on the part that is neither a mask nor an EffectMaterial.
            if (type == GPUFilterType.NOFILTER) {
                if (currentMaterial != null) {
                    materialPart.delMaterial(currentMaterial);
                } else {
                    for (int i = 0; i < materialPart.getMaterialSize(); i++) {
                        BaseMaterial baseMaterial = materialPart.getMaterial(i);
                        if (baseMaterial instanceof FilterMaterial) {
                            if (!(baseMaterial instanceof MaskFilterMaterial)) {
                                if (!(baseMaterial instanceof EffectMaterial)) {
                                    materialPart.delMaterial(baseMaterial);
                                    // Stepping i back after a delete re-checks the same index, so
                                    // that when the list shifts down the next material is not
                                    // skipped. For example, in [A, Mask, B], A is removed and
                                    // index 0 is then checked again.
                                    i--;
                                }
                            }

                        }
                    }
                }
                // needScroll is cleared before selectTab so onTabSelected leaves the list where
                // the user tapped.
                String groupName = e.getGroupName();
                for (int i = 0; i < tabList.size(); i++) {
                    if (tabList.get(i).equals(groupName)) {
                        needScroll = false;
                        filter_tab.selectTab(filter_tab.getTabAt(i));
                        break;
                    }
                }

                // Both are cleared so that neither getNowAddPart nor the cancel click refers to a
                // removed filter.
                nowAddPart = null;
                filterName = null;
                selectWBRes = e;
                mSelectedInfo.setSelectRes(e);

                ProjectX.ProjectEvent materialChangeEvent = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                materialChangeEvent.setTag("cancel_save_to_draft");

                mProjectX.notifyProjectEvent(materialChangeEvent);

                return;
            }


            // Switching between filters replaces only the one added by this panel when
            // currentMaterial is set; before the first pick, every plain filter on the part is
            // removed.
            if (currentMaterial != null) {
                materialPart.delMaterial(currentMaterial);
            } else {
                for (int i = 0; i < materialPart.getMaterialSize(); i++) {
                    BaseMaterial baseMaterial = materialPart.getMaterial(i);
                    if (baseMaterial instanceof FilterMaterial) {
                        if (!(baseMaterial instanceof MaskFilterMaterial)) {
                            if (!(baseMaterial instanceof EffectMaterial)) {
                                materialPart.delMaterial(baseMaterial);
                                i--;
                            }
                        }

                    }
                }
            }


            // The new filter is infinite, and its frame source is the resource's local image file,
            // with the remote URL attached as its online URI.
            BaseMaterial material = new FilterMaterial(type);
            material.setInfinite(true);

            MediaPath mediaPath = new MediaPath(e.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
            mediaPath.setOnlineUri(e.getUrl());
            material.setMediaPart(new FrameSource(mediaPath));


            // Same group_name format that iniPos later matches when the panel is reopened through
            // setData.
            filterName = e.getGroupName().toLowerCase() + "_" + e.getName();


            materialPart.addMaterial(material);

            nowAddPart = material;
            selectWBRes = e;

            ProjectX.ProjectEvent materialChangeEvent = ProjectX.ProjectEvent.MATERIAL_CHANGE;
            materialChangeEvent.setTag("cancel_save_to_draft");
            mProjectX.notifyProjectEvent(materialChangeEvent);

            String groupName = e.getGroupName();
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).equals(groupName)) {
                    needScroll = false;
                    filter_tab.selectTab(filter_tab.getTabAt(i));
                    break;
                }
            }

            mSelectedInfo.setSelectRes(e);

            // Remembered so the next pick deletes just this material instead of rescanning the
            // part.
            currentMaterial = material;

        });

        filterList.setAdapter(adapter);

        promptPopup = new videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.PromptPopup(getContext());

        rewardedListener = new RewardedAdManager.RewardedListener() {
            @Override
            public void buy(BuyMaterial buyMaterial) {
                // Clearing the look flag makes isNeedBuyMaterial return false for this resource;
                // the list is then redrawn.
                buyMaterial.setLook(false);

                update();

                Toast.makeText(getContext(), R.string.successfully_purchased, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void cancelWatermark() {

            }

            @Override
            public void showBuyView(final WBRes resBean) {
                List<WBRes> list = new ArrayList();
                EffectItemMananger effectManager = EffectItemMananger.getInstance(getContext());

                // The labelled block sets effectManager to null when the resource is not one of
                // its items, so the method returns without showing the banner.
                resBean4:
                {
                    if (effectManager.contains(resBean)) {
                        break resBean4;
                    }
                    effectManager = null;
                }

                if (effectManager == null) {
                    return;
                }

                list.add(resBean);
                for (int i = 0; i < effectManager.getCount(); i++) {
                    WBRes listRes = effectManager.getRes(i);
                    if (listRes.getBuyMaterial() != null && resBean.getBuyMaterial() != null && resBean.getBuyMaterial().getBuyName().equals(listRes.getBuyMaterial().getBuyName())) {
                        list.add(resBean);
                    }
                }

                int size = list.size();


                // subscriptionBanner is set in setData, which is also the only place this listener
                // is registered.
                subscriptionBanner.setVisibility(View.VISIBLE);
                subscriptionBanner.setBg(R.drawable.bg_faq_subscription);
                subscriptionBanner.setClickAd(v -> {

                    refreshAfterReward(resBean, v);

                });

            }

            private void refreshAfterReward(WBRes resBean, View v) {
                if (rewardedHandler != null)
                    rewardedHandler.showRewardedAd(resBean);

                //刷新UI
                update();
                invalidate();
            }


        };

        setTabLink(filterManager);


    }

    /**
     * Tabs are the distinct group names in first-seen order. For example, groups [a, a, b, a, c]
     * give tabs A, B, C; tabList keeps the original case for the equals checks, while only the tab
     * text is uppercased.
     */
    private void setTabLink(final FilterManager filterManager) {
        filter_tab = findViewById(R.id.filter_tab);
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < filterManager.getCount(); i++) {
            FilterRes wbRes = (FilterRes) filterManager.getRes(i);
            String group = wbRes.getGroupName();
            tempList.add(group);
        }
        LinkedHashSet hashSet = new LinkedHashSet(tempList);
        tabList = new ArrayList<>(hashSet);
        for (int i = 0; i < tabList.size(); i++) {
            filter_tab.addTab(filter_tab.newTab().setText(tabList.get(i).toUpperCase()));
        }

        filter_tab.addOnTabSelectedListener(this);

        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The tab listener is detached so the selectTab below does not scroll the list
                // back to the start of the group. It is reattached only when the scroll state
                // becomes 0, the idle state.
                filter_tab.removeOnTabSelectedListener(FilterPopView.this);
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (llm != null) {
                    int firstPos = llm.findFirstVisibleItemPosition();
                    // The item three places after the first visible one decides which group's tab
                    // is highlighted.
                    FilterRes filterRes = (FilterRes) filterManager.getRes(firstPos + 3);
                    String group = filterRes.getGroupName();
                    for (int i = 0; i < tabList.size(); i++) {
                        if (tabList.get(i).equals(group)) {
                            filter_tab.selectTab(filter_tab.getTabAt(i));
                            break;
                        }
                    }
                    if (newState == 0) {
                        filter_tab.addOnTabSelectedListener(FilterPopView.this);
                    }
                }
            }
        });

    }


    @Override
    public void setBackListener(OnClickListener listener) {
        // Replaces the cancel handler set in iniView, so the filter name is no longer saved and
        // BackListener.back is no longer called.
        cancel_layout.setOnClickListener(listener);
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
    }

    public PartItem getNowAddPart() {
        return nowAddPart;
    }

    public WBRes getNowWBRes() {
        return selectWBRes;
    }

    @Override
    public void setBindListener(BindListener bindListener) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns false when the resource has no purchase item or the user is VIP; otherwise the
     * purchase item's look flag decides.
     */
    public boolean isNeedBuyMaterial(WBRes wbRes) {
        if (wbRes.getBuyMaterial() != null) {
            if (VipManager.getInstance(VlogUApplication.context).isVip()) {
                return false;
            }
            return wbRes.getBuyMaterial().isLook();
        }
        return false;

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Consumes the single event triggered by a programmatic selectTab and re-arms scrolling
        // for the next tap.
        if (needScroll == false) {
            needScroll = true;
            return;
        }

        for (int i = 0; i < filterManager.getCount(); i++) {
            FilterRes wbRes = (FilterRes) filterManager.getRes(i);
            String group = wbRes.getGroupName();
            if (tabList.get(tab.getPosition()).equals(group)) {
                // Scrolls to the first resource of the tapped group, offset by -10 px.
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

    public void setScrollEnabled(boolean enabled) {
        lockLinearLayoutManager.setScrollEnabled(enabled);
    }

    public interface BackListener {

        void back();

    }

    /**
     * The adapter is released and cleared first. A single SAVE_TO_DRAFT is sent only if a pick
     * happened, since each pick sent MATERIAL_CHANGE tagged cancel_save_to_draft.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (mProjectX == null) {
            return;
        }
        if (isChange) {
            mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }

    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a project handle. The name restored here is looked up by the attached
     * filter's id, the same key the cancel click writes with putFilterName.
     */
    public void setData(SubscriptionBanner subscriptionBanner) {

        if (mProjectX == null) return;

        rootMaterial = mProjectX.getRootMaterial();
        layerMaterial = mProjectX.getLayerMaterial();

        this.subscriptionBanner = subscriptionBanner;
        rewardedHandler = RewardedAdManager.getInstance();

        if (rewardedHandler != null) {
            rewardedHandler.setRewardedListener(rewardedListener);
        }

        if(getFilterMaterial() != null){
            String s = (String) mProjectX.getFilterNames().get(getFilterMaterial().getId());
            iniPos(s);
        }


    }

    /**
     * The adapter is told the VIP state so it can redraw every item.
     */
    public void setVipPro(boolean isPro) {
        if (adapter != null)
            adapter.refreshAll(isPro);
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
