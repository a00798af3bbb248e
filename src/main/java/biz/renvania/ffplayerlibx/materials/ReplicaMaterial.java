/*
 * A material that holds no state of its own: its lifecycle and play-time hooks do nothing. It only
 * supplies a blank ReplicaMaterial for cloning and a ReplicaMaterialMeo for mementos, and it sends
 * visitors to onReplicaMaterial. Everything else comes from BaseMaterial.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.ReplicaMaterialMeo;

/**
 * 复制片段素材
 *
 */

public class ReplicaMaterial extends BaseMaterial {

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
    protected MaterialPart instanceCloneMaterial() {
        // Clones start from a blank instance, since there are no fields here to copy.
        return new ReplicaMaterial();
    }


    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onReplicaMaterial(this);
    }


    // ================================== Memento =======================================

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ReplicaMaterialMeo();
    }

}
