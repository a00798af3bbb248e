/*
 * Records feature flags when project materials are split, observing a material and each child
 * added under it.
 */
package app.trackevent;

import android.text.TextUtils;

import app.labelsource.MaterialInfoProvider;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;

import mobi.alriro.sysevent.FeatureEventTracker;

import static mobi.alriro.sysevent.FeatureEventFlags.FeatureFlag.*;

public class SplitEventTracker extends MaterialObserver {

    private final FeatureEventTracker eventTracker;
    private final MaterialInfoProvider supportChecker;

    public SplitEventTracker(FeatureEventTracker eventTracker, BaseMaterial2 material, MaterialInfoProvider supportChecker) {
        super(material);
        this.eventTracker = eventTracker;
        this.supportChecker = supportChecker;
    }

    @Override
    protected MaterialObserver createChildObserver(BaseMaterial2 child) {
        // Child observers share the same event tracker and checker, so splits anywhere in the tree
        // are flagged in one tracker.
        return new SplitEventTracker(eventTracker, child, supportChecker);
    }

    @Override
    protected void onMaterialChanged(BaseMaterial2 material, MaterialChange change) {
        // A split sets USED_SPLIT and every category that matches, not just the first. For
        // example, a text material under a VideoLayerMaterial sets both USED_EDIT_PAGE_SPLIT and
        // USED_TEXT_SPLIT.
        if (change == MaterialChange.SPLIT_MATERIAL) {
            eventTracker.addFlag(USED_SPLIT);
            if (material.getParent() instanceof VideoLayerMaterial) {
                eventTracker.addFlag(USED_EDIT_PAGE_SPLIT);
            }
            if (material.getMainMaterial() instanceof TextMaterial) {
                eventTracker.addFlag(USED_TEXT_SPLIT);
            }
            if (supportChecker.isVisible(material)) {
                eventTracker.addFlag(USED_SUPPORT_SPLIT);
            }
            if (!TextUtils.isEmpty(supportChecker.getText(material))) {
                eventTracker.addFlag(USED_STICKER_SPLIT);
            }
        }
    }

    @Override
    protected void onProjectUpdated(ProjectX project, ProjectEvent event) {

    }
}
