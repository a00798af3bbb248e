/*
 * Logs a 贴纸 event, named by the info provider's text, for each PIP wrapper that is neither locked
 * nor visible.
 */
package app.material.stats;

import app.labelsource.MaterialInfoProvider;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 贴纸的统计
 */
public class StickerReporter extends MaterialVisitorAdapter {

    private final MaterialInfoProvider naming;
    private final FeatureEventTracker tracker;

    public StickerReporter(FeatureEventTracker tracker, MaterialInfoProvider naming) {
        this.naming = naming;
        this.tracker = tracker;
    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // Locked wrappers belong to PipDrawReporter and visible ones to OneKeyReporter, so only
        // the rest count as stickers.
        if (this.naming.isLocked(pipWrapper) || this.naming.isVisible(pipWrapper)) {
            return;
        }
        String title = this.naming.getText(pipWrapper);
        tracker.logSplitEvent("贴纸#" + title);
    }
}
