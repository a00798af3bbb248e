package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import app.playback.ProjectEditor;

class PlayTimeObserver implements PlayObserverX {
    final EditActivity this$0;
    final ProjectEditor val$projectX;

    PlayTimeObserver(EditActivity editActivity, ProjectEditor projectEditor) {
        this.this$0 = editActivity;
        this.val$projectX = projectEditor;
    }

    @Override
    public void updateNextTime(SyncTimestamp nextTime) {
        // playTime follows nextTime before posting. The runnable reads the shared field when it
        // runs, so it sees the latest time, not the value from this call.
        this.this$0.playTime.setTarget(nextTime);
        this.this$0.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The time widget is updated only if both it and the captured projectX exist. Each
                // other widget is null-checked on its own, so any subset may be present.
                if (!(PlayTimeObserver.this.this$0.playTimeWidget == null || PlayTimeObserver.this.val$projectX == null)) {
                    PlayTimeObserver.this.this$0.playTimeWidget.setPlayTime(PlayTimeObserver.this.this$0.playTime.getPlayTime());
                    PlayTimeObserver.this.this$0.playTimeWidget.setDuration(PlayTimeObserver.this.val$projectX.getTotalDuration());
                }
                if (PlayTimeObserver.this.this$0.bottomView != null) {
                    PlayTimeObserver.this.this$0.bottomView.updateNextTime();
                }
                if (PlayTimeObserver.this.this$0.operateBar != null) {
                    PlayTimeObserver.this.this$0.operateBar.updatePlayTime();
                }
                if (PlayTimeObserver.this.this$0.spaceMultipleView != null) {
                    PlayTimeObserver.this.this$0.spaceMultipleView.updatePlayTime();
                }
                if (PlayTimeObserver.this.this$0.slideEditView != null) {
                    PlayTimeObserver.this.this$0.slideEditView.updatePlayTime(PlayTimeObserver.this.this$0.playTime);
                }
                if (PlayTimeObserver.this.this$0.videoClipView != null) {
                    PlayTimeObserver.this.this$0.videoClipView.updatePlayTime();
                }
                if (PlayTimeObserver.this.this$0.videoControlBar != null) {
                    // The play time is divided by 1000 and truncated, e.g. 2,499,999 gives 2499.
                    // The seek bar and the time label get the same value.
                    PlayTimeObserver.this.this$0.videoControlBar.setSeekProgress((int) (((double) PlayTimeObserver.this.this$0.playTime.getPlayTime()) / 1000.0d));
                    PlayTimeObserver.this.this$0.videoControlBar.setCurrentTime((int) (((double) PlayTimeObserver.this.this$0.playTime.getPlayTime()) / 1000.0d));
                }
            }
        });
    }
}
