/*
 * Describes the full-size original image of one sticker item. The constructor assigns context,
 * group and index before buildOnline(), because the URL and path overrides read them. The cached
 * file is "sticker/original/" + cacheKey + "_" + name + the original extension.
 * downloadOriginalPackage fetches the group's original zip and extracts it with that file's
 * prefix. pendingDownload, which callers may also set, keeps isPendingDownload true until the
 * listener fires.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.content.Context;

import config.AppConfig;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.io.File;
import java.io.IOException;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class OnlineStickerSrcRes extends OnlineRes {
    private MaterialGroupResources materialGroup;
    private int itemIndex;
    /**
     * Stored only for callers; independent of the icon type set in the constructor.
     */
    private WBRes.LocationType imageType;
    /**
     * volatile because it is set by callers and cleared inside listener callbacks, and
     * isPendingDownload reads it from other threads.
     */
    private volatile boolean pendingDownload;

    public OnlineStickerSrcRes() {
    }

    public OnlineStickerSrcRes(Context context, MaterialGroupResources materialGroup, int itemIndex, String groupName) {
        this.context = context;
        this.materialGroup = materialGroup;
        this.itemIndex = itemIndex;

        setName(materialGroup.getItemName(itemIndex));
        setGroupName(groupName);
        setFileType("." + materialGroup.getOriginalExtension());
        setIconType(WBRes.LocationType.ONLINE);
        buildOnline();
    }

    @Override
    protected String createOnlineUrl(String localPath) {
        try {
            return materialGroup.getItemUrl(itemIndex, false);
        } catch (IOException e) {
            // An IOException while building the URL is rethrown unchecked, so the failure surfaces
            // where the URL is requested.
            throw new IllegalStateException("Invalid sticker original Material URL", e);
        }
    }

    @Override
    protected String createLocalFilePath(String localPath) {
        String onlineDir = localPath + "sticker/original/";

        File dir = new File(onlineDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return localPath + "sticker/original/" + MaterialResourcePaths.cacheKey(materialGroup) + "_" + getName() + getFileType();
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    public boolean isZipOriginal() {
        return materialGroup.isZipOriginal();
    }

    @Override
    public boolean isLocalFileExists() {
        // Invalidates first so the check sees files that extraction has just produced.
        invalidateLocalFileState();
        return super.isLocalFileExists();
    }

    public boolean isPendingDownload() {
        return pendingDownload || isDownloading();
    }

    public void setPendingDownload(boolean pendingDownload) {
        this.pendingDownload = pendingDownload;
    }

    public void downloadOriginalPackage(final MaterialOriginalPackage.Listener listener) {
        // Local file path without item name and extension, used as the extraction prefix
        String groupDirPath = getLocalFilePath().substring(0, getLocalFilePath().length() - getName().length() - getFileType().length());
        String zipFilePath = AppConfig.onlineResourceDir + "sticker/original/" + MaterialResourcePaths.cacheKey(materialGroup) + "_original.zip";
        try {
            // Set before the request; every completion, failure and synchronous-exception path
            // below clears it again.
            pendingDownload = true;
            MaterialOriginalPackage.downloadAndExtract(materialGroup, materialGroup.getOriginalZipUrl(), zipFilePath, groupDirPath, new MaterialOriginalPackage.Listener() {
                @Override
                public void onComplete() {
                    // Invalidated before the flag clears and the listener runs, so onComplete
                    // observers see the extracted file.
                    invalidateLocalFileState();
                    pendingDownload = false;
                    listener.onComplete();
                }

                @Override
                public void onFailure(IOException e) {
                    pendingDownload = false;
                    listener.onFailure(e);
                }
            });
        } catch (IOException e) {
            pendingDownload = false;
            listener.onFailure(e);
        }
    }
}
