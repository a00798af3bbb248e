/*
 * Records feature flags when materials are deleted, observing a material and each child added
 * under it. Deletions come from the child diff that MaterialObserver computes on a child-count
 * change, and each removed child is classified on its own.
 */
package app.trackevent;

import android.text.TextUtils;

import app.labelsource.MaterialInfoProvider;
import app.labelsource.StateChecker;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;

import java.util.List;

import mobi.alriro.sysevent.FeatureEventTracker;

import static mobi.alriro.sysevent.FeatureEventFlags.FeatureFlag.*;

public class DeleteEventTracker extends MaterialObserver {

    private final MaterialInfoProvider supportChecker;
    private final StateChecker mainVideoChecker;

    private final FeatureEventTracker eventTracker;

    public DeleteEventTracker(FeatureEventTracker eventTracker, BaseMaterial2 material, MaterialInfoProvider checker, StateChecker mainVideoChecker) {
        super(material);
        this.eventTracker = eventTracker;
        this.supportChecker = checker;
        this.mainVideoChecker = mainVideoChecker;
    }

    /**
     * Unlike the copy tracker, these categories are not exclusive, so one removed child can set
     * several flags. For example, a text material that supportChecker also reports visible sets
     * USED_DELETE, USED_TEXT_DELETE and USED_SUPPORT_DELETE.
     */
    private void trackDelete(BaseMaterial2 child) {
        eventTracker.addFlag(USED_DELETE);

        if (mainVideoChecker.isAnimated(child)) {
            eventTracker.addFlag(USED_MAIN_VIDEO_DELETE);
        }

        if (child.getMainMaterial() instanceof TextMaterial) {
            eventTracker.addFlag(USED_TEXT_DELETE);
        }

        if (supportChecker.isVisible(child)) {
            eventTracker.addFlag(USED_SUPPORT_DELETE);
        }

        if (!TextUtils.isEmpty(supportChecker.getText(child))) {
            eventTracker.addFlag(USED_STICKER_DELETE);
        }

        if (child.getMainMaterial() instanceof AudioMaterial) {
            eventTracker.addFlag(USED_AUDIO_DELETE);
        }
    }

    @Override
    protected MaterialObserver createChildObserver(BaseMaterial2 child) {
        return new DeleteEventTracker(eventTracker, child, supportChecker, mainVideoChecker);
    }

    @Override
    protected void onMaterialChanged(BaseMaterial2 memento, MaterialChange change) {
    }

    @Override
    protected void onChildrenRemoved(List<BaseMaterial2> childrenDel) {
        // The whole batch is skipped while the MATERIAL_CHANGE constant carries the
        // cancel_save_to_draft tag; the tag is read from that constant, not from an incoming
        // event. Removals during a memento restore never reach this method, because
        // MaterialObserver ignores updates while the restore runs.
        if ("cancel_save_to_draft".equals(ProjectEvent.MATERIAL_CHANGE.getTag()))
            return;
        for (BaseMaterial2 child : childrenDel) {
            trackDelete(child);
        }
    }

    @Override
    protected void onProjectUpdated(ProjectX project, ProjectEvent event) {

    }
}
