/*
 * Builds a fixed list of layout-animation template entries once, inside a lazily created
 * singleton, and hands them out by position through the WBManager interface. The first entry is a
 * None item whose icon comes from bundled assets. Every other entry pairs a display name with a
 * TemplateType and an icon fetched online from a path under URL. Callers find a position with
 * getIndexByType and then read that entry with getRes(int), and dispose releases each entry in
 * turn. Lookups by name always return false or null.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import config.AppConfig;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;

public class LayoutTemplateManager implements WBManager {


    private static LayoutTemplateManager manager;
    /**
     * Each icon path begins with "/", so it is appended directly, e.g. serverBaseUrl +
     * "/material/layout_anim" + "/icons/collage_stencil_1.gif".
     */
    private final String URL = AppConfig.serverBaseUrl + "/material/layout_anim";

    /**
     * Insertion order defines the index callers see: None at 0 and the eleven typed entries at 1
     * to 11.
     */
    private List<LayoutTemplateRes> resList = new ArrayList<>();


    /**
     * 生成单例的时候，初始化相应的对象
     */
    private LayoutTemplateManager() {
        // Added first so the None entry always sits at index 0.
        resList.add(initNoneItem());
        resList.add(initAssetsItem("Order", "/icons/collage_stencil_1.gif", LayoutTemplate.TemplateType.ORDER));
        resList.add(initAssetsItem("Random", "/icons/collage_stencil_2.gif", LayoutTemplate.TemplateType.RANDOM_ORDER));
        resList.add(initAssetsItem("ZoomIn", "/icons/collage_stencil_3.gif", LayoutTemplate.TemplateType.ZOOM_IN));
        resList.add(initAssetsItem("In 01", "/icons/collage_stencil_4.gif", LayoutTemplate.TemplateType.ZOOM_IN_ORDER));
        resList.add(initAssetsItem("In 02", "/icons/collage_stencil_5.gif", LayoutTemplate.TemplateType.ZOOM_IN_RANDOM));
        resList.add(initAssetsItem("ZoomOut", "/icons/collage_stencil_6.gif", LayoutTemplate.TemplateType.ZOOM));
        resList.add(initAssetsItem("Out 01", "/icons/collage_stencil_7.gif", LayoutTemplate.TemplateType.ZOOM_ORDER));
        resList.add(initAssetsItem("Out 02", "/icons/collage_stencil_8.gif", LayoutTemplate.TemplateType.ZOOM_RANDOM));
        resList.add(initAssetsItem("Fade 01", "/icons/collage_stencil_9.gif", LayoutTemplate.TemplateType.FADE));
        resList.add(initAssetsItem("Fade 02", "/icons/collage_stencil_10.gif", LayoutTemplate.TemplateType.FADE_ORDER));
        resList.add(initAssetsItem("Fade 03", "/icons/collage_stencil_11.gif", LayoutTemplate.TemplateType.FADE_RANDOM));

    }

    /**
     * 生成单例的方法
     */
    public static LayoutTemplateManager getSingletManager() {
        // The first call builds the list; later calls return the same instance, so the entries are
        // created only once.
        if (manager == null) {
            manager = new LayoutTemplateManager();
        }
        return manager;
    }

    /**
     * The name doubles as the shown text, and the ONLINE icon type means the icon file name holds
     * a full URL rather than an asset path.
     */
    private LayoutTemplateRes initAssetsItem(String name, String iconPath, LayoutTemplate.TemplateType templateType) {
        LayoutTemplateRes mShortRes = new LayoutTemplateRes();
        // Reads the static application context at build time, so every entry holds whatever value
        // it has when the singleton is first requested.
        mShortRes.setContext(VlogUApplication.context);
        mShortRes.setName(name);
        mShortRes.setShowText(name);
        mShortRes.setIconType(WBRes.LocationType.ONLINE);
        mShortRes.setIconFileName(URL + iconPath);
        mShortRes.setTemplateType(templateType);
        return mShortRes;
    }

    /**
     * Unlike the typed entries, the None icon uses the ASSERT location, so its file name is a
     * relative asset path.
     */
    private LayoutTemplateRes initNoneItem() {
        LayoutTemplateRes mShortRes = new LayoutTemplateRes();
        mShortRes.setContext(VlogUApplication.context);
        mShortRes.setName("None");
        mShortRes.setShowText("None");
        mShortRes.setIconType(WBRes.LocationType.ASSERT);
        mShortRes.setIconFileName("layout_anim_icons/ic_none.png");
        mShortRes.setTemplateType(LayoutTemplate.TemplateType.NONE);
        return mShortRes;
    }

    /**
     * Disposes each entry but keeps them in the list and keeps the singleton.
     */
    public void dispose() {
        if (null != resList) {
            for (TemplateRes res : resList) {
                res.dispose();
            }
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Linear search that returns the first entry whose type matches, or -1 if none does; e.g.
     * ZOOM_IN gives 3 (None 0, ORDER 1, RANDOM_ORDER 2, ZOOM_IN 3).
     */
    public int getIndexByType(LayoutTemplate.TemplateType type) {
        for (int i = 0; i < resList.size(); i++) {
            if (resList.get(i).getTemplateType() == type) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Name-based lookup is not supported: isRes always returns false, and getRes(String) below
     * always returns null.
     */
    @Override
    public boolean isRes(String s) {
        return false;
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }

    /**
     * The index must be in 0 to getCount()-1; otherwise List.get throws IndexOutOfBoundsException.
     */
    @Override
    public TemplateRes getRes(int index) {
        return resList.get(index);
    }


}
