/*
 * Stores a picture-in-picture wrapper just as its PIPWrapperMeo parent does, but its material
 * factory method returns a SupportWrapper instead.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;

public class SupportMaterialMeo extends PIPWrapperMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Each call returns a fresh SupportWrapper, never a shared instance.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        SupportWrapper supportWrapper = new SupportWrapper();
        return supportWrapper;
    }
}
