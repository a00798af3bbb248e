/*
 * Background memento that keeps a gallery image location as a string. Restoring it produces a
 * BgGalleryImageRes.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgGalleryImageRes;

public class BgGalleryMemento extends BackgroundMemento {
    private static final long serialVersionUID = 1L;
    /**
     * Stored verbatim; nothing here checks or parses the string.
     */
    private String uri;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgGalleryImageRes();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
