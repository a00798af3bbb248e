/*
 * A material visitor that logs split statistics events for transitions. For each transition
 * material it visits, it looks up a secondary and a primary name through the text provider. It
 * reports each name under its own prefix, "转场#" for the secondary name and "转场组#" for the group.
 */
package app.material.stats;

import android.text.TextUtils;

import app.labelsource.TextProvider;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 功能：转场统计
 */
public class TransitionEventReporter extends MaterialVisitorAdapter {

    private final TextProvider nameResolver;
    private final FeatureEventTracker reporter;

    public TransitionEventReporter(FeatureEventTracker reporter, TextProvider nameResolver) {
        this.nameResolver = nameResolver;
        this.reporter = reporter;
    }

    @Override
    public void onVideoTransMaterial(VideoTransitionMaterial material) {
        String slaveName = nameResolver.getSecondaryText(material);
        String transGroup = nameResolver.getPrimaryText(material);
        // Each name is checked on its own, so one visit can log zero, one or two events. A null or
        // empty name is skipped, so no event is ever sent with a bare prefix.
        if (!TextUtils.isEmpty(slaveName)) {
            reporter.logSplitEvent("转场#" + slaveName);
        }
        if (!TextUtils.isEmpty(transGroup)) {
            reporter.logSplitEvent("转场组#" + transGroup);
        }
    }
}
