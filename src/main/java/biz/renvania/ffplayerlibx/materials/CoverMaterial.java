/*
 * A texture material used as a cover, which visitors see only when the visit time is playable.
 * Clones and snapshots are built as CoverMaterial and CoverMaterialMeo.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CoverMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 封面素材
 */

public class CoverMaterial extends TextureMaterial {
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new CoverMaterial();
    }

    @Override
    public TextureMaterial clone() {
        return super.clone();
    }

    @Override
    public TextureMaterial splitByTime(long splitTime) {
        return super.splitByTime(splitTime);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new CoverMaterialMeo();
    }

    /**
     * At non-playable visit times the visitor gets no callback for this material at all.
     */
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        if (visitor.getVisitTime().isPlayable()) {
            visitor.onCoverMaterial(this);
        }
    }
}
