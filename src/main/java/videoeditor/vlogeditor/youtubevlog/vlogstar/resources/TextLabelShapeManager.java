/*
 * Supplies a fixed list of image resources through the WBManager interface, reached by position
 * only. One lazily created instance lives in a static field. Its constructor fills the list once
 * with fifteen entries. Each entry is a separate TextureImageRes, built by initAssetsItem, that
 * loads both its image and its icon from the same asset file. Callers walk the list with getCount
 * and getRes(int).
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextLabelShapeManager implements WBManager {

    /**
     * Shared instance; stays null until the first getInstance call creates it.
     */
    private static TextLabelShapeManager itemManager;

    /**
     * Creates the instance on the first call only. The Context from that call is stored in every
     * item, and contexts passed on later calls are ignored.
     */
    public static TextLabelShapeManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextLabelShapeManager(context);
        }
        return itemManager;
    }

    private List<WBRes> resList;

    /**
     * The fifteen entries are distinct objects that share the name "gallery", so only their
     * position tells them apart.
     */
    private TextLabelShapeManager(Context context) {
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
     * Marks image and icon as ASSERT locations and gives both the same file name, so image and
     * icon load one asset.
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
     * Reports no name as known, and getRes(String) returns null, so entries are reachable by index
     * alone.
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
     * Valid positions run from 0 to getCount() - 1, which is 0 to 14 here. Any other index makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
