/*
 * Finds the resource group name for a filter material by comparing its media path with the local
 * file path of each online filter resource held by the filter manager. Non-filter materials,
 * missing media data and unmatched paths all give null.
 */
package app.label;

import android.content.Context;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.edit.OnlineFilterRes;
import app.labelsource.DescriptionProvider;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;

/**
 * 获取滤镜标签信息（资源分组名字）
 */
public class FilterLabelResolver implements DescriptionProvider {

    /**
     * Fetched once in the constructor from the given context; each lookup reads its entries by
     * index.
     */
    private final FilterManager filterManager;

    public FilterLabelResolver(Context context) {
        filterManager = FilterManager.getInstance(context);
    }

    @Override
    public String getDescription(BaseMaterial2 material) {
        //滤镜
        if (material instanceof FilterMaterial) {
            MediaPart mediaPart = material.getMediaPart();
            if (mediaPart == null) return null;
            MediaPath mediaPath = mediaPart.getMediaPath();
            if (mediaPath == null) return null;
            for (int i = 0; i < filterManager.getCount(); i++) {
                WBRes res = filterManager.getRes(i);
                if (res instanceof OnlineFilterRes) {
                    String localFilePath = ((OnlineFilterRes) res).getLocalFilePath();
                    // Resources with an empty local path are skipped, and the first match in
                    // manager order wins.
                    if (!TextUtils.isEmpty(localFilePath)) {
                        if (localFilePath.equals(mediaPath.getPath())) {
                            return ((OnlineFilterRes) res).getGroupName();
                        }
                    }

                }
            }
        }
        return null;
    }
}
