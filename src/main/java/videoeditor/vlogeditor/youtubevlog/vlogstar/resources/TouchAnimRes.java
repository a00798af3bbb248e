/*
 * Resource whose icon is always decoded from assets, whatever its icon type: medium phones use the
 * sampled loader with factor 2. It also carries a Class value that callers set and read back.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class TouchAnimRes extends WBRes {
    private Class aClass;

    @Override
    public Bitmap getIconBitmap() {
        if (VlogUApplication.isMediumPhone) {
            return BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
        } else {
            return BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
        }
    }

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

    public Class getaClass() {
        return aClass;
    }
}
