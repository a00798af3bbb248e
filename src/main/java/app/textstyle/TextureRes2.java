/*
 * A texture resource whose local zip path is rebuilt each time its name is set, with a remote path
 * built from the same name.
 */
package app.textstyle;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.src.TextTextureManager2;

public class TextureRes2 extends WBRes {

    protected String localFilePath;

    protected String buildLocalPath() {
        return TextTextureManager2.textureDir + this.getName() + ".zip";
    }

    public String getRemotePath() {
        return "/text_texture/" + this.getName() + ".zip";
    }

    public String getLocalFilePath() {
        return this.localFilePath;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        this.localFilePath = buildLocalPath();
    }
}
