/*
 * Picture-in-picture wrapper memento that restores as a MixerWrapper. It also persists one boolean
 * flag alongside the parent's state.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;

public class MixerMaterialMeo extends PIPWrapperMeo {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to false. This class only stores and returns it.
     */
    private boolean isIgnoreRotateBugStatus;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new MixerWrapper();
    }

    public boolean isIgnoreRotateBugStatus() {
        return isIgnoreRotateBugStatus;
    }

    public void setIgnoreRotateBugStatus(boolean isIgnoreRotateBugStatus) {
        this.isIgnoreRotateBugStatus = isIgnoreRotateBugStatus;
    }
}
