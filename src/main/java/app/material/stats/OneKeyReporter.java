/*
 * Logs a 一键三连 event, named by the tag provider, for each PIP wrapper that the info provider
 * reports as visible.
 */
package app.material.stats;

import app.labelsource.MaterialInfoProvider;
import app.labelsource.TagProvider;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 一键三连
 */
public class OneKeyReporter extends MaterialVisitorAdapter {

    private final MaterialInfoProvider naming;
    private final TagProvider tagNaming;
    private final FeatureEventTracker tracker;

    public OneKeyReporter(FeatureEventTracker tracker, MaterialInfoProvider naming, TagProvider tagNaming) {
        this.naming = naming;
        this.tagNaming = tagNaming;
        this.tracker = tracker;
    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // StickerReporter skips visible wrappers, so the two never log for the same wrapper; a
        // wrapper that is also locked is logged by PipDrawReporter as well.
        if (this.naming.isVisible(pipWrapper)) {
            String tag = tagNaming.getTag(pipWrapper);
            tracker.logSplitEvent("一键三连#" + tag);
        }
    }
}
