/*
 * Builds one fixed sticker group from bundled assets and serves it through the WBManager
 * interface. The first getInstance call runs the constructor, which creates the "default" group
 * with the group-level initAssetsItem. That method fills the group with one resource per numbered
 * GIF, using the item-level overload. Each item points its icon at an asset PNG and then calls
 * buildOnline. The group list is built once and shared by every caller of the singleton, and
 * lookups go by index because the sign-based methods find nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class SupportManager implements WBManager {

    /**
     * Lazily created singleton, built with the context passed to the first getInstance call.
     */
    private static SupportManager itemManager;
    /**
     * Group list, which holds exactly one entry, the "default" group, after construction;
     * getResList hands out this same list object.
     */
    private List<SupportGroupRes> resList;

    /**
     * Private, so instances come only from getInstance; the list is created before the group is
     * added to it.
     */
    private SupportManager(Context context) {
        resList = new ArrayList<>();

        SupportGroupRes assetsItem = initAssetsItem(context, "default");
        resList.add(assetsItem);
    }

    /**
     * Only the first call builds the manager, so its context is the one every resource keeps;
     * contexts passed on later calls are ignored.
     */
    public static SupportManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new SupportManager(context);
        }
        return itemManager;
    }

    /**
     * Creates a group named after the argument and fills it only when the name is "default"; any
     * other name falls to the default branch and yields a named group with no items.
     */
    private SupportGroupRes initAssetsItem(Context context, String group) {
        SupportGroupRes groupRes = new SupportGroupRes();
        groupRes.setContext(context);
        groupRes.setName(group);

        switch (group) {
            case "default":
                // Each call adds one item with an empty tips name, the numbered PNG under
                // stickers/support/icon as its icon, the matching numbered GIF as its resource
                // name, and the group "default". The entries run from 01 to 37, so the group gets
                // 37 items in that order.
                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/01.png", "01.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/02.png", "02.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/03.png", "03.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/04.png", "04.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/05.png", "05.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/06.png", "06.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/07.png", "07.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/08.png", "08.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/09.png", "09.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/10.png", "10.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/11.png", "11.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/12.png", "12.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/13.png", "13.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/14.png", "14.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/15.png", "15.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/16.png", "16.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/17.png", "17.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/18.png", "18.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/19.png", "19.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/20.png", "20.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/21.png", "21.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/22.png", "22.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/23.png", "23.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/24.png", "24.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/25.png", "25.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/26.png", "26.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/27.png", "27.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/28.png", "28.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/29.png", "29.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/30.png", "30.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/31.png", "31.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/32.png", "32.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/33.png", "33.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/34.png", "34.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/35.png", "35.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/36.png", "36.gif", "default"));

                groupRes.addResList(initAssetsItem(context, "",
                        "stickers/support/icon/37.png", "37.gif", "default"));

                break;
            default:
                break;
        }

        return groupRes;
    }

    /**
     * Item-level overload: the icon argument becomes the tips name, iconPath is stored both as the
     * icon file name and as the plain icon path, and fileName becomes the resource name.
     * buildOnline is called after name and group are set; SupportRes's createLocalFilePath and
     * createOnlineUrl read both of those values.
     */
    private OnlineRes initAssetsItem(Context context, String icon, String iconPath, String fileName, String group) {
        SupportRes res = new SupportRes();
        res.setContext(context);
        res.setName(fileName);
        res.setIconFileName(iconPath);
        // ASSERT marks the icon as an asset, which SupportRes.getIconBitmap then loads by
        // iconFileName.
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setGroupName(group);
        res.setTipsName(icon);
        res.setIconPath(iconPath);
        res.buildOnline();
        return res;
    }

    /**
     * Returns null for every sign, so callers cannot look items up by sign here.
     */
    @Override
    public WBRes getRes(String sign) {
        return null;
    }

    /**
     * Returns false for every sign, so no sign is recognized.
     */
    @Override
    public boolean isRes(String sign) {
        return false;
    }

    /**
     * Counts groups, not items; with the single default group this is 1.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Returns a whole group; index must be 0 here, and any other value makes List.get throw.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Returns the live list, so any change a caller makes shows up in later getCount and getRes
     * calls.
     */
    public List<SupportGroupRes> getResList() {
        return resList;
    }
}
