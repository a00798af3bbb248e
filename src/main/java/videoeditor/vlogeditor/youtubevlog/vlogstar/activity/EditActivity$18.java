package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import app.playback.ProjectEditor;

class EditActivity$18 implements PlayObserverX {
    final EditActivity this$0;
    final ProjectEditor val$projectX;

    EditActivity$18(EditActivity editActivity, ProjectEditor projectEditor) {
        this.this$0 = editActivity;
        this.val$projectX = projectEditor;
    }

    @Override
    public void updateNextTime(SyncTimestamp nextTime) {
        // playTime is copied before posting. The runnable reads the shared field when it runs, so
        // it sees the latest copy, not the value from this call.
        this.this$0.playTime.copyFrom(nextTime);
        this.this$0.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The time widget is updated only if both it and the captured projectX exist. Each
                // other widget is null-checked on its own, so any subset may be present.
                if (!(EditActivity$18.this.this$0.playTimeWidget == null || EditActivity$18.this.val$projectX == null)) {
                    EditActivity$18.this.this$0.playTimeWidget.setPlayTime(EditActivity$18.this.this$0.playTime.getPlayTime());
                    EditActivity$18.this.this$0.playTimeWidget.setDuration(EditActivity$18.this.val$projectX.getDuration2());
                }
                if (EditActivity$18.this.this$0.bottomView != null) {
                    EditActivity$18.this.this$0.bottomView.updateNextTime();
                }
                if (EditActivity$18.this.this$0.operateBar != null) {
                    EditActivity$18.this.this$0.operateBar.updatePlayTime();
                }
                if (EditActivity$18.this.this$0.spaceMultipleView != null) {
                    EditActivity$18.this.this$0.spaceMultipleView.updatePlayTime();
                }
                if (EditActivity$18.this.this$0.slideEditView != null) {
                    EditActivity$18.this.this$0.slideEditView.updatePlayTime(EditActivity$18.this.this$0.playTime);
                }
                if (EditActivity$18.this.this$0.videoClipView != null) {
                    EditActivity$18.this.this$0.videoClipView.updatePlayTime();
                }
                if (EditActivity$18.this.this$0.videoControlBar != null) {
                    // The play time is divided by 1000 and truncated, e.g. 2,499,999 gives 2499.
                    // The seek bar and the time label get the same value.
                    EditActivity$18.this.this$0.videoControlBar.setSeekProgress((int) (((double) EditActivity$18.this.this$0.playTime.getPlayTime()) / 1000.0d));
                    EditActivity$18.this.this$0.videoControlBar.setCurrentTime((int) (((double) EditActivity$18.this.this$0.playTime.getPlayTime()) / 1000.0d));
                }
            }
        });
    }
}
