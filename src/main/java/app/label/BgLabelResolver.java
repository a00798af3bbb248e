/*
 * Maps a background material to a short label: BLUR when its main material is a replica, COLOR
 * when it is a color material, and otherwise, for a background wrapper, the group name of the
 * online background whose local file path equals the wrapper's media path, falling back to
 * GRADIENT. Any other material gives null.
 */
package app.label;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.labelsource.LabelProvider;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineBgRes;

/**
 * 获取标签里的背景信息
 */
public class BgLabelResolver implements LabelProvider {

    /**
     * Obtained once, when the resolver is built, from the application context; each lookup reads
     * its current count and entries by index.
     */
    private final BgManager bgManager = BgManager.getInstance(VlogUApplication.context, 0);

    @Override
    public String getLabel(BaseMaterial2 material) {
        // The main-material checks come before the wrapper check, so a background wrapper holding
        // a replica or color material still gets BLUR or COLOR.
        if (material.getMainMaterial() instanceof ReplicaMaterial) {
            return "BLUR";
        } else if (material.getMainMaterial() instanceof ColorMaterial) {
            return "COLOR";
        }
        if (material instanceof BackgroundWrapper) {
            MediaPart mediaPart = material.getMediaPart();
            if (mediaPart == null) return null;
            MediaPath mediaPath = mediaPart.getMediaPath();
            if (mediaPath == null) return null;
            for (int i = 0; i < bgManager.getCount(); i++) {
                WBRes res = bgManager.getRes(i);
                if (res instanceof OnlineBgRes) {
                    String localFilePath = ((OnlineBgRes) res).getLocalFilePath();
                    if (!TextUtils.isEmpty(localFilePath)) {
                        if (localFilePath.equals(mediaPath.getPath())) {
                            return ((OnlineBgRes) res).getGroupName();
                        }
                    }

                }
            }
            // Reached when no online background's local path matches, including when the manager
            // holds no entries.
            return "GRADIENT";
        } else {
            return null;
        }
    }
}
