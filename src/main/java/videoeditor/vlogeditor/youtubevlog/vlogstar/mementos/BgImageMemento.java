/*
 * Background memento for image backgrounds. It records a BgResType and a display name, and
 * restoring it produces a BgImageRes. BgColorImageMemento extends it, so subclasses inherit these
 * two fields.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgResType;

public class BgImageMemento extends BackgroundMemento {
    private static final long serialVersionUID = 1L;


    /**
     * Starts as IMAGE unless setBgType replaces it.
     */
    private BgResType bgType = BgResType.IMAGE;

    /**
     * Plain stored value that createBackgroundRes does not use.
     */
    private String showName;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgImageRes();
    }

    public BgResType getBgType() {
        return bgType;
    }

    public String getShowName() {
        return showName;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
