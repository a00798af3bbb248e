/*
 * Background memento that adds a colour int to the image memento fields. Restoring it produces a
 * BgColorImageRes.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgColorImageRes;

public class BgColorImageMemento extends BgImageMemento {

    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned as given; it is not read anywhere in this class.
     */
    private int color;

    @Override
    public BackgroundRes createBackgroundRes() {

        return new BgColorImageRes();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
