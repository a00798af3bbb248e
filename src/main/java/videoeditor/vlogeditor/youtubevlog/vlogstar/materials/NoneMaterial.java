/*
 * An empty material: cloning and mementos produce its own types, and visiting, initialising and
 * play-time updates do nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.NoneMaterialMeo;

/**
 * 空白材料。
 */
public class NoneMaterial extends BaseMaterial {

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new NoneMaterial();
    }

    /**
     * Visitors are not applied to it, so finders run on this material match nothing.
     */
    @Override
    protected void onAcceptAction(MaterialVisitor materialVisitor) {

    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new NoneMaterialMeo();
    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp timestamp) {

    }
}
