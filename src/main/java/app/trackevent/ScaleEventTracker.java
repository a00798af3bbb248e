/*
 * Flags a change of the project's aspect ratio, without flagging the first ratio it records.
 */
package app.trackevent;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX.ProjectListener;

import mobi.alriro.sysevent.FeatureEventTracker;

import static mobi.alriro.sysevent.FeatureEventFlags.FeatureFlag.*;

public class ScaleEventTracker implements ProjectListener {

    private final FeatureEventTracker eventTracker;
    private boolean firstUpdate = true;
    private float aspectRatio = -1.0f;

    public ScaleEventTracker(FeatureEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    @Override
    public void onUpdate(ProjectX project, ProjectEvent projectEvent) {
        if (projectEvent == ProjectEvent.ASPECT_RATIO_CHANGE) {
            // Trace: events with ratios 1.0, 1.0 and 0.5625 record 1.0 without a flag, ignore the
            // repeat, then set USED_SCALE. The flag is also withheld while the MATERIAL_CHANGE
            // constant carries the cancel_save_to_draft tag.
            if (aspectRatio != project.getAspectRatio()) {
                aspectRatio = project.getAspectRatio();
                if (!firstUpdate && !"cancel_save_to_draft".equals(ProjectEvent.MATERIAL_CHANGE.getTag())) {
                    eventTracker.addFlag(USED_SCALE);
                }
                if(firstUpdate){
                    firstUpdate = false;
                }
            }
        }
    }
}
