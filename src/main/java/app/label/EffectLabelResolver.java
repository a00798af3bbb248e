/*
 * Derives three labels for effect materials by scanning every resource in every group of the
 * shared effect item manager. A canvas frame is matched by its frame path, a filter by its filter
 * type, and a blend wrapper by the local file path of its main material's media. Frame and filter
 * matches yield the folder segment of the resource's icon path, while blend matches yield the
 * resource's group name. Each method returns null for materials outside its case or when nothing
 * matches, and the first match in group-then-list order wins.
 */
package app.label;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.labelsource.DetailProvider;

import mobi.alriro.ffplayerlib.frame.FramePart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.BlendRes;

/**
 * 获取特效标签信息
 */
public class EffectLabelResolver implements DetailProvider {

    /**
     * Every entry of this manager is cast to FilterGroupRes in the loops below, so each method
     * assumes all entries are groups.
     */
    private final EffectItemMananger effectManager = EffectItemMananger.getInstance(VlogUApplication.context);

    @Override
    public String getDetail(BaseMaterial2 material) {
        //边框
        if (material instanceof CanvasFrameMaterial) {
            FramePart framePart = ((CanvasFrameMaterial) material).getFramePart();
            if (framePart == null) return null;
            String framePath = framePart.getPath();
            // The frame path must be non-null because equals is called on it, and an empty path
            // returns early without scanning.
            if (TextUtils.isEmpty(framePath)) return null;
            for (int i = 0; i < effectManager.getCount(); i++) {
                FilterGroupRes filterGroupRes = (FilterGroupRes) effectManager.getRes(i);
                for (int j = 0; j < filterGroupRes.getResList().size(); j++) {
                    WBRes res = filterGroupRes.getResList().get(j);
                    if (res instanceof FrameRes) {
                        String path = ((FrameRes) res).getFramePath();
                        if (framePath.equals(path)) {
                            String iconFileName = ((FrameRes) res).getIconFileName();
                            if (!TextUtils.isEmpty(iconFileName)) {
                                // For an icon path such as a/frames/icon.png, the split gives [a,
                                // frames, icon.png] and index length minus 2 selects frames. A
                                // path with no slash gives one element, so it is passed over and
                                // the scan continues.
                                String[] split = iconFileName.split("/");
                                if (split.length >= 2) {
                                    return split[split.length - 2];
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public String getSubtitle(BaseMaterial2 material) {
        //调色
        if (material instanceof CanvasFrameMaterial || material instanceof BlendWrapper) {
            return null;
        } else {
            GPUFilterType filterType = ((FilterMaterial) material).getFilterType();
            for (int i = 0; i < effectManager.getCount(); i++) {
                FilterGroupRes filterGroupRes = (FilterGroupRes) effectManager.getRes(i);
                for (int j = 0; j < filterGroupRes.getResList().size(); j++) {
                    WBRes res = filterGroupRes.getResList().get(j);
                    if (res instanceof FilterRes) {
                        GPUFilterType gpuFilterType = ((FilterRes) res).getGpuFilterType();
                        // Types are compared with ==. A matching FilterRes whose icon path is
                        // empty or has no slash is passed over, so a later resource with the same
                        // type can still supply the result.
                        if (filterType == gpuFilterType) {
                            String iconFileName = ((FilterRes) res).getIconFileName();
                            if (!TextUtils.isEmpty(iconFileName)) {
                                String[] split = iconFileName.split("/");
                                if (split.length >= 2) {
                                    return split[split.length - 2];
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    @Override
    public String getIcon(BaseMaterial2 material) {
        //混合模式
        if (material instanceof BlendWrapper) {
            // The media path comes from the wrapper's main material, not from the wrapper itself.
            MediaPart mediaPart = material.getMainMaterial().getMediaPart();
            if (mediaPart == null) return null;
            MediaPath mediaPath = mediaPart.getMediaPath();
            if (mediaPath == null) return null;
            String path = mediaPath.getPath();
            //获取resList
            for (int i = 0; i < effectManager.getCount(); i++) {
                FilterGroupRes filterGroupRes = (FilterGroupRes) effectManager.getRes(i);
                for (int j = 0; j < filterGroupRes.getResList().size(); j++) {
                    WBRes res = filterGroupRes.getResList().get(j);
                    if (res instanceof BlendRes) {
                        String localFilePath = ((BlendRes) res).getLocalFilePath();
                        // The emptiness test is on the material's path, so an empty path never
                        // matches, while a null local file path simply fails equals.
                        if (!TextUtils.isEmpty(path)) {
                            if (path.equals(localFilePath)) {
                                return ((BlendRes) res).getGroupName();
                            }
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }
}
