/*
 * Provides a fixed, position-indexed list of asset-backed image resources behind the WBManager
 * interface. getInstance creates a single shared instance on first use and keeps it in a static
 * field. The private constructor runs once and adds fifteen TextureImageRes entries through
 * initAssetsItem. Each entry reads its image and icon from one asset file. Consumers size the list
 * with getCount and fetch entries with getRes(int).
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextListManager implements WBManager {

    /**
     * The one instance handed out by getInstance; null until first requested.
     */
    private static TextListManager itemManager;

    /**
     * Builds the instance only when none exists yet. Whatever Context arrives first is the one
     * stored in every entry; later arguments have no effect.
     */
    public static TextListManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextListManager(context);
        }
        return itemManager;
    }

    private List<WBRes> resList;

    /**
     * Entries are separate objects with identical names and files, so callers can tell them apart
     * only by index.
     */
    private TextListManager(Context context) {
        resList = new ArrayList<WBRes>();
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
    }

    /**
     * Sets ASSERT as the location type for both image and icon and points both at imageName, so
     * each entry's icon and image come from the same asset.
     */
    private TextureImageRes initAssetsItem(Context context, String name, String imageName) {
        TextureImageRes item = new TextureImageRes();
        item.setContext(context);
        item.setName(name);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageName);
        item.setIconFileName(imageName);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * No name is recognised and getRes(String) answers null, so lookups must go by position.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * Accepts 0 through getCount() - 1, which is 0 to 14 for this list. Larger or negative indices
     * raise IndexOutOfBoundsException from ArrayList.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
