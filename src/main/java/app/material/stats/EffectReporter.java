/*
 * Logs 特效 events for blend wrappers, canvas frame materials and filter materials that the checker
 * marks as effects. Each of these is named by a different method of the detail provider.
 */
package app.material.stats;

import app.labelsource.DetailProvider;
import app.labelsource.EffectChecker;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 特效统计
 */
public class EffectReporter extends MaterialVisitorAdapter {

    private final EffectChecker checker;
    private final DetailProvider naming;
    private final FeatureEventTracker tracker;

    public EffectReporter(FeatureEventTracker tracker, EffectChecker checker, DetailProvider naming) {
        this.checker = checker;
        this.naming = naming;
        this.tracker = tracker;
    }


    /**
     * Blend wrappers are named through getIcon, unlike the other two callbacks.
     */
    @Override
    public void onBlandWrapper(BlendWrapper blendWrapper) {
        // 图层的
        String name = naming.getIcon(blendWrapper);
        tracker.logSplitEvent("特效#" + name);
    }

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {
        // 边框的
        String name = naming.getDetail(canvasFrameMaterial);
        tracker.logSplitEvent("特效#" + name);
    }

    /**
     * Only filters the checker marks as effects are counted here; FilterReporter counts the
     * remaining filters, so no filter is logged by both.
     */
    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // 滤镜的
        if (!checker.isEffectMaterial(filterMaterial)) {
            return;
        }
        String name = naming.getSubtitle(filterMaterial);
        tracker.logSplitEvent("特效#" + name);
    }
}
