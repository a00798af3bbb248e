/*
 * Online filter material. Its image is a PNG in the server's filter/<group>/original folder and is
 * cached locally as filter/<group>_<name>.png. It also holds a color, an int filter type and a GPU
 * filter type. A group named "original" counts as present locally without any file check.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.graphics.Bitmap;

import config.AppConfig;

import app.bitmap.BitmapUtils;

import java.io.File;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

public class FilterRes extends OnlineRes {
    private int color;
    private int filterType;
    private GPUFilterType gpuFilterType;

    @Override
    protected String createLocalFilePath(String rootPath) {
        // Creating the filter subfolder here gives a later write to the returned path a parent
        // directory to go into.
        File fileDir = new File(rootPath+"filter/");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        return rootPath+"filter/" + getGroupName().toLowerCase()+"_"+ this.getName() + ".png";
    }

    /**
     * The rootUrl argument is ignored and the URL is built from AppConfig.serverBaseUrl. For
     * example, group "Warm" and name "w2" give /vlogu_material/filter/warm/original/w2.png.
     */
    @Override
    protected String createOnlineUrl(String rootUrl) {
        return AppConfig.serverBaseUrl + "/vlogu_material/filter/"+ getGroupName().toLowerCase() +"/original/"+this.getName()+".png";
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    @Override
    public boolean isLocalFileExists() {
        // The match ignores case, so "Original" also skips the disk check in super.
        if("original".equalsIgnoreCase(getGroupName())) {
            return true;
        }

        return super.isLocalFileExists();
    }

    /**
     * Follows the same icon rules as BlendRes: resource icons load by ID, asset icons are sampled
     * with 2 on lowPhone, and any other location type returns null.
     */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = null;
        if (iconFileName != null || iconID != -1) {   //这个必须先判断
            if (iconType == WBRes.LocationType.RES) {
                bitmap = BitmapUtils.loadRawBitmap(getResources(), iconID);
            }
            if (iconType == WBRes.LocationType.ASSERT) {
                if (AppConfig.lowPhone) {
                    bitmap = BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName,2);
                } else {
                    bitmap = BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
                }
            }
        }
        return bitmap;
    }
}
