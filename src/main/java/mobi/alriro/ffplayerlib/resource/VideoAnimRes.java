package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;
import mobi.alriro.lib.resource.WBRes;

/**
 * A picture-clip animation: the builder class that makes it, with the icon shown while it is selected.
 */
public class VideoAnimRes extends WBRes {

    private Class<? extends VideoAnimBuilder> animClass;
    private String selectedIconPath;

    public Class<? extends VideoAnimBuilder> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends VideoAnimBuilder> animClass) {
        this.animClass = animClass;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

}
