/*
 * Builds one palette of solid-color background resources and serves them by index or by name. The
 * factory getInstance passes a palette type to the private constructor. The constructor stores the
 * Context and then runs at most one loader to fill colorList. Each loader calls the color overload
 * of initAssetItem once per entry, and that overload needs the stored Context. The WBManager
 * methods getCount and getRes read a separate styleList, while getColorCount, getColorRes and
 * indexColorOf read colorList. The other initAssetItem overloads build image, tiled, blur and
 * gradient resources with the same asset location settings.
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

public class BgImageManagerss implements WBManager {
    /**
     * Set by the constructor before any loader runs, and handed to every resource built by
     * initAssetItem and initAssetGalleryItem.
     */
    private Context context;
    private static BgImageManagerss bgImageManager;
    /**
     * Counts styleList, not the color palette; use getColorCount for the number of colors loaded
     * by the constructor.
     */
    @Override
    public int getCount() {return styleList.size();}
    @Override
    public WBRes getRes(int index) {
        return styleList.get(index);
    }
    /**
     * Linear search that returns the first entry whose name is exactly equal, since compareTo
     * returns 0 only for equal strings. A miss returns null, and a null name makes compareTo throw
     * NullPointerException once the list has any entry.
     */
    @Override
    public WBRes getRes(String name) {
        for(int i = 0; i < styleList.size(); i++) {
            WBRes res = styleList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    /**
     * Read by getCount, getRes and indexOf; the constructor does not add to it.
     */
    private List<WBRes> styleList = new ArrayList<WBRes>();
    /**
     * Filled once by the constructor with the selected palette in entry order, so index i holds
     * the entry numbered i + 1, e.g. bg_1 at 0 and bg_33 at 32.
     */
    private List<WBRes> colorList = new ArrayList<WBRes>();

    /**
     * type picks the palette: COLOR_BASE gives 33 entries, COLOR_MORANDI 36 and COLOR_MACARON 36.
     * Any other value matches no branch and leaves colorList empty, so getColorCount returns 0.
     */
    private BgImageManagerss(Context context, int type) {
        // Must be assigned before the loader runs, because initAssetItem passes this field to each
        // resource it creates.
        this.context = context;
        if (type == COLOR_BASE) {
            getBaseColor(context);
        }else if (type == COLOR_MORANDI){
            getMorandiColor(context);
        }else if (type == COLOR_MACARON){
            getMacaronColor(context);
        }
    }
    /**
     * Finds the position in styleList with List.indexOf, so matching follows the resource's equals
     * method; returns -1 when the resource is absent.
     */
    public int indexOf(BgImageRes bgImageRes) {
        return styleList.indexOf(bgImageRes);
    }
    /**
     * Returns false for every file name, so this manager never claims a file as one of its
     * resources.
     */
    @Override
    public boolean isRes(String file) {
        return false;
    }
    /**
     * Builds a resource whose icon and full image both come from assets. IMAGE gives a plain
     * BgImageRes and any other bgType gives a BgTileImageRes. bgType is stored either way, so the
     * resource records which kind was chosen. Every item from this overload is also marked
     * circular.
     */
    protected BgImageRes initAssetItem(String name, String webImageUrl,
                                       String presetName, BgResType bgType){
        BgImageRes icon;
        if (bgType == BgResType.IMAGE) {
            icon = new BgImageRes();
        } else {
            icon = new BgTileImageRes();
        }
        icon.setContext(context);
        icon.setName(name);
        icon.setIconFileName(webImageUrl);
        icon.setIconType(WBRes.LocationType.ASSERT);
        icon.setBgType(bgType);
        icon.setImageFileName(presetName);
        icon.setImageType(WBRes.LocationType.ASSERT);
        icon.setCircle(true);
        return icon;
    }
    /**
     * Builds a BgGalleryImageRes that carries only the Context and an asset icon; no name is set
     * on it here.
     */
    private BgGalleryImageRes initAssetGalleryItem(String name, String webImageUrl){
        BgGalleryImageRes icon = new BgGalleryImageRes();
        icon.setContext(context);
        icon.setIconFileName(webImageUrl);
        icon.setIconType(WBRes.LocationType.ASSERT);
        return icon;
    }
    /**
     * Builds a BlurBackgroundRes with a name and an asset icon; no image file or color is set.
     */
    protected BlurBackgroundRes initAssetItem(String name, String webImageUrl) {
        BlurBackgroundRes icon = new BlurBackgroundRes();
        icon.setContext(context);
        icon.setName(name);
        icon.setIconFileName(webImageUrl);
        icon.setIconType(WBRes.LocationType.ASSERT);
        return icon;
    }
    /**
     * Palette selectors passed to getInstance; the constructor compares against these three values
     * only.
     */
    public static final int COLOR_BASE = 0;
    public static final int COLOR_MORANDI = 1;
    public static final int COLOR_MACARON = 2;
    /**
     * Each call constructs a new manager and rebuilds its palette, so two calls return separate
     * lists; a caller that needs stable indexes should keep one instance.
     */
    public static BgImageManagerss getInstance(Context context, int colorType) {
        return new BgImageManagerss(context, colorType);
    }
    /**
     * Positional access into colorList; valid indexes run from 0 to getColorCount() minus one, and
     * anything else throws IndexOutOfBoundsException.
     */
    public WBRes  getColorRes(int index) {
        return colorList.get(index);
    }
    /**
     * Position of a resource in colorList, matched by its equals method, or -1 when it is not in
     * this palette.
     */
    public int indexColorOf(BgImageRes bgImageRes) {
        return colorList.indexOf(bgImageRes);
    }
    /**
     * Builds a solid-color entry. The resource is created as BgColorImageRes so that setColor can
     * be called after the cast. bgType is set to COLOR so that BgImageRes can tell it apart from
     * image backgrounds.
     */
    protected BgImageRes initAssetItem(String name, String webImageUrl, int color){
        BgImageRes icon = new BgColorImageRes();
        icon.setContext(context);
        icon.setName(name);
        ((BgColorImageRes)icon).setColor(color);
        icon.setIconType(WBRes.LocationType.ASSERT);
        icon.setImageType(WBRes.LocationType.ASSERT);
        icon.setIconFileName(webImageUrl);
        icon.setBgType(BgResType.COLOR);
        return icon;
    }
    public int getColorCount() {
        return colorList.size();
    }
    /**
     * Builds a three-stop gradient resource from start, center and end colors, with the same name,
     * icon and asset location setup as the other overloads.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String webImageUrl,
                                                  int start,
                                                  int center,
                                                  int end){
        BgShaderColorImageRes icon = new BgShaderColorImageRes();
        icon.setContext(context);
        icon.setName(name);
        icon.setStartColor(start);
        icon.setCenterColor(center);
        icon.setEndColor(end);
        icon.setIconType(WBRes.LocationType.ASSERT);
        icon.setImageType(WBRes.LocationType.ASSERT);
        icon.setIconFileName(webImageUrl);
        return icon;
    }
    /**
     * Two-stop variant of the gradient builder: only the start and end colors are set, and this
     * builder does not set a center color.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String webImageUrl,
                                                  int start,
                                                  int end){
        BgShaderColorImageRes icon = new BgShaderColorImageRes();
        icon.setContext(context);
        icon.setName(name);
        icon.setStartColor(start);
        icon.setEndColor(end);
        icon.setIconType(WBRes.LocationType.ASSERT);
        icon.setImageType(WBRes.LocationType.ASSERT);
        icon.setIconFileName(webImageUrl);
        return icon;
    }
    /**
     * Same exact-match linear search as getRes(String), but over colorList. For example, morandi_3
     * returns the third Morandi entry, at index 2, when that palette is loaded, and null under the
     * other palettes.
     */
    public WBRes getColorRes(String name) {
        for (int i = 0; i < colorList.size(); i++) {
            WBRes res = colorList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }
    /**
     * Loads 33 entries named bg_1 to bg_33. Color.parseColor treats six-digit codes as fully
     * opaque, so #CCCCCC becomes 0xFFCCCCCC.
     */
    private void getBaseColor(Context context) {
        this.context = context;
        colorList.add(initAssetItem("bg_1", "", Color.parseColor("#FFFFFF")));
        colorList.add(initAssetItem("bg_2", "", Color.parseColor("#CCCCCC")));
        colorList.add(initAssetItem("bg_3", "", Color.parseColor("#666666")));
        colorList.add(initAssetItem("bg_4", "", Color.parseColor("#000000")));
        colorList.add(initAssetItem("bg_5", "", Color.parseColor("#F5CEC4")));
        colorList.add(initAssetItem("bg_6", "", Color.parseColor("#E89D8F")));
        colorList.add(initAssetItem("bg_7", "", Color.parseColor("#D24F53")));
        colorList.add(initAssetItem("bg_8", "", Color.parseColor("#B02324")));
        colorList.add(initAssetItem("bg_9", "", Color.parseColor("#FFE985")));
        colorList.add(initAssetItem("bg_10", "", Color.parseColor("#FBD735")));
        colorList.add(initAssetItem("bg_11", "", Color.parseColor("#EFAF5E")));
        colorList.add(initAssetItem("bg_12", "", Color.parseColor("#ED793A")));
        colorList.add(initAssetItem("bg_13", "", Color.parseColor("#E83222")));
        colorList.add(initAssetItem("bg_14", "", Color.parseColor("#F9DFE3")));
        colorList.add(initAssetItem("bg_15", "", Color.parseColor("#F09BB4")));
        colorList.add(initAssetItem("bg_16", "", Color.parseColor("#EA5098")));
        colorList.add(initAssetItem("bg_17", "", Color.parseColor("#FB1362")));
        colorList.add(initAssetItem("bg_18", "", Color.parseColor("#D39ED3")));
        colorList.add(initAssetItem("bg_19", "", Color.parseColor("#B856AA")));
        colorList.add(initAssetItem("bg_20", "", Color.parseColor("#A70086")));
        colorList.add(initAssetItem("bg_21", "", Color.parseColor("#610384")));
        colorList.add(initAssetItem("bg_22", "", Color.parseColor("#1498FF")));
        colorList.add(initAssetItem("bg_23", "", Color.parseColor("#335AA6")));
        colorList.add(initAssetItem("bg_24", "", Color.parseColor("#3734EE")));
        colorList.add(initAssetItem("bg_25", "", Color.parseColor("#23027E")));
        colorList.add(initAssetItem("bg_26", "", Color.parseColor("#3CD8FF")));
        colorList.add(initAssetItem("bg_27", "", Color.parseColor("#00698B")));
        colorList.add(initAssetItem("bg_28", "", Color.parseColor("#0A326F")));
        colorList.add(initAssetItem("bg_29", "", Color.parseColor("#80CFB0")));
        colorList.add(initAssetItem("bg_30", "", Color.parseColor("#3D8B7E")));
        colorList.add(initAssetItem("bg_31", "", Color.parseColor("#0C6843")));
        colorList.add(initAssetItem("bg_32", "", Color.parseColor("#3CAF3F")));
        colorList.add(initAssetItem("bg_33", "", Color.parseColor("#4E8C00")));
    }
    /**
     * Loads 36 entries named morandi_1 to morandi_36. These codes carry an explicit FF alpha byte,
     * so they are opaque like the base palette.
     */
    private void getMorandiColor(Context context) {
        this.context = context;
        colorList.add(initAssetItem("morandi_1", "", Color.parseColor("#FFF6F4E9")));
        colorList.add(initAssetItem("morandi_2", "", Color.parseColor("#FFD7D7D7")));
        colorList.add(initAssetItem("morandi_3", "", Color.parseColor("#FF9FA0A0")));
        colorList.add(initAssetItem("morandi_4", "", Color.parseColor("#FF828181")));
        colorList.add(initAssetItem("morandi_5", "", Color.parseColor("#FFAC9EA0")));
        colorList.add(initAssetItem("morandi_6", "", Color.parseColor("#FFC3AEBD")));
        colorList.add(initAssetItem("morandi_7", "", Color.parseColor("#FF9274AB")));
        colorList.add(initAssetItem("morandi_8", "", Color.parseColor("#FF3C2E45")));
        colorList.add(initAssetItem("morandi_9", "", Color.parseColor("#FFA4C2C6")));
        colorList.add(initAssetItem("morandi_10", "", Color.parseColor("#FF71C2CF")));
        colorList.add(initAssetItem("morandi_11", "", Color.parseColor("#FF508CA7")));
        colorList.add(initAssetItem("morandi_12", "", Color.parseColor("#FF007AAF")));
        colorList.add(initAssetItem("morandi_13", "", Color.parseColor("#FFBEBBA2")));
        colorList.add(initAssetItem("morandi_14", "", Color.parseColor("#FF88906B")));
        colorList.add(initAssetItem("morandi_15", "", Color.parseColor("#FF878636")));
        colorList.add(initAssetItem("morandi_16", "", Color.parseColor("#FF625A13")));
        colorList.add(initAssetItem("morandi_17", "", Color.parseColor("#FFD9C8B4")));
        colorList.add(initAssetItem("morandi_18", "", Color.parseColor("#FFCCA594")));
        colorList.add(initAssetItem("morandi_19", "", Color.parseColor("#FFB18C71")));
        colorList.add(initAssetItem("morandi_20", "", Color.parseColor("#FF9A6B61")));
        colorList.add(initAssetItem("morandi_21", "", Color.parseColor("#FFBEB292")));
        colorList.add(initAssetItem("morandi_22", "", Color.parseColor("#FF9E896C")));
        colorList.add(initAssetItem("morandi_23", "", Color.parseColor("#FFB58C50")));
        colorList.add(initAssetItem("morandi_24", "", Color.parseColor("#FF7F5521")));
        colorList.add(initAssetItem("morandi_25", "", Color.parseColor("#FFEDD7D1")));
        colorList.add(initAssetItem("morandi_26", "", Color.parseColor("#FFCA9995")));
        colorList.add(initAssetItem("morandi_27", "", Color.parseColor("#FF6F3B48")));
        colorList.add(initAssetItem("morandi_28", "", Color.parseColor("#FF6A2E2E")));
        colorList.add(initAssetItem("morandi_29", "", Color.parseColor("#FFB6CDBC")));
        colorList.add(initAssetItem("morandi_30", "", Color.parseColor("#FF85A08D")));
        colorList.add(initAssetItem("morandi_31", "", Color.parseColor("#FF709C78")));
        colorList.add(initAssetItem("morandi_32", "", Color.parseColor("#FF4B5A49")));
        colorList.add(initAssetItem("morandi_33", "", Color.parseColor("#FF5A5968")));
        colorList.add(initAssetItem("morandi_34", "", Color.parseColor("#FF455B72")));
        colorList.add(initAssetItem("morandi_35", "", Color.parseColor("#FF2F4D58")));
        colorList.add(initAssetItem("morandi_36", "", Color.parseColor("#FF27343D")));
    }
    /**
     * Loads 36 entries named macaron_1 to macaron_36, all with FF alpha.
     */
    private void getMacaronColor(Context context) {
        this.context = context;
        colorList.add(initAssetItem("macaron_1", "", Color.parseColor("#FFFADEE2")));
        colorList.add(initAssetItem("macaron_2", "", Color.parseColor("#FFFCDA9A")));
        colorList.add(initAssetItem("macaron_3", "", Color.parseColor("#FFD9F1F1")));
        colorList.add(initAssetItem("macaron_4", "", Color.parseColor("#FFFAD4AF")));
        colorList.add(initAssetItem("macaron_5", "", Color.parseColor("#FFFDAFAB")));
        colorList.add(initAssetItem("macaron_6", "", Color.parseColor("#FFB6E3EA")));
        colorList.add(initAssetItem("macaron_7", "", Color.parseColor("#FFFFB998")));
        colorList.add(initAssetItem("macaron_8", "", Color.parseColor("#FFFCD8CA")));
        colorList.add(initAssetItem("macaron_9", "", Color.parseColor("#FFAECAE0")));
        colorList.add(initAssetItem("macaron_10", "", Color.parseColor("#FFF8A48C")));
        colorList.add(initAssetItem("macaron_11", "", Color.parseColor("#FFE9AFE2")));
        colorList.add(initAssetItem("macaron_12", "", Color.parseColor("#FFFCDED4")));
        colorList.add(initAssetItem("macaron_13", "", Color.parseColor("#FFE1F0F3")));
        colorList.add(initAssetItem("macaron_14", "", Color.parseColor("#FFBDC59B")));
        colorList.add(initAssetItem("macaron_15", "", Color.parseColor("#FFD1EDDA")));
        colorList.add(initAssetItem("macaron_16", "", Color.parseColor("#FFFFCED1")));
        colorList.add(initAssetItem("macaron_17", "", Color.parseColor("#FFFDE297")));
        colorList.add(initAssetItem("macaron_18", "", Color.parseColor("#FFFDE7D6")));
        colorList.add(initAssetItem("macaron_19", "", Color.parseColor("#FFF6F6CF")));
        colorList.add(initAssetItem("macaron_20", "", Color.parseColor("#FF9CCAC7")));
        colorList.add(initAssetItem("macaron_21", "", Color.parseColor("#FF63B8C7")));
        colorList.add(initAssetItem("macaron_22", "", Color.parseColor("#FFE6D3F6")));
        colorList.add(initAssetItem("macaron_23", "", Color.parseColor("#FFFBF1D7")));
        colorList.add(initAssetItem("macaron_24", "", Color.parseColor("#FFCFE3EE")));
        colorList.add(initAssetItem("macaron_25", "", Color.parseColor("#FFFD9FB5")));
        colorList.add(initAssetItem("macaron_26", "", Color.parseColor("#FFCED8F7")));
        colorList.add(initAssetItem("macaron_27", "", Color.parseColor("#FFEAEAA2")));
        colorList.add(initAssetItem("macaron_28", "", Color.parseColor("#FFF27978")));
        colorList.add(initAssetItem("macaron_29", "", Color.parseColor("#FFCEE1DF")));
        colorList.add(initAssetItem("macaron_30", "", Color.parseColor("#FFECCDDA")));
        // Same color value as macaron_26, so these two entries in this palette differ only by name
        // and position.
        colorList.add(initAssetItem("macaron_31", "", Color.parseColor("#FFCED8F7")));
        colorList.add(initAssetItem("macaron_32", "", Color.parseColor("#FFEDE6DD")));
        colorList.add(initAssetItem("macaron_33", "", Color.parseColor("#FFE1E3E2")));
        colorList.add(initAssetItem("macaron_34", "", Color.parseColor("#FFA7CDB4")));
        colorList.add(initAssetItem("macaron_35", "", Color.parseColor("#FF845371")));
        colorList.add(initAssetItem("macaron_36", "", Color.parseColor("#FFF473C2")));
    }
}
