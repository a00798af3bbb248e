/*
 * Sets the revoke flag whenever a project event tagged restore_from_draft arrives, whatever the
 * event type.
 */
package app.trackevent;

import biz.renvania.ffplayerlibx.ProjectX;

import app.labelsource.StateChecker;

import mobi.alriro.sysevent.FeatureEventTracker;

import static mobi.alriro.sysevent.FeatureEventFlags.FeatureFlag.*;

public class RevokeEventTracker implements ProjectX.ProjectListener {

    private final FeatureEventTracker eventTracker;
    private final StateChecker mainChecker;


    public RevokeEventTracker(FeatureEventTracker eventTracker, StateChecker mainChecker) {
        this.eventTracker = eventTracker;
        this.mainChecker = mainChecker;
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent projectEvent) {
        if ("restore_from_draft".equals(projectEvent.getTag())) {
            eventTracker.addFlag(USED_REVOKE);
        }
    }
}
