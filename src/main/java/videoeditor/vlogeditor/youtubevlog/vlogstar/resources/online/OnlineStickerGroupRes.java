/*
 * Represents a sticker group's cover image and, through a caller-set OnlineStickerManager, its
 * items. The cover URL comes from the material group and is cached as an extensionless file under
 * "sticker/". getIconBitmap decodes that file, or a bundled placeholder before it exists. A
 * separate in-memory bitmap set by callers is served by getGroupIcon.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class OnlineStickerGroupRes extends OnlineRes {
    private MaterialGroupResources materialGroup;
    private OnlineStickerManager stickerManager;
    private Bitmap groupIcon;

    public OnlineStickerGroupRes() {
    }

    public OnlineStickerGroupRes(MaterialGroupResources materialGroup) {
        this.materialGroup = materialGroup;
        setName(materialGroup.getMaterial().getInternalName());
        setGroupName(materialGroup.getMaterial().getInternalName());
        setIconType(WBRes.LocationType.ONLINE);
    }

    @Override
    protected String createOnlineUrl(String localPath) {
        try {
            return materialGroup.getCoverUrl();
        } catch (IOException e) {
            throw new IllegalStateException("Invalid sticker cover Material URL", e);
        }
    }

    @Override
    protected String createLocalFilePath(String localPath) {
        String onlineDir = localPath + "sticker/";

        File dir = new File(onlineDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // No extension is appended; the file is KEY + "_group_icon".
        return localPath + "sticker/" + MaterialResourcePaths.cacheKey(materialGroup) + "_group_icon";
    }

    public Bitmap getGroupIcon() {
        // A recycled bitmap can't be drawn, so it is reported as absent and the caller must supply
        // a new one.
        if (groupIcon != null && !groupIcon.isRecycled()) {
            return groupIcon;
        }
        return null;
    }

    public void setIconBitmap(Bitmap groupIcon) {
        this.groupIcon = groupIcon;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bmp = null;
        if (iconType == WBRes.LocationType.ONLINE) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels, to save memory in
            // group lists.
            opt.inSampleSize = 2;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inJustDecodeBounds = false;
            // Not downloaded yet. If the placeholder asset can't be opened, the exception is
            // swallowed and the method returns the null bmp.
            if (!new File(getLocalFilePath()).exists()) {
                // Not downloaded yet: show the bundled placeholder icon
                try (InputStream in = context.getResources().getAssets().open("stickers/sticker_icon_placeholder.png")) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {

                }
            } else {
                bmp = BitmapFactory.decodeFile(getLocalFilePath(), opt);
            }

        }
        return bmp;
    }

    public void setStickerManager(OnlineStickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    public OnlineStickerManager getStickerManager() {
        return stickerManager;
    }
}
