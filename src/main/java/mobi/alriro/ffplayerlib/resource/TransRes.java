package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

/**
 * A transition between clips: its filter and the icon shown while it is selected.
 */
public class TransRes extends WBRes {

    private GPUFilterType videoTransType;
    private String selectedIconPath;

    public GPUFilterType getVideoTransType() {
        return videoTransType;
    }

    public void setVideoTransType(GPUFilterType videoTransType) {
        this.videoTransType = videoTransType;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    /** The selected icon from the assets, null when none is set. */
    public Bitmap getSelectedIcon() {
        if (selectedIconPath == null) {
            return null;
        }
        return BitmapUtils.loadAssetBitmap(getResources(), selectedIconPath);
    }
}
