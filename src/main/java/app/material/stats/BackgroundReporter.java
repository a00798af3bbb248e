/*
 * Logs a 背景 event for every visited background wrapper, named by the label provider.
 */
package app.material.stats;

import app.labelsource.LabelProvider;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

public class BackgroundReporter extends MaterialVisitorAdapter {

    private final LabelProvider naming;
    private final FeatureEventTracker tracker;

    public BackgroundReporter(FeatureEventTracker tracker, LabelProvider naming) {
        this.naming = naming;
        this.tracker = tracker;
    }

    @Override
    public void onBgWrapper(BackgroundWrapper backgroundWrapper) {
        // The label is concatenated as is, so a null label is logged as "背景#null".
        String name = naming.getLabel(backgroundWrapper);
        tracker.logSplitEvent("背景#" + name);
    }
}
