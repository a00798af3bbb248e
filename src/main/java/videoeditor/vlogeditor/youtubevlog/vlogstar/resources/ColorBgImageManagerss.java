/*
 * Keeps a lazily created, process-wide catalog of solid-colour background resources, plus a
 * separate style list, exposed through WBManager. The private constructor fills colorList once, in
 * picker order, through the int-colour initAssetItem overload. The other overloads build image,
 * tiled, blur and gradient background resources that share the same context and asset location
 * settings. Colours are read by position or by name through the getColor* methods. The WBManager
 * methods getCount and getRes(int) work on styleList instead.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class ColorBgImageManagerss implements WBManager {
    private Context context;
    private List<WBRes> styleList = new ArrayList<>();
    private List<WBRes> colorList = new ArrayList<>();
    private static ColorBgImageManagerss bgImageManager;
    /**
     * Only the first call's Context is stored, and every resource this instance creates reuses it.
     */
    public static ColorBgImageManagerss getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new ColorBgImageManagerss(context);
        }
        return bgImageManager;
    }


    private ColorBgImageManagerss(Context context) {
        this.context = context;

        //color背景
        colorList.add(initAssetItem("bg_1","", Color.parseColor("#FFFFFF")));
        colorList.add(initAssetItem("bg_2","", Color.parseColor("#CCCCCC")));
        colorList.add(initAssetItem("bg_3","", Color.parseColor("#666666")));
        colorList.add(initAssetItem("bg_4","", Color.parseColor("#000000")));

        colorList.add(initAssetItem("bg_5","", Color.parseColor("#F5CEC4")));
        colorList.add(initAssetItem("bg_6","", Color.parseColor("#E89D8F")));
        colorList.add(initAssetItem("bg_7","", Color.parseColor("#D24F53")));
        colorList.add(initAssetItem("bg_8","", Color.parseColor("#B02324")));

        colorList.add(initAssetItem("bg_9","", Color.parseColor("#FFE985")));
        colorList.add(initAssetItem("bg_10","", Color.parseColor("#FBD735")));
        colorList.add(initAssetItem("bg_11","", Color.parseColor("#EFAF5E")));
        colorList.add(initAssetItem("bg_12","", Color.parseColor("#ED793A")));
        colorList.add(initAssetItem("bg_13","", Color.parseColor("#E83222")));

        colorList.add(initAssetItem("bg_14","", Color.parseColor("#F9DFE3")));
        colorList.add(initAssetItem("bg_15","", Color.parseColor("#F09BB4")));
        colorList.add(initAssetItem("bg_16","", Color.parseColor("#EA5098")));
        colorList.add(initAssetItem("bg_17","", Color.parseColor("#FB1362")));

        colorList.add(initAssetItem("bg_18","", Color.parseColor("#D39ED3")));
        colorList.add(initAssetItem("bg_19","", Color.parseColor("#B856AA")));
        colorList.add(initAssetItem("bg_20","", Color.parseColor("#A70086")));
        colorList.add(initAssetItem("bg_21","", Color.parseColor("#610384")));

        colorList.add(initAssetItem("bg_22","", Color.parseColor("#1498FF")));
        colorList.add(initAssetItem("bg_23","", Color.parseColor("#335AA6")));
        colorList.add(initAssetItem("bg_24","", Color.parseColor("#3734EE")));
        colorList.add(initAssetItem("bg_25","", Color.parseColor("#23027E")));

        colorList.add(initAssetItem("bg_26","", Color.parseColor("#3CD8FF")));
        colorList.add(initAssetItem("bg_27","", Color.parseColor("#00698B")));
        colorList.add(initAssetItem("bg_28","", Color.parseColor("#0A326F")));

        colorList.add(initAssetItem("bg_29","", Color.parseColor("#80CFB0")));
        colorList.add(initAssetItem("bg_30","", Color.parseColor("#3D8B7E")));
        colorList.add(initAssetItem("bg_31","", Color.parseColor("#0C6843")));

        colorList.add(initAssetItem("bg_32","", Color.parseColor("#3CAF3F")));
        colorList.add(initAssetItem("bg_33","", Color.parseColor("#4E8C00")));
    }
    private BgGalleryImageRes initAssetGalleryItem(String name, String iconFileName) {

        BgGalleryImageRes res = new BgGalleryImageRes();
        res.setContext(context);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * IMAGE gets a BgImageRes and every other type gets a BgTileImageRes. Both icon and full image
     * then point at assets, and the result is marked as circle-shaped.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName,
                                       String imageFileName, BgResType bgType) {
        BgImageRes res;
        if (bgType == BgResType.IMAGE) {
            res = new BgImageRes();
        } else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgType);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setCircle(true);
        return res;
    }

    /**
     * Blur entries get only a name and an asset icon; no image file or bg type is set.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName) {
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Returned as a BgImageRes but built as a BgColorImageRes with type COLOR, so colour swatches
     * can be handled like other backgrounds.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, int color) {
        BgColorImageRes res = new BgColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setBgType(BgResType.COLOR);
        return res;
    }

    /**
     * Three-stop gradient resource: start, centre and end colours, plus asset icon and image
     * locations. No bg type is set.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String iconFileName,
                                                  int startColor, int centerColor, int endColor) {
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setCenterColor(centerColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        return res;
    }

    /**
     * Two-stop variant of the gradient builder; the centre colour is not set here.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String iconFileName, int startColor, int endColor) {
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        return res;
    }




    /**
     * Uses List.indexOf, which compares with equals, so the result is -1 when the resource is not
     * in colorList.
     */
    public int indexColorOf(BgImageRes res) {
        return colorList.indexOf(res);
    }

    public int getColorCount() {
        return colorList.size();
    }

    /**
     * The parameter is a position in colorList, not a resource id. An out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public WBRes getColorRes(int res) {
        return colorList.get(res);
    }


    /**
     * WBManager counts and indexes refer to styleList, which is separate from the colour list
     * behind the getColor* methods.
     */
    @Override
    public int getCount() {
        return styleList.size();
    }


    @Override
    public WBRes getRes(int index) {
        return styleList.get(index);
    }

    public int indexOf(BgImageRes res) {
        return styleList.indexOf(res);
    }

    /**
     * Exact name match via compareTo; the first match wins, and the result is null when none
     * matches. A null id or a null entry name throws NullPointerException.
     */
    @Override
    public WBRes getRes(String id) {
        for (int i = 0; i < styleList.size(); i++) {
            WBRes r = styleList.get(i);
            if (r.getName().compareTo(id) == 0) {
                return r;
            }
        }
        return null;
    }

    /**
     * Same exact-name search, but over colorList; for example, "bg_4" returns the fourth colour
     * entry.
     */
    public WBRes getColorRes(String id) {
        for (int i = 0; i < colorList.size(); i++) {
            WBRes r = colorList.get(i);
            if (r.getName().compareTo(id) == 0) {
                return r;
            }
        }
        return null;
    }

    /**
     * Always false, so ids cannot be tested through this manager.
     */
    @Override
    public boolean isRes(String id) {
        return false;
    }
}
