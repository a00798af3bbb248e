/*
 * Shows a panel of seven image-adjustment sliders for one material part and writes slider changes
 * into an AdjustFilterMaterial on that part. initView picks a layout based on the main material's
 * parent and finds or creates the adjust material. resetData then loads that material's stored
 * 0–1000 values into the list as -100..100 display values. Seekbar movement passes through a
 * squared curve held in timeAnimator. updateAdjustFilterData then converts back to 0–1000,
 * attaches the material on its first change, adds a keyframe and requests a render, while lifting
 * the finger saves the draft. resetTimestamp reloads everything for a new play time.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.TrackMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.Material;

import app.playback.ProjectEditor;

import timeline.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import listener.BindListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AdjustBean;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BaseView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BidirectionalSeekBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AdjustBarAdapter;

public abstract class AdjustPopView extends BaseView {


    /**
     * The material being edited: either found on materialPart or freshly created and still
     * detached, in which case updateAdjustFilterData adds it on the first slider change.
     */
    private AdjustFilterMaterial mAdjustFilterMaterial;
    private final Material materialPart;
    private BindListener mBindMaterialListener;

    /**
     * Seven beans in the fixed order Sharpen, Exposure, Contrast, Lightness, Saturation, Vignette,
     * Balance; updateAdjustFilterData writes by index 0–6, so this order must match resetData.
     * Progress held here is on the display scale -100..100.
     */
    private final List<AdjustBean> list = new ArrayList<>();
    private ConstraintLayout freeArea;
    private FrameLayout cancel_layout;
    private BidirectionalSeekBar bs_current_progress;
    private TextView tv_current_progress;

    private AdjustBarAdapter adjustBarAdapter;
    private AdjustBean selectAdjust;

    /**
     * Never played as an animation; it serves as a lookup for the AccelerateInterpolator curve,
     * mapping a play time of 0–100 ms to a value 0–100 that grows with the square of the input.
     */
    private ValueAnimator timeAnimator;


    /**
     * All setup runs in initView before the constructor returns; mProjectX is inherited from
     * BaseView.
     */
    public AdjustPopView(Context context, ProjectEditor projectBase, Material materialPart) {
        super(context);
        this.mProjectX = projectBase;
        this.materialPart = materialPart;
        initView();
    }

    /**
     * Takes the part itself if it is an AdjustFilterMaterial, else the first AdjustFilterMaterial
     * among its children. When none is found the field keeps its old value, which is why
     * resetTimestamp clears it first.
     */
    private void getAdjustMaterial(Material materialPart) {
        if (materialPart instanceof AdjustFilterMaterial) {
            mAdjustFilterMaterial = (AdjustFilterMaterial) materialPart;
            return;
        }
        for (int i = 0; i < materialPart.getMaterialSize(); i++) {
            if (materialPart.getMaterial(i) instanceof AdjustFilterMaterial) {
                mAdjustFilterMaterial = (AdjustFilterMaterial) materialPart.getMaterial(i);
                break;
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without a main material and its parent there is nothing to choose a layout from, so the
        // method returns before inflating; the views, the animator and the adapter then stay
        // unset.
        if (materialPart == null || materialPart.getMainMaterial() == null || materialPart.getMainMaterial().getParent() == null)
            return;

        Material parent = materialPart.getMainMaterial().getParent();
        if (parent instanceof TrackMaterial) {
            //子轨道
            inflater.inflate(R.layout.adjust_pop_view, this, true);
        } else {
            //轨道
            inflater.inflate(R.layout.adjust_pop_view_pip, this, true);
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //下面点事件不要去处理，阻止拦截设置
        findViewById(R.id.cl_bottom_part).setOnClickListener(view -> {
        });
        freeArea = findViewById(R.id.freeArea);
        cancel_layout = findViewById(R.id.cancel_layout);
        RecyclerView adjust_recycler_view = findViewById(R.id.adjust_recycler_view);
        tv_current_progress = findViewById(R.id.tv_current_progress);
        bs_current_progress = findViewById(R.id.bs_current_progress);
        tv_current_progress.setTypeface(VlogUApplication.TextFont);
        ((TextView) findViewById(R.id.tv_adjust)).setTypeface(VlogUApplication.TextFont);

        // Captured once here; keyframes added in updateAdjustFilterData use this time until
        // resetTimestamp replaces it.
        nowPlayTime = getNowPlayTime();

        getAdjustMaterial(materialPart);
        // A part with no adjust material gets an infinite one that stays detached until a slider
        // actually moves, so merely opening the panel does not add anything to the part.
        if (mAdjustFilterMaterial == null) {
            mAdjustFilterMaterial = new AdjustFilterMaterial();
            mAdjustFilterMaterial.setInfinite(true);
        }

        // Must exist before resetData runs, because resetData calls updateSelectItemProgress,
        // which reads the animator's duration through mapProgressToRealProgress.
        timeAnimator = ValueAnimator.ofFloat(0, 100).setDuration(100);
        timeAnimator.setInterpolator(new AccelerateInterpolator());

        resetData(mAdjustFilterMaterial);

        selectAdjust = list.get(0);
        adjustBarAdapter = new AdjustBarAdapter(list, getContext(), false);
        adjustBarAdapter.setOnSelectListener(bean -> {
            selectAdjust = bean;
            updateSelectItemProgress();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        adjust_recycler_view.setLayoutManager(linearLayoutManager);
        adjust_recycler_view.setAdapter(adjustBarAdapter);

        bs_current_progress.setOnProgressCallBackListener(new BidirectionalSeekBar.ProgressListener() {
            @Override
            public void onCurrentProgress(int value) {
                if (selectAdjust == null)
                    return;

                float pro;
                // Negative values are mirrored through the same curve: slider value -50 becomes
                // play time 50, curve value 25, shown and stored as -25. The int cast truncates
                // toward zero.
                if (value < 0) {
                    timeAnimator.setCurrentPlayTime(-value);
                    pro = -(float) timeAnimator.getAnimatedValue();
                } else {
                    timeAnimator.setCurrentPlayTime(value);
                    pro = (float) timeAnimator.getAnimatedValue();
                }

                tv_current_progress.setText(String.valueOf((int) pro));
                updateAdjustFilterData((int) pro, selectAdjust.getType());
                // Redraws the bar so the selected item shows its new progress.
                adjustBarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgressFinish() {
                //手指抬起
                mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
            }
        });
    }

    private void resetData(AdjustFilterMaterial adjustFilterMaterial) {
        list.clear();

        list.add(new AdjustBean(R.string.adjust_sharpen, "Sharpen", adjustFilterMaterial.getSharpenProgress(),
                R.mipmap.adjust_sharpen_icon, R.mipmap.adjust_sharpen_icon_selected,GPUFilterType.SHARPEN));
        list.add(new AdjustBean(R.string.adjust_exposure, "Exposure", adjustFilterMaterial.getExposureProgress(),
                R.mipmap.adjust_exposure_icon, R.mipmap.adjust_exposure_icon_selected,GPUFilterType.EXPOSURE));
        list.add(new AdjustBean(R.string.adjust_contrast, "Contrast", adjustFilterMaterial.getContrastProgress(),
                R.mipmap.adjust_contrast_icon, R.mipmap.adjust_contrast_icon_selected,GPUFilterType.CONTRAST));
        list.add(new AdjustBean(R.string.adjust_lightness, "Lightness", adjustFilterMaterial.getBrightnessProgress(),
                R.mipmap.adjust_lightness_icon, R.mipmap.adjust_lightness_icon_selected,GPUFilterType.BRIGHTNESS));
        list.add(new AdjustBean(R.string.adjust_saturation, "Saturation", adjustFilterMaterial.getSaturationProgress(),
                R.mipmap.adjust_saturation_icon, R.mipmap.adjust_saturation_icon_selected,GPUFilterType.SATURATION));
        list.add(new AdjustBean(R.string.adjust_vignette, "Vignette", adjustFilterMaterial.getVignetteProgress(),
                R.mipmap.adjust_vignette_icon, R.mipmap.adjust_vignette_icon_selected,GPUFilterType.VIGNETTE));
        list.add(new AdjustBean(R.string.adjust_balance, "Balance", adjustFilterMaterial.getBalanceProgress(),
                R.mipmap.adjust_balance_icon, R.mipmap.adjust_balance_icon_selected,GPUFilterType.WHITE_BALANCE));

        // Stored values run 0–1000; this maps them to -100..100, e.g. 500 → 0, 750 → 50, 0 → -100,
        // with the int cast truncating any fraction.
        list.get(0).setProgress((int) (((float) list.get(0).getProgress()) / 1000 * 200 - 100));
        list.get(1).setProgress((int) (((float) list.get(1).getProgress()) / 1000 * 200 - 100));
        list.get(2).setProgress((int) (((float) list.get(2).getProgress()) / 1000 * 200 - 100));
        list.get(3).setProgress((int) (((float) list.get(3).getProgress()) / 1000 * 200 - 100));
        list.get(4).setProgress((int) (((float) list.get(4).getProgress()) / 1000 * 200 - 100));
        list.get(5).setProgress((int) (((float) list.get(5).getProgress()) / 1000 * 200 - 100));
        list.get(6).setProgress((int) (((float) list.get(6).getProgress()) / 1000 * 200 - 100));

        // Selection always returns to Sharpen, and the seekbar is repositioned for its value.
        selectAdjust = list.get(0);
        updateSelectItemProgress();
    }


    private void updateAdjustFilterData(int value, String type) {

        // Inverse of resetData's mapping, from display -100..100 back to 0–1000 with rounding: 50
        // → 750, -100 → 0, 0 → 500.
        int progress = Math.round(((float) (value + 100) / 200) * 1000);
        // type must equal one of the names passed in resetData; an unmatched type changes no
        // value, but the attach, keyframe and render steps below still run.
        if ("Sharpen".equals(type)) {
            //清晰度
            list.get(0).setProgress(value);
            mAdjustFilterMaterial.setSharpenProgress(progress);
        } else if ("Exposure".equals(type)) {
            //曝光度
            list.get(1).setProgress(value);
            mAdjustFilterMaterial.setExposureProgress(progress);
        } else if ("Contrast".equals(type)) {
            //对比度
            list.get(2).setProgress(value);
            mAdjustFilterMaterial.setContrastProgress(progress);
        } else if ("Lightness".equals(type)) {
            //亮度
            list.get(3).setProgress(value);
            mAdjustFilterMaterial.setBrightnessProgress(progress);
        } else if ("Saturation".equals(type)) {
            //饱和度
            list.get(4).setProgress(value);
            mAdjustFilterMaterial.setSaturationProgress(progress);
        } else if ("Vignette".equals(type)) {
            //晕影
            list.get(5).setProgress(value);
            mAdjustFilterMaterial.setVignetteProgress(progress);
        } else if ("Balance".equals(type)) {
            //白平衡
            list.get(6).setProgress(value);
            mAdjustFilterMaterial.setBalanceProgress(progress);
        }

        // First change on a detached material: the event tag is set before the material is added
        // to the part, and the bind listener then receives the new material.
        if (materialPart.getIndexOfMaterial(mAdjustFilterMaterial) == -1) {
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");

            materialPart.addMaterial(mAdjustFilterMaterial);
            if (mBindMaterialListener != null) {
                mBindMaterialListener.bindMaterial(mAdjustFilterMaterial);
            }
        }
        // The cast requires materialPart to be a BaseMaterial2. When the part has a keyframe
        // layer, every change records a keyframe at nowPlayTime.
        KeyframeLayerMaterial keyframeLayerMaterial = MaterialUtils.findKeyframeLayer((BaseMaterial2) materialPart);
        if (keyframeLayerMaterial != null) {
            keyframeLayerMaterial.addKeyframe(new SyncTimestamp().setPlayTime(nowPlayTime));
        }

        mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    private void updateSelectItemProgress() {
        if (selectAdjust == null)
            return;

        int progress = selectAdjust.getProgress();
        tv_current_progress.setText(String.valueOf(progress));

        // The seekbar holds the square-rooted position, so a stored 25 puts the thumb at 50,
        // undoing the curve applied in onCurrentProgress.
        int realProgress = mapProgressToRealProgress(progress);
        bs_current_progress.setProgress(realProgress);
    }


    /**
     * Inverse of the timeAnimator curve: sqrt of the absolute progress times duration/10, which is
     * 10 for the 100 ms duration, with the sign restored. For example 25 → 50, 100 → 100, -4 →
     * -20. Needs the animator created in initView.
     */
    public int mapProgressToRealProgress(float progress) {

        double sqProgress;
        if (progress < 0) {
            sqProgress = Math.sqrt(-progress);
        } else {
            sqProgress = Math.sqrt(progress);
        }

        double result = (float) sqProgress * timeAnimator.getDuration() / 10.0F;

        // The cast truncates, e.g. progress 2 gives sqrt 1.414, times 10 = 14.14, returned as 14.
        int intResult = (int) result;
        if (progress < 0) {
            intResult = -intResult;
        }
        return intResult;
    }

    @Override
    public void setFreeAreaListener(View.OnClickListener freeAreaListener) {
        freeArea.setOnClickListener(freeAreaListener);
    }

    @Override
    public void setBackListener(View.OnClickListener backListener) {
        cancel_layout.setOnClickListener(backListener);
    }

    /**
     * Drops the adapter reference; a repeated call returns early at the null check.
     */
    public void release() {
        if (adjustBarAdapter == null)
            return;
        adjustBarAdapter = null;
    }

    @Override
    public void setBindListener(BindListener bindListener) {
        // The listener is called only when a detached material is first attached in
        // updateAdjustFilterData.
        this.mBindMaterialListener = bindListener;
    }

    @Override
    public void resetTimestamp(long nowPlayTime) {
        // Stored for keyframes added by later slider changes.
        super.nowPlayTime = nowPlayTime;

        // Reloads the part's adjust material. If it has none, a fresh, unattached one is used, so
        // every slider shows its default and the next change attaches it.
        mAdjustFilterMaterial = null;
        getAdjustMaterial(materialPart);
        if (mAdjustFilterMaterial == null) {
            mAdjustFilterMaterial = new AdjustFilterMaterial();
            mAdjustFilterMaterial.setInfinite(true);
        }

        // Highlights the first item to match resetData, which also selects index 0.
        adjustBarAdapter.setSelectIndex(0);
        adjustBarAdapter.notifyDataSetChanged();

        resetData(mAdjustFilterMaterial);
    }

}
