/*
 * Wraps one material as a video background with its own Transform, kept apart from the content's.
 * The transform is created in onIniMaterial. Clone, memento creation and memento restore all move
 * it as three nine-value matrices: translation, scale and rotation. instanceCloneMaterial builds a
 * new wrapper around a cloned content, and onClone copies the matrices into it.
 * instanceCreateMemento supplies a BgWrapperMeo that onCreateMemento fills and
 * onRestoreFromMemento reads back, and visitors reach the wrapper through onBgWrapper.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BgWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import geometry.Transform;

/**
 * 视频背景
 *
 */

public class BackgroundWrapper extends MaterialWrapper {
    /**
     * The wrapper's own transform. It is null until onIniMaterial runs, so getTransform, onClone
     * and both memento methods depend on that hook having been called first.
     */
    private Transform transform;

    public BackgroundWrapper() {
    }

    public BackgroundWrapper(BaseMaterial2 material) {
        super(material);
    }



    @Override
    protected void onRelease() {

    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // Only the content is cloned here; the matrices reach the new wrapper later through
        // onClone.
        return new BackgroundWrapper(content.clone());
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onBgWrapper(this);
    }


    /**
     * After the base class copies its part, the three matrices are copied into the copy's
     * transform. A copy of any other type gets nothing beyond the base copy.
     */
    @Override
    protected void onClone(BaseMaterial2 copyMaterial) {
        super.onClone(copyMaterial);

        if (!(copyMaterial instanceof BackgroundWrapper)) {
            return;
        }

        BackgroundWrapper copyWrapper = (BackgroundWrapper) copyMaterial;

        // Each matrix is read as nine floats into freshly allocated arrays, so the copy is handed
        // new buffers rather than ones this wrapper reuses.
        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];

        getTransform().getTransMatValues(transMat);
        getTransform().getScaleMatValues(scaleMat);
        getTransform().getRotateMatValues(rotateMat);

        copyWrapper.getTransform().setMatValues(transMat, scaleMat, rotateMat);
    }

    /**
     * Only a BgWrapperMeo receives the matrices, and it reads the field directly rather than going
     * through getTransform.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo rootMeo) {
        super.onCreateMemento(rootMeo);

        if (!(rootMeo instanceof BgWrapperMeo)) {
            return;
        }
        BgWrapperMeo wrapperMeo = (BgWrapperMeo) rootMeo;
        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];
        transform.getTransMatValues(transMat);
        transform.getScaleMatValues(scaleMat);
        transform.getRotateMatValues(rotateMat);

        wrapperMeo.setWrapperTransMatValues(transMat);
        wrapperMeo.setWrapperScaleMatValues(scaleMat);
        wrapperMeo.setWrapperRotateMatValues(rotateMat);

    }

    @Override
    protected void onIniContent(BaseMaterial2 content) {

    }

    @Override
    protected void onIniMaterial() {
        transform = new Transform();
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncStamp) {
    }

    @Override
    public BackgroundWrapper clone() {
        return (BackgroundWrapper) super.clone();
    }


    @Override
    public BackgroundWrapper splitByTime(long offsetValue) {
        return (BackgroundWrapper) super.splitByTime(offsetValue);
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new BgWrapperMeo();
    }

    /**
     * Puts back the three matrices saved by onCreateMemento, passed in the translation, scale,
     * rotation order that setMatValues takes.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo rootMeo) {
        super.onRestoreFromMemento(rootMeo);
        if (!(rootMeo instanceof BgWrapperMeo)) {
            return;
        }
        BgWrapperMeo wrapperMeo = (BgWrapperMeo)rootMeo;
        transform.setMatValues(wrapperMeo.getWrapperTransMatValues(),wrapperMeo.getWrapperScaleMatValues(),wrapperMeo.getWrapperRotateMatValues());
    }
}
