/*
 * Describes the small preview image for one sticker item. The URL comes from the icon variant of
 * the item, and the local path is "sticker/icon/" + cacheKey + "_" + name + the icon extension.
 * getIconBitmap decodes that file downsampled. The constructor assigns context, group and index
 * before buildOnline(), because the overrides read them.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.io.File;
import java.io.IOException;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class OnlineStickerIconRes extends OnlineRes {
    private MaterialGroupResources materialGroup;
    private int itemIndex;

    public OnlineStickerIconRes() {
    }

    public OnlineStickerIconRes(Context context, MaterialGroupResources materialGroup, int itemIndex, String groupName) {
        this.context = context;
        this.materialGroup = materialGroup;
        this.itemIndex = itemIndex;

        setName(materialGroup.getItemName(itemIndex));
        setGroupName(groupName);
        setFileType("." + materialGroup.getIconExtension());
        setIconType(WBRes.LocationType.ONLINE);
        buildOnline();
    }

    @Override
    protected String createOnlineUrl(String localPath) {
        try {
            // Uses the true flag, the icon variant; OnlineStickerSrcRes uses false for the same
            // index.
            return materialGroup.getItemUrl(itemIndex, true);
        } catch (IOException e) {
            throw new IllegalStateException("Invalid sticker icon Material URL", e);
        }
    }

    @Override
    protected String createLocalFilePath(String localPath) {
        String onlineDir = localPath + "sticker/icon/";

        File dir = new File(onlineDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Item "star" with icon extension "png" gives ".../sticker/icon/KEY_star.png". The
        // cacheKey prefix keeps same-named items of different groups apart.
        return localPath + "sticker/icon/" + MaterialResourcePaths.cacheKey(materialGroup) + "_" + getName() + getFileType();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bmp = null;
        if (iconType == WBRes.LocationType.ONLINE) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Requests one-third sampling. decodeFile returns null if the file has not been
            // downloaded yet, so callers must handle a null bitmap.
            opt.inSampleSize = 3;
            opt.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(getLocalFilePath(), opt);
        }
        return bmp;
    }
}
