/*
 * Takes a keyframe snapshot of a material at one timestamp by visiting that material.
 * buildKeyframe records the subject and the time, creates an empty KeyframeMaterial at that play
 * time, and then lets the subject accept this visitor. Each visit callback builds a StateStore
 * stamped with the visit play time, fills it with named entries for the visited node, and files it
 * in the result under that node's id. A play-speed node adds no store; it rewrites the result's
 * key timestamp into content time instead. getResult is only meaningful after buildKeyframe, and
 * each call replaces the previous result.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

import shapestyle.ShapeStyle;
import shapestyle.MediaRectItem;

import java.util.List;

import app.decor.MaskDecor;
import app.decor.PlaySpeedDecor;
import app.decor.ShapeDecor;

/**
 * 关键帧建造器
 */
public class KeyframeBuilder extends MaterialVisitorAdapter {

    /**
     * Time the current build is taken at; getVisitTime hands it to every visit callback, and
     * setVisitTime can replace it while a visit is in progress.
     */
    private SyncTimestamp keyTime;
    //建造的结果
    private KeyframeMaterial resultMaterial;

    //操作对象
    protected BaseMaterial2 subject;

    /**
     * The result is created before acceptAction so every callback has a KeyframeMaterial to add
     * stores to; a later play-speed callback may still change its key timestamp.
     */
    public void buildKeyframe(BaseMaterial2 subject, SyncTimestamp syncTimestamp) {
        this.subject = subject;
        this.keyTime = syncTimestamp;
        resultMaterial = new KeyframeMaterial(syncTimestamp.getPlayTime());
        subject.acceptAction(this);
    }

    public KeyframeMaterial getResult() {
        return resultMaterial;
    }

    @Override
    public SyncTimestamp getVisitTime() {
        return keyTime;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {

        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());
        // Only adjust filters get entries, but any other filter still gets an empty StateStore
        // under its id, so the keyframe records that it was visited.
        if (filterMaterial instanceof AdjustFilterMaterial) {
            stateStore.addAdjustFilterState((AdjustFilterMaterial) filterMaterial,
                    "adjust_filter");
        }

        // Stores are kept in a map keyed by id, so a second node visited with the same id replaces
        // the first one's store.
        resultMaterial.addStateStore(filterMaterial.getId(), stateStore);
    }

    @Override
    public void onMaskDecor(MaskDecor maskDecor) {
        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());

        stateStore.addMaskState(maskDecor, "mask_state");
        stateStore.addRestMaskState(maskDecor, "mask_rect_state");
        stateStore.addMaskBrushState(maskDecor, "mask_brush_state");

        resultMaterial.addStateStore(maskDecor.getId(), stateStore);
    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {

        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());

        stateStore.addTransformState(pipWrapper.getTransform(), "pip_transform");
        stateStore.addPIPState(pipWrapper.getAlpha(), "pip_alpha_blend_mix");

        resultMaterial.addStateStore(pipWrapper.getId(), stateStore);
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor speedDecor) {
        // Converts the visit play time into the speed node's content time and makes that the key;
        // the keyframe's start and end times set by its constructor are left at the play time.
        long keyframeTime = speedDecor.toContentTime(getVisitTime().getPlayTime());
        resultMaterial.setKeyTimestamp(keyframeTime);
    }

    @Override
    public void onShapeDecor(ShapeDecor animatedHolder) {
        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());

        stateStore.addTransformState(animatedHolder.getTransform(),
                "shape_transform");
        stateStore.addShapeColorState(animatedHolder, "shape_color_style");

        resultMaterial.addStateStore(animatedHolder.getId(), stateStore);

        //形状图像的状态保存
        ShapeStyle shapeStyle = animatedHolder.getShapeStyle();
        // The shape's inner media items get a separate store, keyed by the style's material id
        // rather than by the shape's own id.
        if (shapeStyle != null) {
            StateStore shapeInnerStateStore = new StateStore(transformKeyTimestamp.getPlayTime());
            List<MediaRectItem> mediaRectItemList = shapeStyle.getChildren();
            for (MediaRectItem mediaRectItem : mediaRectItemList) {
                // The suffix is the item's list position from indexOf, so the third child is saved
                // under shape_media_transform_2.
                String suffix = "_" + mediaRectItemList.indexOf(mediaRectItem);
                String transformStyle = "shape_media_transform" + suffix;
                shapeInnerStateStore.addTransformState(mediaRectItem.transform, transformStyle);
            }

            resultMaterial.addStateStore(shapeStyle.getMaterialId(), shapeInnerStateStore);
        }

    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());

        stateStore.addTextState(textMaterial, "text_style");

        resultMaterial.addStateStore(textMaterial.getId(), stateStore);
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {

        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());

        // These are the same keys the PIP wrapper uses; they do not clash, because each node's
        // store sits under its own id.
        stateStore.addTransformState(textWrapper.getTransform(),
                "pip_transform");
        stateStore.addPIPState(textWrapper.getAlpha(),
                "pip_alpha_blend_mix");

        resultMaterial.addStateStore(textWrapper.getId(), stateStore);
    }

    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {
        SyncTimestamp transformKeyTimestamp = getVisitTime();
        StateStore stateStore = new StateStore(transformKeyTimestamp.getPlayTime());
        stateStore.addTransformState(textureMaterial.getTransform(), "texture_transform");
        resultMaterial.addStateStore(textureMaterial.getId(), stateStore);
    }


    /**
     * Replaces the time that later callbacks stamp their stores with; buildKeyframe sets it again
     * on each call.
     */
    @Override
    public void setVisitTime(SyncTimestamp syncTimestamp) {
        this.keyTime = syncTimestamp;
    }

}
