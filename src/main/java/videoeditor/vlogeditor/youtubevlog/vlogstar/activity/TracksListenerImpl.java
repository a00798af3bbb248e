/*
 * Implements the tracks view's callbacks for the edit activity: clicks on parts and transitions,
 * the add-audio and add-cover buttons, cancelled selection, seeking and time changes. Time changes
 * from the tracks view pause playback, seek the player and then refresh the operate bar. A changed
 * video part selection is applied to the player view and the tracks view, and the operate bar
 * switches to slide mode only for slide materials.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import operate.Anchor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

class TracksListenerImpl implements VlogUTracksView.VlogUTracksListener {
    final EditActivity activity;

    TracksListenerImpl(EditActivity editActivity) {
        this.activity = editActivity;
    }

    /**
     * Expects operateBar to be set, and cancelVideoTrack also expects playView; neither method
     * checks for null.
     */
    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void cancelAudioTrack() {
        this.activity.operateBar.setSelectedMaterial(null);
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void cancelVideoTrack() {
        this.activity.playView.unSelectMaterial();
        this.activity.operateBar.setSelectedMaterial(null);
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void changeCutEnable(boolean enable) {
    }

    /**
     * changePartTime and moveToTime do the same work. runOnUiThread runs the lambda at once when
     * already on the UI thread, while moveToTime always posts to the handler. Pausing before the
     * seek leaves the player stopped at the new time.
     */
    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void changePartTime(final long time) {
        this.activity.runOnUiThread(() -> {
            if (this.activity.playView != null && this.activity.materialTracksView != null) {
                this.activity.pause();
                this.activity.seekTo(time);
            }
            // The operate bar is refreshed even when the seek is skipped, so operateBar must be
            // non-null here.
            this.activity.operateBar.refresh();
        });
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void moveToTime(final long time) {
        this.activity.handler.post(() -> {
            if (this.activity.playView != null && this.activity.materialTracksView != null) {
                this.activity.pause();
                this.activity.seekTo(time);
            }
            this.activity.operateBar.refresh();
        });
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onAddAudioClick() {
        // Switches the tracks to audio mode with a null argument, then moves the button state to
        // 5.
        this.activity.setAUDIOTrackMode(null);
        this.activity.animChangeButtonState(5);
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onAddCoverClick() {
        this.activity.addCoverSwipeView();
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onCancelSelectTrack() {
        if (this.activity.playView != null) {
            this.activity.playView.unSelectMaterial();
        }
        if (this.activity.operateBar != null) {
            this.activity.operateBar.setSelectedMaterial(null);
        }
        // The text style view is removed only while a text edit bar is present.
        if (this.activity.textEditBar != null) {
            this.activity.delTextStyleView();
        }
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onClickPart(BaseMaterial2 baseMaterial2) {
        this.activity.selectAMaterial(baseMaterial2);
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onClickTransition(BaseMaterial2 baseMaterial2) {
        this.activity.addTransitionsView(baseMaterial2);
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onPausePlay() {
        this.activity.pause();
    }

    /**
     * Posted to the handler and dropped if either view is gone by then. The part is selected in
     * the player and then in the tracks view. Only a part whose main material is a SlideMaterial
     * also switches the operate bar to SLIDE and selects the part there; other parts leave the
     * operate bar unchanged.
     */
    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void onUpdateSelectVideoPart(final BaseMaterial2 baseMaterial2) {
        this.activity.handler.post(() -> {
            if (this.activity.playView == null || this.activity.materialTracksView == null) {
                return;
            }
            this.activity.playView.selectMaterial(baseMaterial2);
            this.activity.materialTracksView.selectTracksPart(baseMaterial2);
            if (baseMaterial2.getMainMaterial() instanceof SlideMaterial) {
                this.activity.operateBar.changeMode(Anchor.SLIDE);
                this.activity.operateBar.setSelectedMaterial(baseMaterial2);
            }
        });
    }

    /**
     * Forwards the refresh flag directly and does not pause playback, unlike moveToTime.
     */
    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void seekPlayTime(long time, boolean refresh) {
        if (this.activity.playView != null) {
            this.activity.playView.seekPlayTime(time, refresh);
        }
    }

    /**
     * Expects audioHolder to be set; there is no null check.
     */
    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView.VlogUTracksListener
    public void stopRecording() {
        this.activity.audioHolder.stopRecording();
    }
}
