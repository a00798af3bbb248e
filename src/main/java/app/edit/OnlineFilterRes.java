/*
 * A filter resource that can be downloaded, with an icon that may come from a raw resource or an
 * asset. The local copy is stored under a "filter/" folder and the download address is built from
 * the base URL given at construction. Both paths are made from the lowercased group name and the
 * resource name.
 */
package app.edit;

import android.graphics.Bitmap;

import java.io.File;

import app.bitmap.BitmapUtils;
import config.AppConfig;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

public class OnlineFilterRes extends OnlineRes {

    private GPUFilterType gpuFilterType;
    private int color;
    private String baseUrl;

    public OnlineFilterRes(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    @Override
    protected String createLocalFilePath(String filePath) {
        // Creates the "filter/" subfolder first if needed, so a later write has a place to land.
        // For example, filePath "/data/res/", group "Retro" and name "f1" give
        // "/data/res/filter/retro_f1.png".
        File fileParent = new File(filePath + "filter/");
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        return filePath + "filter/" + getGroupName().toLowerCase() + "_" + getName() + ".png";
    }

    @Override
    protected String createOnlineUrl(String baseUrl) {
        // Uses the baseUrl field stored by the constructor, not the argument. For example, "base/"
        // with group "Retro" and name "f1" gives "base/retro/original/f1.png".
        return this.baseUrl + getGroupName().toLowerCase() + "/original/" + getName() + ".png";
    }

    @Override
    public Bitmap getIconBitmap() {

        // Returns null when there is neither an icon file name nor a resource id. Any location
        // type other than RES or ASSERT also ends in null below.
        if (iconFileName == null && iconID == -1) {
            return null;
        }

        if (iconType == WBRes.LocationType.RES) {
            return BitmapUtils.loadRawBitmap(getResources(), iconID);

        } else if (iconType == WBRes.LocationType.ASSERT) {
            // Low-end devices decode the asset with a sample size of 2 to save memory.
            if (AppConfig.lowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
            }

        }

        return null;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean isLocalFileExists() {
        // 原图不需要下载
        if ("original".equalsIgnoreCase(getGroupName())) {
            return true;
        } else {
            return super.isLocalFileExists();
        }
    }
}
