/*
 * Media path that also carries a sticker icon path. clone builds a new instance from the media
 * path, location type and media type, then copies the online URI and the icon path so that the
 * copy keeps both.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

public class SupportMediaPath extends MediaPath {

    /**
     * Set only through setIconPath; both constructors leave it null.
     */
    private String iconPath;

    public SupportMediaPath(String mediaPath, LocationType locationType,
                        MediaType mediaType) {
        super(mediaPath, locationType, mediaType);
    }

    public SupportMediaPath(String mediaPath, MediaType mediaType) {
        super(mediaPath, mediaType);
    }

    @NonNull
    @Override
    public MediaPath clone() {
        SupportMediaPath mediaPath = new SupportMediaPath(this.mediaPath, this.locationType, this.mediaType);
        mediaPath.setOnlineUri(this.onlineUri);
        mediaPath.setIconPath(this.iconPath);
        return mediaPath;
    }


    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
