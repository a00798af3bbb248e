package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;

/**
 * The texture images of the gallery's material page ("Textures"): 54 numbered jpg images kept
 * online, each with a smaller jpg icon. An image is downloaded on demand into the online resource
 * folder.
 */
public class TextureManager {
    private static final String URL = AppConfig.serverBaseUrl + "/vlogu_material/gallery_material/textures";
    private static final int COUNT = 54;
    private static TextureManager instance;

    private final List<MediaItemInfoHolder> resList = new ArrayList<>();

    private TextureManager(Context context) {
        String groupName = context.getString(R.string.textures);
        String localDir = AppConfig.onlineResourceDir + "gallery_material/textures/";
        for (int i = 1; i <= COUNT; i++) {
            String number = String.format(Locale.US, "%02d", i);
            String resName = "gallery_texture_" + number;
            String localFilePath = localDir + number + ".jpg";

            ImageItemInfo info = new ImageItemInfo();
            info.setId(resName.hashCode());
            info.setTitle(number);
            info.setName(number + ".jpg");
            info.setDisplayName(number + ".jpg");
            info.setMimeType("image/jpeg");
            info.setPath(localFilePath);
            info.setType(1);

            MediaItemInfoHolder item = new MediaItemInfoHolder(info);
            item.setShowGroupName(groupName);
            item.setRealResName(resName);
            item.setIcon(URL + "/icon/" + number + ".jpg");
            item.setUrl(URL + "/original/" + number + ".jpg");
            item.setLocalFilePath(localFilePath);
            resList.add(item);
        }
    }

    /**
     * The first call builds the list with that call's context; later calls ignore the context.
     */
    public static synchronized TextureManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextureManager(context);
        }
        return instance;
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
