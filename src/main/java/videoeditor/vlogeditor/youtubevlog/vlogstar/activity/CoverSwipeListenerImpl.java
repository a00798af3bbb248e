/*
 * Connects the cover swipe view to the edit activity: the progress dialog is shown from
 * startCovering until endCovering, a size change rebinds the project on the disposeTack executor,
 * and seeks go to the play view.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView;

class CoverSwipeListenerImpl implements CoverSwipeView.CoverListener {
    final EditActivity activity;
    final CoverSwipeView coverSwipeView;

    CoverSwipeListenerImpl(EditActivity editActivity, CoverSwipeView coverSwipeView) {
        this.activity = editActivity;
        this.coverSwipeView = coverSwipeView;
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView.CoverListener
    public void endCovering() {
        this.activity.dismissProcessDialog();
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView.CoverListener
    public void onCallSizeChange() {
        // Without the play view or the track view there is nothing to bind, so the size change is
        // ignored.
        if (this.activity.playView == null || this.activity.materialTracksView == null) {
            return;
        }
        this.activity.disposeTack.execute(() -> {
            // Play time and cover bitmap are read when the task runs, not when it was queued.
            this.coverSwipeView.bindProject(this.activity.projectX, this.activity.playTime.getPlayTime(), this.activity.playView, this.activity.materialTracksView.getNowNoRoundCoverBitmap());
        });
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView.CoverListener
    public void seekPlayTime(long time) {
        if (this.activity.playView != null) {
            this.activity.playView.seekPlayTime(time, true);
        }
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView.CoverListener
    public void startCovering() {
        this.activity.showProcessDialog();
    }
}
