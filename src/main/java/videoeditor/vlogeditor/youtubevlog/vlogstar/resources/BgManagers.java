/*
 * Holds a shared list of six named group entries, each with a display colour, built once on first
 * request. The other helpers build single asset-based background resources of the same kinds
 * BgManager creates: tiled or plain images, a blur entry, a flat colour and two- or three-colour
 * gradients.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;

public class BgManagers {
    private static BgManagers bgManagers;
    private Context context;
    private List<WBImageGroupRes> resList = new ArrayList<>();

    private BgManagers(Context context) {
        this.context = context;
        // Group order is fixed: COLOR first with colour 0, then Spring, Gradient, Flower, Fruit
        // and Heart.
        resList.add(initAssetsItem(context,"COLOR",0));
        resList.add(initAssetsItem(context,"Spring",0xFFF8A462));
        resList.add(initAssetsItem(context,"Gradient",0xFF72E0FF));
        resList.add(initAssetsItem(context,"Flower",0xFFFC8CF9));
        resList.add(initAssetsItem(context,"Fruit",0xFFFA4750));
        resList.add(initAssetsItem(context,"Heart",0xFF4EE2FF));
    }

    private WBImageGroupRes initAssetsItem(Context context, String name, int color){
        WBImageGroupRes wbImageGroupRes = new WBImageGroupRes();
        wbImageGroupRes.setContext(context);
        wbImageGroupRes.setColor(color);
        wbImageGroupRes.setName(name);
        return wbImageGroupRes;
    }

    public List<WBImageGroupRes> getResList() {
        // Returns the list itself, not a copy, so a caller's changes are seen by every later
        // caller of getInstance.
        return resList;
    }

    public static BgManagers getInstance(Context context) {
        // The first caller's context is kept for the instance's lifetime; contexts passed later
        // are ignored.
        if (bgManagers == null) {
            bgManagers = new BgManagers(context);
        }
        return bgManagers;
    }


    private void getBaseColor(WBImageGroupRes wbImageGroupRes) {
        // Adds to the given group's own list, not to resList.
        wbImageGroupRes.addResList(initAssetItem("bg_1", "", Color.parseColor("#FFFFFF")));
    }

    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType bgResType){
        BgImageRes res ;
        // IMAGE gives a plain BgImageRes and any other type a BgTileImageRes; unlike BgManager's
        // version, no group name is set.
        if(bgResType==BgResType.IMAGE) {
            res= new BgImageRes();
        }else{
            res= new BgTileImageRes();
        }

        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);

        res.setBgType(bgResType);

        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);

        res.setCircle(true);

        return res;
    }

    /**
     * Sets only an asset icon; no image file or background type.
     */
    protected BlurBackgroundRes initAssetItem(String name, String localFile){
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(localFile);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }


    protected BgImageRes initAssetItem(String name, String localFile,int color){
        // Always a BgColorImageRes, so the cast below succeeds, and the type is forced to COLOR.
        BgImageRes res = new BgColorImageRes();
        res.setContext(context);

        res.setName(name);
        ((BgColorImageRes)res).setColor(color);

        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(localFile);
        res.setBgType(BgResType.COLOR);
        return res;
    }

    /**
     * Gradient helpers set colours and asset locations but no background type.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String localFile,int startColor,int endColor){
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);

        res.setName(name);
        res.setStartColor(startColor);
        res.setEndColor(endColor);

        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(localFile);

        return res;
    }

    /**
     * Adds a centre colour between the start and end colours.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String localFile,int startColor,int centerColor,int endColor){
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);

        res.setName(name);
        res.setStartColor(startColor);
        res.setCenterColor(centerColor);
        res.setEndColor(endColor);

        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(localFile);

        return res;
    }


}
