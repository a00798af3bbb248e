/*
 * Records feature flags when project materials are copied, observing a material and, through
 * MaterialObserver, each child added under it. A clone sets the general copy flag plus at most one
 * category flag, and a split removes the same flags.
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

public class CopyEventTracker extends MaterialObserver {

    private final MaterialInfoProvider supportChecker;
    private final FeatureEventTracker eventTracker;

    public CopyEventTracker(FeatureEventTracker eventTracker, BaseMaterial2 material, MaterialInfoProvider supportChecker) {
        super(material);
        this.eventTracker = eventTracker;
        this.supportChecker = supportChecker;
    }

    @Override
    protected MaterialObserver createChildObserver(BaseMaterial2 child) {
        // Each child observer shares this tracker's event tracker and checker, so flags from the
        // whole material tree land in one tracker.
        return new CopyEventTracker(eventTracker, child, supportChecker);
    }

    @Override
    protected void onMaterialChanged(BaseMaterial2 material, MaterialChange change) {
        // Categories are tested in order and only the first match is flagged. A child of a
        // VideoLayerMaterial counts as video even if its main material is text, and a material
        // that supportChecker reports visible is never also tested for sticker text.
        if (change == MaterialChange.CLONE_MATERIAL) {
            eventTracker.addFlag(USED_COPY);
            if (material.getParent() instanceof VideoLayerMaterial) {
                eventTracker.addFlag(USED_VIDEO_COPY);
            } else if (material.getMainMaterial() instanceof TextMaterial) {
                eventTracker.addFlag(USED_TEXT_COPY);
            } else if (supportChecker.isVisible(material)) {
                eventTracker.addFlag(USED_SUPPORT_COPY);
            } else if (!TextUtils.isEmpty(supportChecker.getText(material))) {
                eventTracker.addFlag(USED_STICKER_COPY);
            }
        }
        // A split removes USED_COPY and the category flag picked by the same ordered tests as a
        // clone. The removal does not check whether a clone ever set those flags.
        if (change == MaterialChange.SPLIT_MATERIAL) {
            eventTracker.removeFlag(USED_COPY);
            eventTracker.removeFlag(USED_COPY);
            if (material.getParent() instanceof VideoLayerMaterial) {
                eventTracker.removeFlag(USED_VIDEO_COPY);
                eventTracker.removeFlag(USED_VIDEO_COPY);
            } else if (material.getMainMaterial() instanceof TextMaterial) {
                eventTracker.removeFlag(USED_TEXT_COPY);
                eventTracker.removeFlag(USED_TEXT_COPY);
            } else if (supportChecker.isVisible(material)) {
                eventTracker.removeFlag(USED_SUPPORT_COPY);
                eventTracker.removeFlag(USED_SUPPORT_COPY);
            } else if (!TextUtils.isEmpty(supportChecker.getText(material))) {
                eventTracker.removeFlag(USED_STICKER_COPY);
                eventTracker.removeFlag(USED_STICKER_COPY);
            }
        }
    }

    @Override
    protected void onProjectUpdated(ProjectX project, ProjectEvent event) {

    }
}
