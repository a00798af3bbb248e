/*
 * Builds the catalogue of background textures and exposes it through WBManager as a
 * position-indexed list held by a lazily created singleton. The constructor fills the list once,
 * in a fixed order: a gallery entry at index 0, twelve tiled textures at 1 to 12, then ten
 * two-colour entries at 13 to 22, for 23 in all. Overloads of initAssetsItem are chosen by
 * argument types. Each overload returns a different resource class, set to read its files from
 * assets. Entries are fetched by index only.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextureItemManager implements WBManager {

    /**
     * Single shared instance; null until getInstance first runs.
     */
    private static TextureItemManager itemManager;

    /**
     * Only the first call constructs the catalogue; the Context given then is stored in all 23
     * items. If the constructor throws, the field stays null and the next call tries again.
     */
    public static TextureItemManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextureItemManager(context);
        }
        return itemManager;
    }

    /**
     * Positions in this list are what getRes(int) returns, so inserting or removing an entry
     * shifts every later index.
     */
    private List<WBRes> resList;

    private TextureItemManager(Context context) {
        resList = new ArrayList<WBRes>();

        // Index 0. The three-string overload yields a TextureImageRes whose bg type stays at its
        // IMAGE default.
        resList.add(initAssetsItem(context,
                "gallery", "texture/add_gallery_icon.png"));

        // Indices 1 to 12. The String, String, String, BgResType overload yields TextureResBlock
        // items, whose full image is the asset repeated across a square, each tagged TILE.
        resList.add(initAssetsItem(context,
                "bg_a_1", "texture/bg_texture_01.png", "texture/bg_texture_01.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_a_2", "texture/bg_texture_02.png", "texture/bg_texture_02.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_a_3", "texture/bg_texture_03.png", "texture/bg_texture_03.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_a_4", "texture/bg_texture_04.png", "texture/bg_texture_04.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_b_1", "texture/bg_texture_05.png", "texture/bg_texture_05.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_b_2", "texture/bg_texture_06.png", "texture/bg_texture_06.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_b_3", "texture/bg_texture_07.png", "texture/bg_texture_07.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_b_4", "texture/bg_texture_08.png", "texture/bg_texture_08.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_c_1", "texture/bg_texture_09.png", "texture/bg_texture_09.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_c_2", "texture/bg_texture_10.png", "texture/bg_texture_10.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_c_3", "texture/bg_texture_11.png", "texture/bg_texture_11.png", BgResType.TILE));
        resList.add(initAssetsItem(context,
                "bg_c_4", "texture/bg_texture_12.png", "texture/bg_texture_12.png", BgResType.TILE));


        // Colours are parsed from hex strings at construction time. Color.parseColor throws
        // IllegalArgumentException on a malformed string, which would abort the whole constructor.
        final int startColor = Color.parseColor("#FFF6B7");
        final int endColor = Color.parseColor("#F6416C");

        // Two ints before the BgResType select the gradient overload, so this becomes index 13: a
        // TextureResGradient named "1351" with bg type IMAGE.
        resList.add(initAssetsItem(context,
                "1351", "texture/bg_1351.png", startColor, endColor, BgResType.IMAGE));

        final int startColor1 = Color.parseColor("#FFE578");
        final int endColor1 = Color.parseColor("#00F2FE");
        resList.add(initAssetsItem(context,
                "1353", "texture/bg_1353.png", startColor1, endColor1, BgResType.IMAGE));

        final int startColor6 = Color.parseColor("#70E1F5");
        final int endColor6 = Color.parseColor("#FFD194");
        resList.add(initAssetsItem(context,
                "1356", "texture/bg_1356.png", startColor6, endColor6, BgResType.IMAGE));

        final int startColor7 = Color.parseColor("#EEF2F3");
        final int endColor7 = Color.parseColor("#8E9EAB");
        resList.add(initAssetsItem(context,
                "1357", "texture/bg_1357.png", startColor7, endColor7, BgResType.IMAGE));

        // The gradient entries continue in this order; "901" lands at index 17, four places after
        // "1351".
        final int startColor2 = Color.parseColor("#FF3E54");
        final int endColor2 = Color.parseColor("#12EBE7");
        resList.add(initAssetsItem(context,
                "901", "texture/bg_901.png", startColor2, endColor2, BgResType.IMAGE));

        final int startColor3 = Color.parseColor("#007991");
        final int endColor3 = Color.parseColor("#99F2C8");
        resList.add(initAssetsItem(context,
                "902", "texture/bg_902.png", startColor3, endColor3, BgResType.IMAGE));

        final int startColor4 = Color.parseColor("#FC5C7D");
        final int endColor4 = Color.parseColor("#6A82FB");
        resList.add(initAssetsItem(context,
                "903", "texture/bg_903.png", startColor4, endColor4, BgResType.IMAGE));

        final int startColor5 = Color.parseColor("#D9A7C7");
        final int endColor5 = Color.parseColor("#FFFCDC");
        resList.add(initAssetsItem(context,
                "904", "texture/bg_904.png", startColor5, endColor5, BgResType.IMAGE));

        final int startColor9 = Color.parseColor("#FF6E7F");
        final int endColor9 = Color.parseColor("#BFE9FF");
        resList.add(initAssetsItem(context,
                "906", "texture/bg_906.png", startColor9, endColor9, BgResType.IMAGE));

        final int startColor10 = Color.parseColor("#C9FFBF");
        final int endColor10 = Color.parseColor("#FFAFBD");
        // Last entry, index 22; getCount() therefore returns 23.
        resList.add(initAssetsItem(context,
                "908", "texture/bg_908.png", startColor10, endColor10, BgResType.IMAGE));
    }

    /**
     * Plain entry. A TextureImageRes reads image and icon from the same asset, with its bg type
     * left at IMAGE.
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

    /**
     * Tile entry. A TextureResBlock whose image and icon file are both imageName, and whose bg
     * type is the one passed in.
     */
    private TextureResBlock initAssetsItem(Context context, String name, String imageName, String iconName, BgResType type) {
        TextureResBlock item = new TextureResBlock();

        item.setContext(context);
        item.setName(name);
        item.setImageType(WBRes.LocationType.ASSERT);

        item.setIconType(WBRes.LocationType.ASSERT);

        item.setImageFileName(imageName);

        item.setIconFileName(imageName);
        item.setBgType(type);
        return item;
    }

    /**
     * Solid-colour entry. The asset named by iconName serves as image and icon, and the single
     * colour and the bg type are set on a TextureResSolid.
     */
    private TextureResSolid initAssetsItem(Context context, String name, String iconName, int color, BgResType type) {
        TextureResSolid item = new TextureResSolid();

        item.setContext(context);
        item.setName(name);
        item.setImageType(WBRes.LocationType.ASSERT);

        item.setIconType(WBRes.LocationType.ASSERT);

        item.setImageFileName(iconName);

        item.setIconFileName(iconName);
        item.setColor(color);
        item.setBgType(type);
        return item;
    }


    /**
     * Gradient entry. The asset named by iconName becomes both image and icon, and the two colours
     * are stored on the item beside the bg type. TextureResGradient's own bitmap methods read only
     * the asset.
     */
    private TextureResGradient initAssetsItem(Context context, String name, String iconName,
                                              int startColor, int endColor, BgResType type) {
        TextureResGradient item = new TextureResGradient();

        item.setContext(context);
        item.setName(name);
        item.setImageType(WBRes.LocationType.ASSERT);

        item.setIconType(WBRes.LocationType.ASSERT);

        item.setImageFileName(iconName);

        item.setIconFileName(iconName);
        item.setColorStart(startColor);
        item.setColorEnd(endColor);
        item.setBgType(type);
        return item;
    }

    /**
     * Chosen when an int is followed by a GPUFilterType. It builds the same kind of
     * TextureImageRes as the three-string overload.
     */
    private TextureImageRes initAssetsItem(Context context, String name, String imageName, int color, GPUFilterType type) {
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
     * No name is recognised and getRes(String) returns null, so callers must index by position.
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
     * For example, getRes(0) is the gallery entry, getRes(1) the tile "bg_a_1" and getRes(13) the
     * gradient "1351". Indices outside 0 to 22 throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
