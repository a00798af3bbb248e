package mobi.alriro.animtext.resources;

import android.graphics.Bitmap;

import mobi.alriro.lib.resource.WBRes;

/**
 * A text animation in the pickers: its icon, the icon shown when selected (an asset path) and the
 * AnimText class it stands for.
 */
public class AnimTextRes extends WBRes {

    private Class<?> animClass;
    private String selectedIconPath;

    public Class<?> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<?> animClass) {
        this.animClass = animClass;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    /**
     * Loads the selected icon from the assets on each call; null when there is none.
     */
    public Bitmap getSelectedIcon() {
        return loadAsset(selectedIconPath);
    }
}
