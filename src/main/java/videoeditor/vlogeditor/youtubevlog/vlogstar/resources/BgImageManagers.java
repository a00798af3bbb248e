package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The type Bg image manager.
 */
public class BgImageManagers implements WBManager {
    /**
     * The Bg image manager.
     */
    private static BgImageManagers bgImageManager;
    /**
     * The Style list.
     */
    private List<WBRes> styleList;
    /**
     * The Context.
     */
    private Context context;

    /**
     * Instantiates a new Bg image manager.
     *
     * @param context the context
     */
    private BgImageManagers(Context context) {
        // Starts empty, so getCount() is 0 and getRes(int) throws until entries are added.
        styleList = new ArrayList<WBRes>();
        this.context = context;
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static BgImageManagers getInstance(Context context) {
        // Lazily created on the first call. The first caller's context is kept and later arguments
        // are ignored.
        if (bgImageManager == null) {
            bgImageManager = new BgImageManagers(context);
        }
        return bgImageManager;
    }

    /**
     * Gets count.
     *
     * @return the count
     */
    @Override
    public int getCount() {
        return styleList.size();
    }

    /**
     * Gets res.
     *
     * @param i the index
     * @return the res
     */
    @Override
    public WBRes getRes(int i) {
        // Valid indices are 0 to getCount() - 1. Anything else makes ArrayList throw
        // IndexOutOfBoundsException.
        return styleList.get(i);
    }

    /**
     * Gets res.
     *
     * @param name the name
     * @return the res
     */
    @Override
    public WBRes getRes(String name) {
        // This is a linear scan on an exact name match. The first match wins if names repeat, and
        // null is returned when nothing matches.
        for (int i = 0; i < styleList.size(); i++) {
            WBRes res = styleList.get(i);
            // compareTo throws NullPointerException if an entry's name is null, or if an entry
            // exists and the name argument is null.
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    /**
     * Is res boolean.
     *
     * @param name the name
     * @return the boolean
     */
    @Override
    public boolean isRes(String name) {
        // Always false, even for a name that getRes(String) would find.
        return false;
    }

    /**
     * Index of int.
     *
     * @param res the res
     * @return the int
     */
    public int indexOf(BgImageRes res) {
        // Matching uses equals. The result is -1 when the resource is not in the list.
        return styleList.indexOf(res);
    }

    /**
     * Init asset item bg image res.
     *
     * @param name         the name
     * @param iconFilename the icon filename
     * @param imagefile    the imagefile
     * @param resType      the res type
     * @return the bg image res
     */
    protected BgImageRes initAssetItem(String name, String iconFilename, String imagefile, BgResType resType) {
        BgImageRes res;
        // Only IMAGE gives a plain BgImageRes. Every other type, including null, gets a
        // BgTileImageRes.
        if (resType == BgResType.IMAGE){
            res = new BgImageRes();
        }else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFilename);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(resType);
        res.setImageFileName(imagefile);
        res.setImageType(WBRes.LocationType.ASSERT);
        // Both the icon and the image come from assets, and the item is set to circle display.
        res.setCircle(true);
        return res;
    }

    /**
     * Same as the four-argument initAssetItem except for the new flag. Changes to one should be
     * made to both.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFilename, String imagefile, BgResType resType) {
        BgImageRes res;
        if (resType == BgResType.IMAGE){
            res = new BgImageRes();
        }else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFilename);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(resType);
        res.setImageFileName(imagefile);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setCircle(true);
        res.setIsNewValue(true);
        return res;
    }


    /**
     * Init asset item blur background res.
     *
     * @param name         the name
     * @param iconFilename the icon filename
     * @return the blur background res
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFilename) {
        // A blur item sets only an icon. It has no image file or bg type.
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFilename);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Init asset item bg image res.
     *
     * @param name         the name
     * @param iconFilename the icon filename
     * @param color        the color
     * @return the bg image res
     */
    protected BgImageRes initAssetItem(String name, String iconFilename, int color) {
        // The icon file is still set from assets, but BgColorImageRes draws its own bitmaps from
        // the color.
        BgColorImageRes res = new BgColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFilename);
        res.setBgType(BgResType.COLOR);
        return res;
    }

    /**
     * Init asset item bg shader color image res.
     *
     * @param name         the name
     * @param iconFilename the icon filename
     * @param startColor   the start color
     * @param centerColor  the center color
     * @param endColor     the end color
     * @return the bg shader color image res
     */
    protected BgShaderColorImageRes initAssetItem(String name, String iconFilename, int startColor, int centerColor, int endColor) {
        // This is the three-color variant. The two-color variant below does not set a center
        // color.
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setCenterColor(centerColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFilename);
        return res;
    }

    /**
     * Init asset item bg shader color image res.
     *
     * @param name         the name
     * @param iconFilename the icon filename
     * @param startColor   the start color
     * @param endColor     the end color
     * @return the bg shader color image res
     */
    protected BgShaderColorImageRes initAssetItem(String name, String iconFilename, int startColor, int endColor) {
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFilename);
        return res;
    }

    /**
     * Init asset gallery item bg gallery image res.
     *
     * @param name         the name
     * @param iconFilename the icon filename
     * @return the bg gallery image res
     */
    private BgGalleryImageRes initAssetGalleryItem(String name, String iconFilename) {
        // Starts without a uri, so getLocalImageBitmap() falls back to the parent until setUri is
        // called.
        BgGalleryImageRes res = new BgGalleryImageRes();
        res.setContext(context);
        res.setIconFileName(iconFilename);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }
}
