/*
 * Resource entry for a mask brush that carries its MaskType and BrushType and loads its icon
 * bitmap on demand, caching the result. It extends OnlineRes but reports its local file as always
 * present and returns null for the online URL and local path. The cached icon stays until
 * releaseIcon recycles it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import config.AppConfig;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.mask.MaskType;

public class MaskRes extends OnlineRes {

    private MaskType maskType;
    private MaskBrush.BrushType brushType;

    /**
     * Cached icon, reused by getIconBitmap while it is non-null and not recycled.
     */
    private Bitmap iconBitmap;


    @Override
    public boolean isLocalFileExists() {
        return true;
    }

    @Override
    protected String createOnlineUrl(String name) {
        return null;
    }

    @Override
    protected String createLocalFilePath(String name) {
        return null;
    }


    /**
     * Returns the live cached bitmap if there is one. Returns null when there is neither a file
     * name nor an icon id (-1). RES loads by id; ASSERT loads from assets, using the sampled
     * loader with argument 2 when AppConfig.lowPhone is set. For any other location type nothing
     * is loaded and the field's current value is returned.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            return iconBitmap;
        }
        if (iconFileName == null && iconID == -1) {
            return null;
        }

        if (iconType == WBRes.LocationType.RES) {
            iconBitmap = BitmapUtils.loadRawBitmap(getResources(), iconID);
        } else if (iconType == WBRes.LocationType.ASSERT) {
            if (AppConfig.lowPhone) {
                iconBitmap = BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
            } else {
                iconBitmap = BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
            }
        }


        return iconBitmap;
    }

    public MaskType getMaskType() {
        return maskType;
    }

    public MaskBrush.BrushType getBrushType() {
        return brushType;
    }

    public void setMaskType(MaskType maskType) {
        this.maskType = maskType;
    }

    public void setBrushType(MaskBrush.BrushType brushType) {
        this.brushType = brushType;
    }


    /**
     * Recycles the bitmap and clears the field so the next getIconBitmap reloads it. Does nothing
     * when there is no icon or it is already recycled.
     */
    public void releaseIcon() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

}
