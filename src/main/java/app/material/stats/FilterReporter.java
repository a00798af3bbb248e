/*
 * Logs a 滤镜 event, named by the description provider, for each visited filter that is neither an
 * effect nor an adjustment filter.
 */
package app.material.stats;

import android.text.TextUtils;
import app.labelsource.DescriptionProvider;
import app.labelsource.EffectChecker;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 滤镜的
 */
public class FilterReporter extends MaterialVisitorAdapter {


    private final EffectChecker checker;
    private final DescriptionProvider naming;
    private final FeatureEventTracker tracker;

    public FilterReporter(FeatureEventTracker tracker, EffectChecker checker, DescriptionProvider naming) {
        this.checker = checker;
        this.naming = naming;
        this.tracker = tracker;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {

        // Effect filters go to EffectReporter and AdjustFilterMaterial to FilterAdjustReporter;
        // only the rest reach the naming step.
        if (!checker.isEffectMaterial(filterMaterial)) {
            // 滤镜和调节
            if (filterMaterial instanceof AdjustFilterMaterial) {
                // 自己的调节的
            } else {
                String name = naming.getDescription(filterMaterial);
                // TextUtils.isEmpty is true for null as well as an empty string, so a filter
                // without a description logs nothing.
                if (TextUtils.isEmpty(name)) {
                    // 名称为空时不统计
                } else {
                    tracker.logSplitEvent("滤镜#" + name);
                }
            }
        }

    }
}
