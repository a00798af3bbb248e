/*
 * Returns the name of the support resource whose local file path equals the media path of a
 * support wrapper's main material. Other materials, missing media data and unmatched paths give
 * null.
 */
package app.label;

import android.content.Context;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportRes;

import app.labelsource.TagProvider;

import biz.renvania.materialtracks.TrackConfig;

/**
 * 获取 Support 素材对应的资源名字
 */
public class SupportLabelResolver implements TagProvider {

    /**
     * Holds no state; each lookup fetches the support manager from the track configuration
     * context.
     */
    public SupportLabelResolver(Context context) {
    }

    @Override
    public String getTag(BaseMaterial2 material) {
        if (material instanceof SupportWrapper) {
            MediaPart mediaPart = material.getMainMaterial().getMediaPart();
            if (mediaPart == null) return null;
            MediaPath mediaPath = mediaPart.getMediaPath();
            if (mediaPath == null) return null;
            String path = mediaPath.getPath();
            if (TextUtils.isEmpty(path)) return null;
            SupportManager instance = SupportManager.getInstance(TrackConfig.context);
            // Only the first entry of the manager's list is searched, and it is cast to
            // SupportGroupRes, so the manager must hold at least one group at index 0.
            List<WBRes> wbResList = ((SupportGroupRes) instance.getResList().get(0)).getResList();
            for (int i = 0; i < wbResList.size(); i++) {
                WBRes res = wbResList.get(i);
                if (res instanceof SupportRes) {
                    String localFilePath = ((SupportRes) res).getLocalFilePath();
                    // Equality is tested on the material path, which is already known to be
                    // non-empty, so a null local path just fails to match.
                    if (path.equals(localFilePath)) {
                        return res.getName();
                    }
                }
            }
        }
        return null;
    }
}
