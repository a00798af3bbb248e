/*
 * Builds a fixed, ordered catalog of nine blend-mode picker entries and serves it through the
 * WBManager index interface. Each entry pairs a display name, an asset icon path and a
 * GLBlendMode. A single lazily created instance holds the list. The private constructor fills it
 * once through initAssetsItem, and callers then read entries by position or map a blend mode back
 * to its position.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BlendMananger implements WBManager{
    private List<BlendModelRes> resList = new ArrayList<>();
    private static BlendMananger itemManager;
    /**
     * Only the first caller's Context is stored in the entries; later calls get the same instance,
     * and their context is ignored.
     */
    public static BlendMananger getInstance(Context context){
        if(itemManager == null){
            itemManager = new BlendMananger(context);
        }
        return itemManager;
    }

    /**
     * Order matters: list position is the index callers use, and Original at 0 is what
     * getIndexOfBlendModel falls back to.
     */
    private BlendMananger(Context context){
        //Original、Darken、Hard Light、Lighten、Linear Light、Multiply、Overlay、Screen、Soft Light
        resList.add(initAssetsItem(context,"Original","blend_model/pip_blending_none.png", GLBlendMode.NORMAL));
        resList.add(initAssetsItem(context,"Darken","blend_model/pip_blending_darken.png", GLBlendMode.DARKEN));
        resList.add(initAssetsItem(context,"Hard Light","blend_model/pip_blending_hard_light.png", GLBlendMode.HARD_LIGHT));
        resList.add(initAssetsItem(context,"Lighten","blend_model/pip_blending_lighten.png", GLBlendMode.LIGHTEN));
        resList.add(initAssetsItem(context,"Linear Light","blend_model/pip_blending_linear_light.png", GLBlendMode.LINEAR_LIGHT));
        resList.add(initAssetsItem(context,"Multiply","blend_model/pip_blending_multiply.png", GLBlendMode.MULTIPLY));
        resList.add(initAssetsItem(context,"Overlay","blend_model/pip_blending_overlay.png", GLBlendMode.OVERLAY));
        resList.add(initAssetsItem(context,"Screen","blend_model/pip_blending_screen.png", GLBlendMode.SCREEN));
        resList.add(initAssetsItem(context,"Soft Light","blend_model/pip_blending_soft_light.png", GLBlendMode.SOFT_LIGHT));
    }

    /**
     * Icons are read from assets (ASSERT location) and resolved through the given context.
     */
    private BlendModelRes initAssetsItem(Context context, String name, String iconFilename, GLBlendMode blendMode){
        BlendModelRes res = new BlendModelRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFilename);
        res.setBlendMode(blendMode);

        return res;
    }

    public boolean contains(WBRes res){
        return resList.contains(res);
    }
    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BlendModelRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Name lookup always yields null here; use the index overload instead.
     */
    @Override
    public WBRes getRes(String id) {
        return null;
    }

    @Override
    public boolean isRes(String id) {
        return false;
    }

    /**
     * Linear scan for the matching mode. A mode not in the list, or null, falls back to 0, which
     * selects Original.
     */
    public int getIndexOfBlendModel(GLBlendMode blendMode){
        for (BlendModelRes res : resList) {
            if(res.getBlendMode() == blendMode){
                return resList.indexOf(res);
            }
        }
        return 0;
    }
}
