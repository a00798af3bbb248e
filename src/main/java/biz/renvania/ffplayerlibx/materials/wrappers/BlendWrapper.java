/*
 * Wraps a material that is blended over its parent, holding a GLBlendMode (SCREEN by default) and
 * an alpha (1 by default) on top of the transform inherited from MaterialWrapper. When the wrapper
 * is attached through setParent, adjustTransform resets the transform to no offset, unit scale and
 * the rotation of the parent's video source. The clone and memento paths copy the transform
 * matrices, the blend mode and the alpha. The memento also carries a flag, and restoring an entry
 * whose flag is 0 falls back to alpha 1. setEndTime pushes the wrapper's end time down to every
 * child material.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BlandWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import video.source.ComposedVideoSource;

/**
 * 混合包装
 *
 */
public class BlendWrapper extends MaterialWrapper {

    /**
     * Both constructors set these two fields, so a new wrapper always starts with SCREEN blending
     * and full alpha.
     */
    private GLBlendMode blendMode;
    private float alpha;

    public BlendWrapper() {
        this.blendMode = GLBlendMode.SCREEN;
        this.alpha = 1f;
    }

    public BlendWrapper(BaseMaterial2 material) {
        super(material);
        this.blendMode = GLBlendMode.SCREEN;
        this.alpha = 1f;
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public BlendWrapper clone() {
        return (BlendWrapper) super.clone();
    }


    public float getAlpha() {
        return alpha;
    }


    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    /**
     * Rotation comes from the parent's media source, and only a ComposedVideoSource is read; any
     * other case, including a null parent or media part, keeps rotation 0. For example, a source
     * reporting 90 gives translate (0,0), rotate 90 and scale (1,1), while a null parent gives
     * (0,0), 0 and (1,1).
     */
    public void adjustTransform(BaseMaterial2 parent) {
        int rotate = 0;
        if (parent != null) {
            MediaPart mediaPart = parent.getMediaPart();
            if (mediaPart != null) {
                MediaSource source = mediaPart.getMediaSource();
                if (source instanceof ComposedVideoSource) {
                    ComposedVideoSource composedVideoSource = (ComposedVideoSource) source;
                    rotate = composedVideoSource.getRotation();
                }
            }
        }

        getTransform().setTranslate(0, 0);
        getTransform().setRotate(rotate); // 背景图仅定义位置、旋转角度，不定义大小
        getTransform().setScale(1, 1);
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new BlendWrapper(content.clone());
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onBlandWrapper(this);
    }

    /**
     * Writes the matrices through copyMaterial.getTransform(), then copies the blend mode and
     * alpha straight into the copy's fields. The fields are assigned rather than set through the
     * setters.
     */
    @Override
    protected void onClone(BaseMaterial2 copyMaterial) {
        super.onClone(copyMaterial);

        if (!(copyMaterial instanceof BlendWrapper)) {
            return;
        }

        BlendWrapper copyWrapper = (BlendWrapper) copyMaterial;

        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];

        getTransform().getTransMatValues(transMat);
        getTransform().getScaleMatValues(scaleMat);
        getTransform().getRotateMatValues(rotateMat);

        copyMaterial.getTransform().setMatValues(transMat, scaleMat, rotateMat);

        copyWrapper.blendMode = this.blendMode;
        copyWrapper.alpha = this.alpha;
    }

    /**
     * Besides the matrices, the blend mode and the alpha, the old flag is always set to 1, so a
     * memento written here restores its stored alpha.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo rootMeo) {
        super.onCreateMemento(rootMeo);

        if (!(rootMeo instanceof BlandWrapperMeo))
            return;

        BlandWrapperMeo wrapperMeo = (BlandWrapperMeo) rootMeo;
        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];

        getTransform().getTransMatValues(transMat);
        getTransform().getScaleMatValues(scaleMat);
        getTransform().getRotateMatValues(rotateMat);

        wrapperMeo.setWrapperTransMatValues(transMat);
        wrapperMeo.setWrapperScaleMatValues(scaleMat);
        wrapperMeo.setWrapperRotateMatValues(rotateMat);

        wrapperMeo.setBlendMode(blendMode);
        wrapperMeo.setAlpha(alpha);
        wrapperMeo.setOldFlag(1);
    }

    @Override
    protected void onIniContent(BaseMaterial2 content) {

    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo rootMeo) {
        super.onRestoreFromMemento(rootMeo);

        if (!(rootMeo instanceof BlandWrapperMeo)) {
            return;
        }

        BlandWrapperMeo wrapperMeo = (BlandWrapperMeo) rootMeo;
        getTransform().setMatValues(wrapperMeo.getWrapperTransMatValues(), wrapperMeo.getWrapperScaleMatValues(), wrapperMeo.getWrapperRotateMatValues());
        this.setBlendMode(wrapperMeo.getBlendMode());
        // A memento whose flag is 0 has its stored alpha ignored. For example, flag 0 with a
        // stored 0.4 restores 1, while flag 1 with a stored 0.4 restores 0.4.
        this.setAlpha(wrapperMeo.getOldFlag() == 0 ? 1 : wrapperMeo.getAlpha());
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncStamp) {

    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Keeps each child material's end time equal to the wrapper's. It loops over getMaterialSize
     * entries after the base class has updated the wrapper itself.
     */
    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        for (int i = 0; i < getMaterialSize(); i++) {

            getMaterial(i).setEndTime(endTime);
        }
    }

    /**
     * adjustTransform runs right after the base class records the parent. It overwrites the
     * translate, rotate and scale set before attachment, and a null parent leaves rotation at 0.
     */
    @Override
    protected void setParent(BaseMaterial2 parent) {
        super.setParent(parent);
        // 混合单元仅在添加到素材单元中时适配变换！！
        this.adjustTransform(parent);
    }

    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new BlandWrapperMeo();
    }

    @Override
    public BlendWrapper splitByTime(long offsetValue) {
        return (BlendWrapper) super.splitByTime(offsetValue);
    }
}
