/*
 * Lets the user tune seven image adjustments (sharpen, exposure, contrast, lightness, saturation,
 * vignette, white balance) on a filter material that spans 2000 ms from the current play time. A
 * horizontal list of AdjustBean items picks the active adjustment. A two-way seek bar sets that
 * adjustment's signed value, treated as -100 to 100, through a squared curve. Each change writes
 * the value to both the bean and the filter material, attaches the material to materialPart on
 * first use, adds a keyframe when a keyframe layer exists, and requests a render. resetTimestamp
 * starts over with a fresh material, and release saves a draft if a drag was finished.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import timeline.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyAdjustFilterMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AdjustBean;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BaseView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BidirectionalSeekBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AdjustBarAdapter;

import listener.BindListener;

public abstract class AdjustView  extends BaseView{
    /**
     * The seven adjustment beans in a fixed order; updateAdjustFilterData reaches them by index 0
     * to 6, so the order built in resetData must match those indexes.
     */
    private final List<AdjustBean> list=new ArrayList<>();
    private AdjustFilterMaterial mAdjustFilterMaterial;
    /**
     * Parent material that receives the filter material as a child and is searched for a keyframe
     * layer on every edit.
     */
    private final BaseMaterial2 materialPart;
    private BindListener mBindMaterialListener;
    private AdjustBean selectAdjust;
    private AdjustBarAdapter adjustBarAdapter;
    /**
     * Never started; it serves only as a lookup curve from a seek position, read as play time in
     * milliseconds, to an accelerated value.
     */
    private ValueAnimator timeAnimator;
    private TextView tv_current_progress;
    private BidirectionalSeekBar bs_current_progress;
    /**
     * Set when a drag finishes, so release knows to request a draft save.
     */
    private boolean isChanged;
    private ImageView cancel;

    private ConstraintLayout freeArea;


    public AdjustView(Context context, ProjectEditor projectX, BaseMaterial2 materialPart) {
        super(context);
        this.mProjectX = projectX;
        this.materialPart = materialPart;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_adjust, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // An empty click listener makes the panel consume taps, so they do not fall through to
        // views behind it.
        findViewById(R.id.crop_layout).setOnClickListener(v->{});
        freeArea = findViewById(R.id.free_area_layout);
        cancel = findViewById(R.id.cancel_adjust);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        tv_current_progress = findViewById(R.id.tv_current_progress);
        bs_current_progress = findViewById(R.id.bs_current_progress);
        tv_current_progress.setTypeface((VlogUApplication.TextFont));
        TextView tv = findViewById(R.id.tv);
        tv.setTypeface((VlogUApplication.TextFont));

        // The filter material starts at the current play time and lasts 2000 ms.
        nowPlayTime = getNowPlayTime();
        mAdjustFilterMaterial = new MyAdjustFilterMaterial();
        mAdjustFilterMaterial.setStartTime(nowPlayTime);
        mAdjustFilterMaterial.setEndTime(nowPlayTime+2000);

        // With the default AccelerateInterpolator the value is 100 times the squared fraction, so
        // position 50 gives 25 and position 100 gives 100; mapProgressToRealProgress is the
        // inverse.
        timeAnimator = ValueAnimator.ofFloat(0 , 100);
        timeAnimator.setDuration(100);
        timeAnimator.setInterpolator(new AccelerateInterpolator());

        // resetData fills the list from the new material and selects its first item before the
        // adapter is built on that same list.
        resetData(mAdjustFilterMaterial);
        selectAdjust = list.get(0);
        adjustBarAdapter = new AdjustBarAdapter(list,getContext(),true);
        adjustBarAdapter.setOnSelectListener(selectAdjust1 -> {
            selectAdjust=selectAdjust1;
            updateSelectItemProgress();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adjustBarAdapter);

        bs_current_progress.setOnProgressCallBackListener(new BidirectionalSeekBar.ProgressListener() {
            @Override
            public void onCurrentProgress(int progress) {
                if (selectAdjust != null) {
                    float newProgress;

                    // Negative positions are mapped by their magnitude and the sign is restored,
                    // so -50 gives -25 just as 50 gives 25.
                    if (progress < 0) {
                        timeAnimator.setCurrentPlayTime(-progress);
                        newProgress = - (float)timeAnimator.getAnimatedValue();
                    } else {
                        timeAnimator.setCurrentPlayTime(progress);
                        newProgress = (float) timeAnimator.getAnimatedValue();
                    }

                    tv_current_progress.setText(String.valueOf((int) newProgress));

                    // The value goes to the bean and the material; the adapter refresh then
                    // redraws the items with the bean's new progress.
                    updateAdjustFilterData((int) newProgress ,selectAdjust.getType());
                    adjustBarAdapter.notifyDataSetChanged();
                }
            }

            // Fires once a drag ends: the change event carries the draft tag, and isChanged makes
            // release save a draft later.
            @Override
            public void onProgressFinish() {
                mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));
                isChanged = true;
            }
        });

    }

    /**
     * Rebuilds the seven beans from the given material's stored progress values, then selects the
     * first one and moves the seek bar to it. Called on creation and by resetTimestamp.
     */
    private void resetData(AdjustFilterMaterial mAdjustFilterMaterial) {

        list.clear();
        list.add(new AdjustBean(R.string.adjust_sharpen_title, "Sharpen", mAdjustFilterMaterial.getSharpenProgress(), R.mipmap.adjust_sharpen_icon, R.mipmap.adjust_sharpen_icon_selected, GPUFilterType.SHARPEN));
        list.add(new AdjustBean(R.string.adjust_exposure_title, "Exposure", mAdjustFilterMaterial.getExposureProgress(), R.mipmap.adjust_exposure_icon, R.mipmap.adjust_exposure_icon_selected, GPUFilterType.EXPOSURE));
        list.add(new AdjustBean(R.string.adjust_contrast_title, "Contrast", mAdjustFilterMaterial.getContrastProgress(), R.mipmap.adjust_contrast_icon, R.mipmap.adjust_contrast_icon_selected, GPUFilterType.CONTRAST));
        list.add(new AdjustBean(R.string.adjust_lightness_title, "Lightness", mAdjustFilterMaterial.getBrightnessProgress(), R.mipmap.adjust_lightness_icon, R.mipmap.adjust_lightness_icon_selected, GPUFilterType.BRIGHTNESS));
        list.add(new AdjustBean(R.string.adjust_saturation_title, "Saturation",mAdjustFilterMaterial.getSaturationProgress(), R.mipmap.adjust_saturation_icon, R.mipmap.adjust_saturation_icon_selected, GPUFilterType.SATURATION));
        list.add(new AdjustBean(R.string.adjust_vignette_title,"Vignette", mAdjustFilterMaterial.getVignetteProgress(), R.mipmap.adjust_vignette_icon, R.mipmap.adjust_vignette_icon_selected, GPUFilterType.VIGNETTE));
        list.add(new AdjustBean(R.string.adjust_balance_title, "Balance",mAdjustFilterMaterial.getBalanceProgress(), R.mipmap.adjust_balance_icon, R.mipmap.adjust_balance_icon_selected, GPUFilterType.WHITE_BALANCE));

        selectAdjust=list.get(0);
        updateSelectItemProgress();
    }

    /**
     * Stores a signed value for the adjustment named by type: the bean keeps value + 500 and the
     * material a 0 to 1000 level. For 40 the material gets round(140 / 200 * 1000) = 700 and the
     * bean 540, which updateSelectItemProgress turns back into 40. An unknown type changes no bean
     * or material setting but still runs the attach, keyframe and render steps below.
     */
    private void updateAdjustFilterData(int currentProgress,String type) {
        // 将 currentProgress 从 [-100, 100] 映射到 [0, 1000]
        int newProgress = Math.round((currentProgress + 100) / 200.0f * 1000.0f);
        AdjustBean adjust;
        if ("Sharpen".equals(type)) {
            adjust = list.get(0);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setSharpenProgress(newProgress);
        } else if ("Exposure".equals(type)) {
            adjust = list.get(1);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setExposureProgress(newProgress);
        } else if ("Contrast".equals(type)) {
            adjust = list.get(2);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setContrastProgress(newProgress);
        } else if ("Lightness".equals(type)) {
            adjust = list.get(3);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setBrightnessProgress(newProgress);
        } else if ("Saturation".equals(type)) {
            adjust = list.get(4);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setSaturationProgress(newProgress);
        } else if ("Vignette".equals(type)) {
            adjust = list.get(5);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setVignetteProgress(newProgress);
        } else if ("Balance".equals(type)) {
            adjust = list.get(6);
            adjust.setProgress(currentProgress+500);
            mAdjustFilterMaterial.setBalanceProgress(newProgress);
        }
        // The material is added to materialPart and handed to the bind listener only on the first
        // edit, when it is not yet a child; later edits change it in place.
        int index = materialPart.getIndexOfChild(mAdjustFilterMaterial);
        if (index==-1){
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            materialPart.addChild(mAdjustFilterMaterial);

            if (mBindMaterialListener!=null){
                mBindMaterialListener.bindMaterial(mAdjustFilterMaterial);
            }
        }

        // When materialPart has a keyframe layer, each edit records a keyframe at the play time
        // this view was opened or reset to.
        KeyframeLayerMaterial keyframeLayerMaterial = MaterialUtils.findKeyframeLayer(materialPart);
        if (keyframeLayerMaterial != null) {
            keyframeLayerMaterial.addKeyframe(new SyncTimestamp().setPlayTime(nowPlayTime));
        }

        // Ask for a redraw so the preview shows the new setting.
        mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Shows the selected bean's value (progress minus 500) and moves the seek bar to the matching
     * position; for a bean at 525 the text shows 25 and the bar goes to 50.
     */
    private void updateSelectItemProgress() {
        if (selectAdjust == null)return;

        int newProgress = selectAdjust.getProgress()-500;
        tv_current_progress.setText(String.valueOf(newProgress));
        int i = mapProgressToRealProgress(newProgress);
        Log.e("VlogU","updateSelectItemProgress: "+i);
        bs_current_progress.setProgress(i);

    }

    /**
     * Inverse of the animator curve: the position is the square root of the value's magnitude
     * times duration / 10, with the sign kept. With the 100 ms duration, -25 gives -(5 * 10) =
     * -50, and 100 gives 100. The result is truncated to an int.
     */
    public int mapProgressToRealProgress(float newProgress) {
        // 对进度的绝对值开平方
        float sqrt;
        if (newProgress < 0) {
            sqrt = (float) Math.sqrt(-newProgress);
        } else {
            sqrt = (float) Math.sqrt(newProgress);
        }

        // 根据动画的持续时间换算为拖动条进度
        float animatedValue = sqrt * timeAnimator.getDuration() / 10f;

        // 恢复原来的符号
        int mapProgress =(int) animatedValue;
        if (newProgress < 0) {
            mapProgress = -mapProgress;
        }
        return mapProgress;
    }

    /**
     * Only the first call acts, since the adapter reference is cleared here; it requests a draft
     * save if a drag has finished since creation.
     */
    public void release() {
        if (adjustBarAdapter != null) {
            adjustBarAdapter = null;
            if (isChanged){
                mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
            }
        }
    }

    /**
     * Moves editing to a new time with a fresh material and reselects the first item. The earlier
     * material is left where it is, and the new one is attached only on its first edit.
     */
    @Override
    public void resetTimestamp(long timestamp) {
        nowPlayTime = timestamp;
        mAdjustFilterMaterial = new MyAdjustFilterMaterial();
        mAdjustFilterMaterial.setStartTime(timestamp);
        mAdjustFilterMaterial.setEndTime(timestamp+2000);

        adjustBarAdapter.setSelectIndex(0);
        adjustBarAdapter.notifyDataSetChanged();
        resetData(mAdjustFilterMaterial);
    }

    @Override
    public void setBackListener(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    @Override
    public void setBindListener(BindListener dataView) {
        mBindMaterialListener = dataView;
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        freeArea.setOnClickListener(listener);
    }

}
