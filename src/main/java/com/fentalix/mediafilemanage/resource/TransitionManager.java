package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * The video clips of the gallery's material page ("Videos"): 46 numbered mp4 clips kept online,
 * each with a jpg icon. A clip is downloaded on demand into the online resource folder; its local
 * file doubles as its preview.
 */
public class TransitionManager {
    private static final String URL = AppConfig.serverBaseUrl + "/vlogu_material/gallery_material/videos";
    private static final int COUNT = 46;
    private static TransitionManager instance;

    private final List<MediaItemInfoHolder> resList = new ArrayList<>();

    private TransitionManager(Context context) {
        String groupName = context.getString(R.string.videos);
        String localDir = AppConfig.onlineResourceDir + "gallery_material/videos/";
        for (int i = 1; i <= COUNT; i++) {
            String number = String.format(Locale.US, "%02d", i);
            String resName = "gallery_video_" + number;
            String localFilePath = localDir + number + ".mp4";

            VideoItemInfo info = new VideoItemInfo();
            info.setId(resName.hashCode());
            info.setTitle(number);
            info.setName(number + ".mp4");
            info.setDisplayName(number + ".mp4");
            info.setMimeType("video/mp4");
            info.setPath(localFilePath);
            info.setType(2);
            info.setVideo(true);

            MediaItemInfoHolder item = new MediaItemInfoHolder(info);
            item.setShowGroupName(groupName);
            item.setRealResName(resName);
            item.setIcon(URL + "/icon/" + number + ".jpg");
            item.setUrl(URL + "/original/" + number + ".mp4");
            item.setLocalFilePath(localFilePath);
            item.setPreViewPath(localFilePath);
            resList.add(item);
        }
    }

    /**
     * The first call builds the list with that call's context; later calls ignore the context.
     */
    public static synchronized TransitionManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransitionManager(context);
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
