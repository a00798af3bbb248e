package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * The video clips of the gallery's material page ("Videos"): 46 numbered mp4 clips kept online,
 * each with a jpg icon. A clip is downloaded on demand into the online resource folder; its local
 * file doubles as its preview.
 */
public class TransitionManager extends GalleryMaterialManager {
    private static TransitionManager instance;

    private TransitionManager(Context context) {
        super(context, R.string.videos, "videos", "gallery_video_", 46, ".mp4", ".jpg", "video/mp4");
        for (MediaItemInfoHolder item : resList) {
            item.setPreViewPath(item.getLocalFilePath());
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

    @Override
    protected MediaItemInfo createInfo() {
        VideoItemInfo info = new VideoItemInfo();
        info.setType(2);
        info.setVideo(true);
        return info;
    }
}
