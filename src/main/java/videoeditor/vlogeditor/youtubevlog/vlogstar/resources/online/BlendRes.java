/*
 * Online blend material. buildOnline points it at a .mp4 clip in the server's blend folder, and it
 * is stored locally as <name>.mp4. It also carries a blend mode, SCREEN unless set, and a color.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.graphics.Bitmap;

import config.AppConfig;

import app.bitmap.BitmapUtils;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class BlendRes extends OnlineRes {
    private int color;
    private GLBlendMode blendMode = GLBlendMode.SCREEN;

    @Override
    public void buildOnline() {
        super.buildOnline();
        // When AppConfig.lowPhone is set, the _mdpi folder is used instead. For example, group
        // "Light" and name "a1" resolve to vlogu_material_mdpi/blend/light/a1.mp4 under the base
        // URL.
        String rootUrl = AppConfig.serverBaseUrl + "/vlogu_material" + (AppConfig.lowPhone ? "_mdpi" : "") + "/blend/";
        url = createOnlineUrl(rootUrl);
    }

    @Override
    protected String createLocalFilePath(String rootPath) {
        // rootPath is joined without a separator, so it must already end with one.
        return rootPath + this.getName() + ".mp4";
    }

    @Override
    protected String createOnlineUrl(String rootUrl) {
        return rootUrl + getGroupName().toLowerCase() + "/" + this.getName() + ".mp4";
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Resource icons load by ID. Asset icons go through the sampled loader with 2 when lowPhone is
     * set. Any other location type returns null.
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
