package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import config.AppConfig;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;

public class BlendModelRes extends WBRes {
    private GLBlendMode blendMode;

    public BlendModelRes(){

    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Returns null when neither an icon file name nor a resource id (-1) is set, and also for
     * location types other than RES and ASSERT. With AppConfig.lowPhone, asset icons load with
     * a sample factor of 2.
     */
    @Override
    public Bitmap getIconBitmap() {
        if(iconFileName == null && iconID == -1)
            return null;
        if(iconType==LocationType.RES){
            Bitmap bitmap = BitmapUtils.loadRawBitmap(getResources(), iconID);
            return bitmap;
        }else if(iconType==LocationType.ASSERT){
            Bitmap bitmap;
            if(AppConfig.lowPhone)
                bitmap = BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
            else
                bitmap = BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
            return bitmap;
        }
        return null;
    }
}
