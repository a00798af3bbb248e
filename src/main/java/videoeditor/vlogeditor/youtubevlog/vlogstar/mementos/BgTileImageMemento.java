/*
 * Stores a tiled background image. The constructor marks the memento as TILE, and
 * createBackgroundRes turns the stored name, fit type and image file name back into a new
 * BgTileImageRes.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgResType;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgTileImageRes;

public class BgTileImageMemento extends BgImageMemento {

    private static final long serialVersionUID = 1L;

    public BgTileImageMemento() {
        setBgType(BgResType.TILE);
    }

    /**
     * Returns a fresh tile resource with the stored name, fit type and image file.
     */
    @Override
    public BackgroundRes createBackgroundRes() {
        BgTileImageRes res = new BgTileImageRes();
        res.setName(getName());
        res.setFitType(getFitType());
        res.setImageFileName(getImageFileName());
        return res;
    }
}
