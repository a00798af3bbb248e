/*
 * Receives each next playback timestamp from the player and stores it in the activity's shared
 * playTime. It then posts one runnable through postRunnable that pushes the current time to each
 * edit widget that exists at that moment. Every widget field is null-checked separately, so the
 * play-time widget, bottom view, operate bar, layout, slide and clip editors and the video control
 * bar are each updated only while they are present. The time widget is also given the project's
 * total duration.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import app.playback.ProjectEditor;

class PlayTimeObserver implements PlayObserverX {
    final EditActivity activity;
    final ProjectEditor projectX;

    PlayTimeObserver(EditActivity editActivity, ProjectEditor projectEditor) {
        this.activity = editActivity;
        this.projectX = projectEditor;
    }

    @Override
    public void updateNextTime(SyncTimestamp nextTime) {
        // playTime follows nextTime before posting. The runnable reads the shared field when it
        // runs, so it sees the latest time, not the value from this call.
        this.activity.playTime.setTarget(nextTime);
        this.activity.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The time widget is updated only when both it and the project editor exist. The
                // total duration is fetched again on every tick rather than cached.
                if (!(PlayTimeObserver.this.activity.playTimeWidget == null || PlayTimeObserver.this.projectX == null)) {
                    PlayTimeObserver.this.activity.playTimeWidget.setPlayTime(PlayTimeObserver.this.activity.playTime.getPlayTime());
                    PlayTimeObserver.this.activity.playTimeWidget.setDuration(PlayTimeObserver.this.projectX.getTotalDuration());
                }
                if (PlayTimeObserver.this.activity.bottomView != null) {
                    PlayTimeObserver.this.activity.bottomView.updateNextTime();
                }
                if (PlayTimeObserver.this.activity.operateBar != null) {
                    PlayTimeObserver.this.activity.operateBar.updatePlayTime();
                }
                if (PlayTimeObserver.this.activity.spaceMultipleView != null) {
                    PlayTimeObserver.this.activity.spaceMultipleView.updatePlayTime();
                }
                if (PlayTimeObserver.this.activity.slideEditView != null) {
                    PlayTimeObserver.this.activity.slideEditView.updatePlayTime(PlayTimeObserver.this.activity.playTime);
                }
                if (PlayTimeObserver.this.activity.videoClipView != null) {
                    PlayTimeObserver.this.activity.videoClipView.updatePlayTime();
                }
                if (PlayTimeObserver.this.activity.videoControlBar != null) {
                    // The play time is divided by 1000 and truncated to an int for both the seek
                    // progress and the current-time label. For example, 12,345,678 becomes 12,345
                    // and 1,999 becomes 1.
                    PlayTimeObserver.this.activity.videoControlBar.setSeekProgress((int) (((double) PlayTimeObserver.this.activity.playTime.getPlayTime()) / 1000.0d));
                    PlayTimeObserver.this.activity.videoControlBar.setCurrentTime((int) (((double) PlayTimeObserver.this.activity.playTime.getPlayTime()) / 1000.0d));
                }
            }
        });
    }
}
