/*
 * Segment effect resource that derives its download URL and its cache file path from its group and
 * name, and decodes icons only from app resources or bundled assets.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import config.AppConfig;

import java.io.File;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class SegmentRes extends OnlineRes {
    @Override
    protected String createOnlineUrl(String rootType) {
        StringBuilder builder = new StringBuilder();

        // For example, group "Line" and name "neon" give
        // serverBaseUrl+"/mymovie_material/segment/line/original/neon.png"; rootType is not used.
        builder.append(AppConfig.serverBaseUrl + "/mymovie_material/segment/");
        builder.append(getGroupName().toLowerCase());
        builder.append("/original/");
        builder.append(getName());
        builder.append(".png");

        return builder.toString();
    }

    @Override
    protected String createLocalFilePath(String localPath) {
        StringBuilder builder = new StringBuilder();
        builder.append(localPath);
        // localPath is joined without a separator, so it must already end with one; the segment
        // directory is created before the path is returned.
        builder.append("segment/");
        File file=new File(builder.toString());
        if(!file.exists()){
            file.mkdirs();
        }
        // The file is named group_name.png, e.g. "line_neon.png", inside that segment directory.
        builder.append(getGroupName().toLowerCase());
        builder.append("_");
        builder.append(getName());
        builder.append(".png");

        return builder.toString();
    }

    @Override
    public boolean isLocalFileExists() {
        // A group named "original", in any letter case, is reported as present without checking
        // the disk.
        if("original".equalsIgnoreCase(getGroupName())){
            return true;
        }
        return super.isLocalFileExists();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = null;
        if (iconFileName == null && iconID == -1) {
            return null;
        } else {
            // Only RES and ASSERT icons are decoded; any other type, such as the ONLINE icons
            // SegmentItemManager assigns, leaves the result null. On low-end phones, assets are
            // sampled down by 2.
            if (this.iconType == WBRes.LocationType.RES) {
                bitmap = BitmapUtils.loadRawBitmap(getResources(), this.iconID);
            } else if (this.iconType == WBRes.LocationType.ASSERT) {
                if (AppConfig.lowPhone) {
                    bitmap = BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
                } else {
                    bitmap = BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
                }
            }
            return bitmap;
        }
    }
}
