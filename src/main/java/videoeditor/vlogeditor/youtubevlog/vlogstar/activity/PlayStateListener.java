/*
 * Passes the player's play, pause and play-back events on to the edit activity. Each event is
 * posted to the activity's handler, so the play or pause state change and the track view reset run
 * there and not inside the player's callback. Play-back rewinds the tracks view to time zero and
 * then recomputes track visibility off the handler.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.player.MaterialPlayer;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

class PlayStateListener implements MaterialPlayer.PlayListener {
    final EditActivity activity;

    PlayStateListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void onPlay() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                PlayStateListener.this.activity.toPlayState();
            }
        });
    }

    @Override
    public void onPause() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                PlayStateListener.this.activity.toPauseState();
            }
        });
    }

    /**
     * The scroll reset and invalidate happen in the posted runnable. The visibility update is then
     * handed to the tracks view's own dispose executor, so that work does not run on the handler's
     * thread.
     */
    @Override
    public void onPlayBack() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                VlogUTracksView streamerCutView = PlayStateListener.this.activity.materialTracksView;
                // materialTracksView is read when the runnable runs, not when it was posted, so if
                // the view is gone by then the whole reset is skipped.
                if (streamerCutView != null) {
                    streamerCutView.setXScrollFromTime(0);
                    streamerCutView.invalidate();
                    streamerCutView.getDisposeExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            streamerCutView.updateTracksVisible(true);
                        }
                    });
                }
            }
        });
    }
}
