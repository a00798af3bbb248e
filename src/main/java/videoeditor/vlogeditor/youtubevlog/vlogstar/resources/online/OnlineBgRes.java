/*
 * Models one item of a remote material group as a downloadable background. The constructor derives
 * the name, group and file type from the group's metadata and caches the icon URL. It then calls
 * buildOnline() after materialGroup and itemIndex are assigned, because the two overrides read
 * them. downloadOriginalPackage fetches the group's original zip and extracts it next to the item.
 * pendingDownload marks that work so isPendingDownload stays true until the listener fires.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import config.AppConfig;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.io.File;
import java.io.IOException;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class OnlineBgRes extends OnlineRes {
    private MaterialGroupResources materialGroup;
    private int itemIndex;
    private String itemIconUrl;
    /**
     * Written by the caller and by listener callbacks; volatile so threads polling
     * isPendingDownload see the latest value.
     */
    private volatile boolean pendingDownload;

    public OnlineBgRes() {
    }

    public OnlineBgRes(MaterialGroupResources materialGroup, int itemIndex) {
        this.materialGroup = materialGroup;
        this.itemIndex = itemIndex;

        setGroupName(materialGroup.getMaterial().getInternalName());
        // For item name "sunset" and extension "jpg" the name is "sunset.jpg" and the file type is
        // ".jpg".
        setName(materialGroup.getItemName(itemIndex) + "." + materialGroup.getOriginalExtension());
        setFileType("." + materialGroup.getOriginalExtension());
        setIconType(WBRes.LocationType.ONLINE);
        try {
            itemIconUrl = materialGroup.getItemUrl(itemIndex, true);
        } catch (IOException e) {
            throw new IllegalStateException("Invalid background icon Material URL", e);
        }
        buildOnline();
    }

    @Override
    protected String createOnlineUrl(String localPath) {
        try {
            return materialGroup.getItemUrl(itemIndex, false);
        } catch (IOException e) {
            throw new IllegalStateException("Invalid background Material URL", e);
        }
    }

    @Override
    protected String createLocalFilePath(String localPath) {
        File dir = new File(localPath + "background/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Yields localPath + "background/" + cacheKey + "_" + name, for example
        // ".../background/KEY_sunset.jpg"; the directory is created first so a later write has a
        // parent.
        return localPath + "background/" + MaterialResourcePaths.cacheKey(materialGroup) + "_" + getName();
    }

    public String getIconUrl() {
        return itemIconUrl;
    }

    public boolean isZipOriginal() {
        return materialGroup.isZipOriginal();
    }

    @Override
    public boolean isLocalFileExists() {
        // Invalidates before delegating so the answer reflects the disk now, for example right
        // after extraction.
        invalidateLocalFileState();
        return super.isLocalFileExists();
    }

    public boolean isPendingDownload() {
        return pendingDownload || isDownloading();
    }

    public void downloadOriginalPackage(final MaterialOriginalPackage.Listener listener) {
        // Local file path without the item name, used as the extraction prefix
        String groupDirPath = getLocalFilePath().substring(0, getLocalFilePath().length() - getName().length());
        // The zip path is built from AppConfig.onlineResourceDir, not from the localPath the base
        // class passes to createLocalFilePath.
        String zipFilePath = AppConfig.onlineResourceDir + "background/" + MaterialResourcePaths.cacheKey(materialGroup) + "_original.zip";
        try {
            // Set before starting so isPendingDownload is already true while the request is in
            // flight; every completion, failure and synchronous-exception path below clears it.
            pendingDownload = true;
            MaterialOriginalPackage.downloadAndExtract(materialGroup, materialGroup.getOriginalZipUrl(), zipFilePath, groupDirPath, new MaterialOriginalPackage.Listener() {
                @Override
                public void onComplete() {
                    // Invalidated before clearing the flag and notifying, so a caller that checks
                    // isLocalFileExists in onComplete sees the extracted file.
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
