/*
 * Downloadable support sticker resource: it stores files under a support folder, fetches them from
 * the server's support material path, and loads its icon from assets.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import config.AppConfig;

import java.io.File;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class SupportRes extends OnlineRes {

    private String iconPath;

    @Override
    protected String createLocalFilePath(String localDir) {
        File file = new File(localDir + "support/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return localDir + "support/" + getGroupName().toLowerCase() + "_" + getName();
    }

    @Override
    protected String createOnlineUrl(String rootDir) {

        // The group is lower-cased and the file always comes from the original subfolder, for
        // example serverBaseUrl + "/vlogu_material/support/default/original/01.gif".
        return AppConfig.serverBaseUrl + "/vlogu_material/support/" + getGroupName().toLowerCase() + "/"
                + "original/" + getName();
    }

    @Override
    public boolean isLocalFileExists() {

        // A group named "original", in any letter case, counts as present without a disk check.
        if ("original".equalsIgnoreCase(getGroupName())) {
            return true;
        }

        return super.isLocalFileExists();
    }

    @Override
    public Bitmap getIconBitmap() {
        // Returns null when neither an asset name nor a resource id is set, and for any other
        // location type. When AppConfig.lowPhone is set, asset icons are decoded sampled with
        // factor 2.
        if ((iconFileName == null) && iconID == -1) {
            return null;
        }
        if (iconType == WBRes.LocationType.RES) {
            return BitmapUtils.loadRawBitmap(getResources(), iconID);
        } else if (iconType == WBRes.LocationType.ASSERT) {
            if (AppConfig.lowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
            }
        }
        return null;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
