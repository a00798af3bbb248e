package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;

/**
 * One page of the gallery's material tab: numbered files kept online in one folder of the gallery
 * material, each with a small icon. A file is downloaded on demand into the online resource folder.
 */
public abstract class GalleryMaterialManager {

    protected final List<MediaItemInfoHolder> resList = new ArrayList<>();

    /**
     * Lists the files 01 to count of the folder; a file's name ends with extension, its icon's
     * with iconExtension.
     */
    protected GalleryMaterialManager(Context context, int groupNameId, String folder, String resPrefix,
                                     int count, String extension, String iconExtension, String mimeType) {
        String url = AppConfig.serverBaseUrl + "/vlogu_material/gallery_material/" + folder;
        String groupName = context.getString(groupNameId);
        String localDir = AppConfig.onlineResourceDir + "gallery_material/" + folder + "/";
        for (int i = 1; i <= count; i++) {
            String number = String.format(Locale.US, "%02d", i);
            String resName = resPrefix + number;
            String localFilePath = localDir + number + extension;

            MediaItemInfo info = createInfo();
            info.setId(resName.hashCode());
            info.setTitle(number);
            info.setName(number + extension);
            info.setDisplayName(number + extension);
            info.setMimeType(mimeType);
            info.setPath(localFilePath);

            MediaItemInfoHolder item = new MediaItemInfoHolder(info);
            item.setShowGroupName(groupName);
            item.setRealResName(resName);
            item.setIcon(url + "/icon/" + number + iconExtension);
            item.setUrl(url + "/original/" + number + extension);
            item.setLocalFilePath(localFilePath);
            resList.add(item);
        }
    }

    /**
     * A new item info of the page's media kind, its type set: an image unless a page says otherwise.
     */
    protected MediaItemInfo createInfo() {
        ImageItemInfo info = new ImageItemInfo();
        info.setType(1);
        return info;
    }

    /**
     * A fresh copy of every entry, in catalogue order, so one page's selection and download
     * state does not carry over to the next.
     */
    public List<MediaItemInfoHolder> getResList() {
        List<MediaItemInfoHolder> list = new ArrayList<>(resList.size());
        for (MediaItemInfoHolder item : resList) {
            list.add(new MediaItemInfoHolder(item));
        }
        return list;
    }
}
