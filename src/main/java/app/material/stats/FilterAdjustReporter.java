/*
 * Logs one 调节 event for each adjustment on an AdjustFilterMaterial whose progress differs from
 * 500; other filter types are ignored.
 */
package app.material.stats;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import mobi.alriro.sysevent.FeatureEventTracker;

public class FilterAdjustReporter extends MaterialVisitorAdapter {

    private final FeatureEventTracker tracker;

    public FilterAdjustReporter(FeatureEventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        if (filterMaterial instanceof AdjustFilterMaterial){
            AdjustFilterMaterial adjustMaterial = (AdjustFilterMaterial)filterMaterial;
            // The seven checks are independent, so one material can log anywhere from zero to
            // seven events; e.g. a changed sharpen and contrast give two.
            if (adjustMaterial.getSharpenProgress() != 500){
                tracker.logSplitEvent("调节#锐化");
            }
            if (adjustMaterial.getExposureProgress() != 500){
                tracker.logSplitEvent("调节#曝光度");
            }
            if (adjustMaterial.getContrastProgress() != 500){
                tracker.logSplitEvent("调节#对比度");
            }
            if (adjustMaterial.getBrightnessProgress() != 500){
                tracker.logSplitEvent("调节#亮度");
            }
            if (adjustMaterial.getSaturationProgress() != 500){
                tracker.logSplitEvent("调节#饱和度");
            }
            if (adjustMaterial.getVignetteProgress() != 500){
                tracker.logSplitEvent("调节#暗角");
            }

            if (adjustMaterial.getBalanceProgress() != 500){
                tracker.logSplitEvent("调节#白平衡");
            }

        }
    }
}
