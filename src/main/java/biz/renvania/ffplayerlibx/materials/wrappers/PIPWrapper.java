/*
 * Picture-in-picture wrapper that carries a blend mode (NORMAL by default), a static alpha (1 by
 * default) and an animatable alpha factor created in onIniMaterial. getAnimatedAlpha combines the
 * two by passing the static alpha through the ScaleValue. Clone copies the transform matrices,
 * blend mode and alpha. The memento path stores and restores the same three things through a
 * PIPWrapperMeo. Every transform step uses whatever getTransform returns, so a subclass that
 * redirects getTransform redirects all of them.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.Animatable;
import biz.renvania.ffplayerlibx.animate.ScaleValue;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;

import geometry.Transform;

/**
 * 画中画
 *
 */

public class PIPWrapper extends MaterialWrapper {

    private GLBlendMode blendMode;
    private float alpha;

    private Transform transform;

    /**
     * The animated alpha factor. It stays null until onIniMaterial runs, so getAnimatedAlpha,
     * getAnimated and getAlphaScaleValue all depend on that hook.
     */
    private ScaleValue alphaAnimated;

    public PIPWrapper() {
        this.blendMode = GLBlendMode.NORMAL;
        this.alpha = 1f;
    }

    public PIPWrapper(BaseMaterial2 material) {
        super(material);
        this.blendMode = GLBlendMode.NORMAL;
        this.alpha = 1f;
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public PIPWrapper splitByTime(long offsetValue) {
        return (PIPWrapper) super.splitByTime(offsetValue);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns the same ScaleValue object as getAlphaScaleValue, typed as Animatable.
     */
    public Animatable getAnimated() {
        return getAlphaScaleValue();
    }

    /**
     * The result is ScaleValue.scaleBy applied to the static alpha, so the value from setAlpha or
     * a restored memento is the base that the animation factor works on.
     */
    public float getAnimatedAlpha(){
        return alphaAnimated.scaleBy(alpha);
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new PIPWrapper(content.clone());
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onPIPWrapper(this);
    }

    /**
     * Copies the matrices, blend mode and alpha into a PIPWrapper copy. The alphaAnimated state is
     * not copied here.
     */
    @Override
    protected void onClone(BaseMaterial2 copyMaterial) {
        super.onClone(copyMaterial);

        if (!(copyMaterial instanceof PIPWrapper)) {
            return;
        }

        PIPWrapper copyWrapper = (PIPWrapper) copyMaterial;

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
     * Only the static alpha is stored, next to the matrices and blend mode; alphaAnimated is not
     * saved.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo rootMeo) {
        super.onCreateMemento(rootMeo);

        if (!(rootMeo instanceof PIPWrapperMeo)) {
            return;
        }

        PIPWrapperMeo wrapperMeo = (PIPWrapperMeo) rootMeo;

        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];

        getTransform().getTransMatValues(transMat);
        getTransform().getScaleMatValues(scaleMat);
        getTransform().getRotateMatValues(rotateMat);

        wrapperMeo.setWrapperTransMatValues(transMat);
        wrapperMeo.setWrapperScaleMatValues(scaleMat);
        wrapperMeo.setWrapperRotateMatValues(rotateMat);

        wrapperMeo.setAlpha(alpha);
        wrapperMeo.setBlendMode(blendMode);

    }

    @Override
    protected void onIniContent(BaseMaterial2 content) {

    }

    @Override
    protected void onIniMaterial() {
        alphaAnimated = new ScaleValue();
    }

    /**
     * For any memento that is not a PIPWrapperMeo, the transform, alpha and blend mode stay as the
     * base restore left them.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo rootMeo) {
        super.onRestoreFromMemento(rootMeo);

        if (!(rootMeo instanceof PIPWrapperMeo)) {
            return;
        }

        PIPWrapperMeo wrapperMeo = (PIPWrapperMeo) rootMeo;

        getTransform().setMatValues(wrapperMeo.getWrapperTransMatValues(), wrapperMeo.getWrapperScaleMatValues(), wrapperMeo.getWrapperRotateMatValues());

        setAlpha(wrapperMeo.getAlpha());
        setBlendMode(wrapperMeo.getBlendMode());

    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncStamp) {

    }

    @Override
    public PIPWrapper clone() {
        return (PIPWrapper) super.clone();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public ScaleValue getAlphaScaleValue() {
        return alphaAnimated;
    }

    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new PIPWrapperMeo();
    }

}
