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
 * The solid colour images of the gallery's material page ("Color"): 40 numbered png images kept
 * online, each with a small png icon. An image is downloaded on demand into the online resource
 * folder.
 */
public class TextureColorManager {
    private static final String URL = AppConfig.serverBaseUrl + "/vlogu_material/gallery_material/color";
    private static final int COUNT = 40;
    private static TextureColorManager instance;

    private final List<MediaItemInfoHolder> resList = new ArrayList<>();

    private TextureColorManager(Context context) {
        String groupName = context.getString(R.string.color);
        String localDir = AppConfig.onlineResourceDir + "gallery_material/color/";
        for (int i = 1; i <= COUNT; i++) {
            String number = String.format(Locale.US, "%02d", i);
            String resName = "gallery_color_" + number;
            String localFilePath = localDir + number + ".png";

            ImageItemInfo info = new ImageItemInfo();
            info.setId(resName.hashCode());
            info.setTitle(number);
            info.setName(number + ".png");
            info.setDisplayName(number + ".png");
            info.setMimeType("image/png");
            info.setPath(localFilePath);
            info.setType(1);

            MediaItemInfoHolder item = new MediaItemInfoHolder(info);
            item.setShowGroupName(groupName);
            item.setRealResName(resName);
            item.setIcon(URL + "/icon/" + number + ".png");
            item.setUrl(URL + "/original/" + number + ".png");
            item.setLocalFilePath(localFilePath);
            resList.add(item);
        }
    }

    /**
     * The first call builds the list with that call's context; later calls ignore the context.
     */
    public static synchronized TextureColorManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextureColorManager(context);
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
