/*
 * The root node of a material tree, marked as a ContainerMaterial. Its init, count-change and
 * play-time hooks are empty, so it adds no behaviour of its own during playback. It accepts a
 * media part through onSetMediaPart, routes visitors to onRootMaterial, and creates
 * RootMaterialMeo mementos, with createMemento narrowing the return type.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

/**
 * 根素材对象
 * 根节点
 *
 */

public class RootMaterial extends BaseMaterial implements ContainerMaterial {

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new RootMaterial();
    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected void onChangedChildCount() {

    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onRootMaterial(this);
    }

    @Override
    public void setMediaPart(MediaPart mediaPart) {
        // Hands the media part straight to onSetMediaPart in place of the inherited setMediaPart
        // logic.
        onSetMediaPart(mediaPart);
    }


    //========================Memento==================================


    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new RootMaterialMeo();
    }

    @Override
    public RootMaterialMeo createMemento() {
        // The cast holds as long as the memento comes from instanceCreateMemento, which here
        // always returns a RootMaterialMeo.
        return (RootMaterialMeo) super.createMemento();
    }

}
