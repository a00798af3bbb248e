/*
 * Logs a 混合 event, named by the title provider, for each PIP wrapper whose blend mode or alpha
 * departs from the default.
 */
package app.material.stats;

import app.labelsource.TitleProvider;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * pip 混合模式
 */
public class PipBlendReporter extends MaterialVisitorAdapter {

    private final TitleProvider naming;
    private final FeatureEventTracker tracker;

    public PipBlendReporter(FeatureEventTracker tracker, TitleProvider naming) {
        this.naming = naming;
        this.tracker = tracker;
    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // Skipped only when the mode is NORMAL and Float.compare finds alpha exactly 1.0; NORMAL
        // with alpha 0.5, or any other mode at full alpha, is logged.
        if (pipWrapper.getBlendMode() == GLBlendMode.NORMAL && Float.compare(pipWrapper.getAlpha(), 1.0F) == 0) {
            // 略过正常
        } else {
            String name = naming.getTitle(pipWrapper);
            tracker.logSplitEvent("混合#" + name);
        }
    }
}
