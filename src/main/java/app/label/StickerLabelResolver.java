/*
 * Labels sticker materials by where their image came from, and reports two type tests as locked
 * and visible flags. getText reads the main material's non-video media path and then walks the
 * sticker menu groups. A local path is matched against image file names in the local sticker
 * groups, an online path against local file paths in the online sticker groups, and the first
 * match's group name is returned.
 */
package app.label;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.labelsource.MaterialInfoProvider;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.VideoStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerManager;

/**
 * 获取贴纸的标签信息
 */
public class StickerLabelResolver implements MaterialInfoProvider {

    /**
     * 根据素材获取贴纸的分组文字（diy、giphy 或资源分组名）
     *
     * @param material 素材
     * @return 文字
     */
    @Override
    public String getText(BaseMaterial2 material) {
        // Video media, a missing media part or path, and an empty path all give null before the
        // menu manager is touched.
        MediaPart mediaPart = material.getMainMaterial().getMediaPart();
        if (mediaPart == null) return null;
        MediaPath mediaPath = mediaPart.getMediaPath();
        if (mediaPath == null) return null;
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) return null;
        String path = mediaPath.getPath();
        if (TextUtils.isEmpty(path)) return null;
        StickerMenuManager instance = StickerMenuManager.getInstance(VlogUApplication.context);
        int count = instance.getCount();
        for (int i = 0; i < count; i++) {
            WBRes res = instance.getRes(i);
            // The online URI, not the path, picks the branch; it is the same on every pass, so a
            // call searches only one kind of group.
            if (mediaPath.getOnlineUri() == null) {
                // These path tests sit inside the loop, so they decide on the first pass. A local
                // DIY or GIPHY path with an empty menu falls through to the final null.
                if (path.contains("diySticker")) return "DIY";
                if (path.contains("giphy")) return "GIPHY";

                if (res instanceof StickerGroupRes) {
                    VideoStickerManager stickerManager = ((StickerGroupRes) res).getStickerManager();
                    for (int j = 0; j < stickerManager.getCount(); j++) {
                        // Every entry of a local group's manager is cast to ImgStickerRes, so
                        // these groups are assumed to hold only image stickers.
                        ImgStickerRes r = (ImgStickerRes) stickerManager.getRes(j);
                        //路径相同
                        if (!TextUtils.isEmpty(path) && path.equals(r.getImageFileName())) {
                            return r.getGroupName();
                        }
                    }
                }
            } else {
                if (res instanceof OnlineStickerGroupRes) {
                    OnlineStickerManager stickerManager = ((OnlineStickerGroupRes) res).getStickerManager();
                    for (int j = 0; j < stickerManager.getCount(); j++) {
                        OnlineRes r = stickerManager.getSrcRes(j);
                        //路径相同
                        if (path.equals(r.getLocalFilePath())) {
                            return r.getGroupName();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean isLocked(BaseMaterial2 material) {
        return material instanceof MixerWrapper;
    }

    @Override
    public boolean isVisible(BaseMaterial2 material) {
        return material instanceof SupportWrapper;
    }
}
