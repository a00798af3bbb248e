/*
 * Replaces each effect material directly under the project's root with an adjust material of the
 * same filter type and time range, keeping it at its former child index. It runs three passes:
 * record replacements by index, delete every old effect, then insert the replacements.
 */
package app.draft.media;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.effect2.AdjustMaterial;
import app.playback.ProjectEditor;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.EffectMaterial;

public abstract class EffectFilterSync {

    public static void syncEffectFilters(ProjectEditor projectEditor) {
        BaseMaterial rootMaterial = projectEditor.getRootMaterial();
        // The TreeMap yields indices in ascending order, which restores every position. With
        // effects at 1 and 3 among five children, removal leaves three; inserting at 1 and then 3
        // puts both back where they were.
        Map<Integer, AdjustMaterial> replaces = new TreeMap<>();
        List<BaseMaterial2> oldMaterials = new ArrayList<>();

        // 遍历，暂时把滤镜效果记录
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 material = rootMaterial.getChild(i);
            if (material instanceof EffectMaterial) {
                EffectMaterial oldMaterial = (EffectMaterial) material;
                oldMaterials.add(material);
                GPUFilterType filterType = oldMaterial.getFilterType();
                AdjustMaterial adjustMaterial = replaceFilter(material, filterType);
                replaces.put(i, adjustMaterial);
            }
        }

        // 再遍历，移除旧的滤镜素材
        for (int i = 0; i < oldMaterials.size(); i++) {
            BaseMaterial2 material = oldMaterials.get(i);
            rootMaterial.delChild(material);
        }

        // 最后遍历，把调色素材添加到原来的位置
        for (Map.Entry<Integer, AdjustMaterial> stringIntegerEntry : replaces.entrySet()) {
            Integer index = stringIntegerEntry.getKey();
            AdjustMaterial material = stringIntegerEntry.getValue();
            rootMaterial.addChild(index, material);
        }
    }

    private static AdjustMaterial replaceFilter(BaseMaterial2 material, GPUFilterType filterType) {
        AdjustMaterial adjustMaterial = new AdjustMaterial(filterType);
        // 更新其时间属性
        adjustMaterial.setStartTime(material.getStartTime());
        adjustMaterial.setEndTime(material.getEndTime());
        // Filter settings are reset, so only the filter type and the times carry over from the old
        // effect.
        adjustMaterial.resetFilterConfigs();
        return adjustMaterial;
    }

}
