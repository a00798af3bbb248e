/*
 * Builds five fixed groups of asset-backed entries and exposes them as a map from group key to
 * list. The constructor calls initItem once per key. initItem fills the INS group with FrameRes
 * entries that carry a frame path, and the other four groups with FilterRes entries bound to a
 * GPUFilterType. Four initAssetsItem overloads, chosen by argument types, build the entries; the
 * two longer ones also attach a buy name, a BuyMaterial from BuyMaterialManager and a color icon.
 * One shared instance is created lazily, and the WBManager lookups do not reach the entries, which
 * are read through getResList.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextBubbleManager implements WBManager {
    /**
     * Static singleton; it keeps the groups built with the first Context for as long as the class
     * is loaded.
     */
    private static TextBubbleManager itemManager;

    /**
     * A HashMap, so iterating it does not follow the order in which the groups were put in; read
     * the groups by key when order matters.
     */
    private Map<String,List<WBRes>> resList = new HashMap<>();

    /**
     * Each key string must match a case in initItem exactly, or that key maps to an empty list.
     */
    private TextBubbleManager(Context context) {
        resList.put("INS",initItem(context,"INS"));
        resList.put("SWEET",initItem(context,"SWEET"));
        resList.put("SPRING",initItem(context,"SPRING"));
        resList.put("COMICS",initItem(context,"COMICS"));
        resList.put("CUTE",initItem(context,"CUTE"));
    }

    public static TextBubbleManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextBubbleManager(context);
        }
        return itemManager;
    }

    /**
     * Filter entry with no purchase data; this overload is chosen when the fourth argument is a
     * GPUFilterType and no buy name follows.
     */
    private FilterRes initAssetsItem(Context context, String name, String fileName, GPUFilterType gpuFilterType){
        FilterRes filterRes=new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setGpuFilterType(gpuFilterType);
        return filterRes;
    }

    /**
     * Same as the plain filter entry plus purchase data: the buy name is stored, a BuyMaterial for
     * it is obtained from BuyMaterialManager, and the color icon is set. For example, MirrorSpin
     * in SWEET gets the buy name buy_mirror.
     */
    private FilterRes initAssetsItem(Context context, String name, String fileName, GPUFilterType gpuFilterType, String buyName, int colorIcon){
        FilterRes filterRes=new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setGpuFilterType(gpuFilterType);
        filterRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        filterRes.setColorIcon(colorIcon);
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }


    /**
     * Frame entry; this overload is picked over the filter one because the fourth argument is a
     * String path rather than a GPUFilterType.
     */
    private FrameRes initAssetsItem(Context context, String name, String fileName, String path){
        FrameRes filterRes=new FrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setFramePath(path);
        return filterRes;
    }

    /**
     * Frame entry with purchase data, built like the filter variant. In INS, MovieSense, Opening1
     * and Opening2 use it with buy name buy_sense, while Closing1 and Closing2 use the plain
     * overload.
     */
    private FrameRes initAssetsItem(Context context, String name, String fileName, String path, String buyName, int colorIcon){
        FrameRes filterRes=new FrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setFramePath(path);
        filterRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        filterRes.setColorIcon(colorIcon);
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * The local resList shadows the field, and every call returns a new list that the constructor
     * stores under its key. An unmatched type falls to default and returns an empty list rather
     * than failing.
     */
    private List<WBRes> initItem(Context context,String type){
        List<WBRes> resList=new ArrayList<>();
        switch (type){
            case "INS":
                // Color.parseColor turns the six-digit hex string into an opaque ARGB int; a
                // malformed string would throw IllegalArgumentException while the singleton is
                // being built.
                resList.add(initAssetsItem(context, "MovieSense","frame/icon/screen/screen_moviesense.webp", "film_screen", "buy_sense", Color.parseColor("#E80F0F")));
                resList.add(initAssetsItem(context, "Opening1","frame/icon/screen/screen_opening1.webp", "open2_screen", "buy_sense", Color.parseColor("#E80F0F")));
                resList.add(initAssetsItem(context, "Opening2","frame/icon/screen/screen_opening2.webp", "open_screen", "buy_sense", Color.parseColor("#E80F0F")));
                resList.add(initAssetsItem(context, "Closing1","frame/icon/screen/screen_closing1.webp", "close_screen"));
                resList.add(initAssetsItem(context, "Closing2","frame/icon/screen/screen_closing2.webp", "close2_screen"));
                break;

            case "SWEET":
                // In SWEET the first four mirrors carry no purchase data, and the last three share
                // the buy name buy_mirror.
                resList.add(initAssetsItem(context, "MirrorLeft","effect/icon/mirror/mirror_mirrorleft.webp",GPUFilterType.LEFT_MIRROR));
                resList.add(initAssetsItem(context, "MirrorRight","effect/icon/mirror/mirror_mirrorright.webp",GPUFilterType.RIGHT_MIRROR));
                resList.add(initAssetsItem(context, "MirrorUp","effect/icon/mirror/mirror_mirrorup.webp",GPUFilterType.TOP_MIRROR));
                resList.add(initAssetsItem(context, "MirrorDown","effect/icon/mirror/mirror_mirrordtown.webp",GPUFilterType.BOTTOM_MIRROR));
                resList.add(initAssetsItem(context, "Mirror1","effect/icon/mirror/mirror_mirror1.webp",GPUFilterType.FOUR_RIGHT_MIRROR, "buy_mirror", Color.parseColor("#E80F0F")));
                resList.add(initAssetsItem(context, "Mirror2","effect/icon/mirror/mirror_mirror2.webp",GPUFilterType.FOUR_LEFT_MIRROR, "buy_mirror", Color.parseColor("#E80F0F")));
                resList.add(initAssetsItem(context, "MirrorSpin","effect/icon/mirror/mirror_mirrorspin.webp",GPUFilterType.BASE_KALEIDOSCOPE, "buy_mirror", Color.parseColor("#E80F0F")));
                break;

            case "SPRING":
                resList.add(initAssetsItem(context, "Blood","effect/icon/personality/personality_blood.webp",GPUFilterType.RED_COLOR_INVERT));
                resList.add(initAssetsItem(context, "X Ray","effect/icon/personality/personality_xray.webp",GPUFilterType.INVERT_FLASH));
                resList.add(initAssetsItem(context, "Hue","effect/icon/personality/personality_coloroverlay.webp",GPUFilterType.VIDEO_DUOTONE));
                resList.add(initAssetsItem(context, "HueExclude","effect/icon/personality/personality_hueexclude.webp",GPUFilterType.HUE_SATURATION));
                resList.add(initAssetsItem(context, "Solarize","effect/icon/personality/personality_solarize.webp",GPUFilterType.SOLARIZE));
                resList.add(initAssetsItem(context, "Sobel1","effect/icon/personality/personality_sobel1.webp",GPUFilterType.VIDEO_SOBELW_EDGE));
                resList.add(initAssetsItem(context, "Sobel2","effect/icon/personality/personality_sobel2.webp",GPUFilterType.VIDEO_SOBEL_EDGE));
                resList.add(initAssetsItem(context, "Flash","effect/icon/personality/personality_flash.webp",GPUFilterType.LIGHTNING));
                resList.add(initAssetsItem(context, "Grey","effect/icon/personality/personality_grey.webp",GPUFilterType.VIDEO_GRAY));
                break;

            case "COMICS":
                resList.add(initAssetsItem(context, "Surge","effect/icon/bending/bending_surge.webp",GPUFilterType.X_WARP));
                resList.add(initAssetsItem(context, "Noise","effect/icon/bending/bending_noise.webp",GPUFilterType.VIDEO_BAD_TV));
                // Spherical is the only COMICS entry with purchase data.
                resList.add(initAssetsItem(context, "Spherical","effect/icon/bending/bending_spherical.webp",GPUFilterType.VIDEO_SWIRL_BULGE_ANIM, "buy_bending", Color.parseColor("#E80F0F")));
                resList.add(initAssetsItem(context, "Ripple","effect/icon/bending/bending_ripple.webp",GPUFilterType.VIDEO_WOBBLE));
                break;

            case "CUTE":
                resList.add(initAssetsItem(context, "OffsetBlur","effect/icon/dynamic/dynamic_offsetblur.webp",GPUFilterType.VIDEO_BLUR));
                resList.add(initAssetsItem(context, "Spooky","effect/icon/dynamic/dynamic_spooky.webp",GPUFilterType.SPOOKY));
                resList.add(initAssetsItem(context, "Detach","effect/icon/dynamic/dynamic_detach.webp",GPUFilterType.GHOST2));
                resList.add(initAssetsItem(context, "Disco","effect/icon/dynamic/dynamic_disco.webp",GPUFilterType.DISCO));
                resList.add(initAssetsItem(context, "RadialBlur","effect/icon/dynamic/dynamic_dadialBlur.webp",GPUFilterType.ZOOM_BLUE));
                resList.add(initAssetsItem(context, "Jitter","effect/icon/dynamic/dynamic_jitter.webp",GPUFilterType.VIDEO_SHADER));
                resList.add(initAssetsItem(context, "Elasticity","effect/icon/dynamic/dynamic_elasticity.webp",GPUFilterType.VIDEO_BIG1));
                resList.add(initAssetsItem(context, "DV/DV","effect/icon/dynamic/dynamic_dv.webp",GPUFilterType.VIDEO_SCANLINES));
                resList.add(initAssetsItem(context, "Zoom","effect/icon/dynamic/dynamic_zoom.webp",GPUFilterType.SCALE_ANIM));
                resList.add(initAssetsItem(context, "Describe","effect/icon/dynamic/dynamic_describe.webp",GPUFilterType.VIDEO_BIG2));
                break;

            default:
                break;
        }
        return resList;
    }

    @Override
    public int getCount() {
        // Counts groups, not entries; with the five keys above this is 5.
        return  resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        // Returns null for every index, so index-based callers see no entries; the lists are
        // reachable only through getResList.
        return null;
    }

    @Override
    public boolean isRes(String fxName) {
        return false;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the shared singleton's
     * groups.
     */
    public Map<String, List<WBRes>> getResList() {
        return resList;
    }
}
