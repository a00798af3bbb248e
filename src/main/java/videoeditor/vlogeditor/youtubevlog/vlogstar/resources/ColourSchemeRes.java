/*
 * Plain WBRes subtype whose constructor only calls super.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import mobi.alriro.lib.resource.WBRes;

public class ColourSchemeRes extends WBRes {

    public ColourSchemeRes() {
        super();
    }
}
