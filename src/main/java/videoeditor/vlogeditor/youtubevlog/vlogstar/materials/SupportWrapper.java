/*
 * A picture-in-picture wrapper that differs from its base only in making its clones and mementos
 * of its own types. A clone wraps a clone of the content.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.SupportMaterialMeo;

public class SupportWrapper extends PIPWrapper {

    public SupportWrapper() {
    }

    public SupportWrapper(BaseMaterial2 content) {
        super(content);
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new SupportWrapper(this.content.clone());
    }

    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new SupportMaterialMeo();
    }
}
