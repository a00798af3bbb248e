/*
 * Runs one frame of the fade that follows MoveStartRunnable and reaches the view through
 * startRunnable.holderRunnable. Each frame sets one alpha, 255 minus view.easeOut's value, on
 * several widgets: the transition buttons, the MainTrack time labels, the measure, add-music, line
 * controller and mute widgets, the optional cover button and view.onAlphaWidgets. It then re-posts
 * itself with view.runInMainAndRepaint until durationMs has passed. The last frame sets
 * partSwapCursor back to 255, queues view.updateTracksVisible(true) and sets
 * isStartMoveVideoComplete. It also hands any waiting stopMoveVideoRun to disposeExecutor.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import biz.renvania.materialtracks.tracks.BaseTrack;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;

/** 设置 alpha 动画. */
class AlphaFadeRunnable implements Runnable {

    final MoveStartRunnable startRunnable;
    final double durationMs;
    final long startTime;

    AlphaFadeRunnable(MoveStartRunnable startRunnable, double durationMs, long startTime) {
        this.startRunnable = startRunnable;
        this.durationMs = durationMs;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // Clamping to durationMs makes the last frame pass exactly durationMs to easeOut. The
        // runTime < durationMs test below then fails once and the completion branch runs.
        double runTime = Math.min(durationMs, currentTime - startTime);
        int alpha = (int) (255 - startRunnable.holderRunnable.view.easeOut(runTime, 0, 255, durationMs));
        // A null mainTracks ends the animation without re-posting and without the completion
        // steps.
        if (startRunnable.holderRunnable.view.mainTracks == null) {
            return;
        }

        TransitionItem finalPrevButton;
        for (TransitionItem button : startRunnable.holderRunnable.view.transButtons) {
            finalPrevButton = button;
            finalPrevButton.setAlpha(alpha);
        }
        for (BaseTrack tack : startRunnable.holderRunnable.view.mainTracks) {
            if (tack instanceof MainTrack) {
                ((MainTrack) tack).setTimeAlpha(alpha);
            }
        }
        startRunnable.holderRunnable.view.trackTimeMeasure.setAlpha(alpha);
        startRunnable.holderRunnable.view.addMusicTrack.setAlpha(alpha);
        startRunnable.holderRunnable.view.lineTracksController.setAlpha(alpha);
        startRunnable.holderRunnable.view.muteButton.setAlpha(alpha);
        if (startRunnable.holderRunnable.view.addCoverButton != null) {
            startRunnable.holderRunnable.view.addCoverButton.setAlpha(alpha);
        }
        startRunnable.holderRunnable.view.onAlphaWidgets(alpha);

        if (runTime < durationMs) {
            startRunnable.holderRunnable.view.runInMainAndRepaint(this);
        } else {
            startRunnable.holderRunnable.view.partSwapCursor.setAlpha(255);
            startRunnable.holderRunnable.view.disposeExecutor.executeTask(()-> startRunnable.holderRunnable.view.updateTracksVisible(true));
            startRunnable.holderRunnable.view.isStartMoveVideoComplete = true;
            // stopMoveVideoRun is cleared after it is queued, so this fade hands it on at most
            // once.
            if (startRunnable.holderRunnable.view.stopMoveVideoRun != null) {
                startRunnable.holderRunnable.view.disposeExecutor.execute(startRunnable.holderRunnable.view.stopMoveVideoRun);
            }
            startRunnable.holderRunnable.view.stopMoveVideoRun = null;
        }
    }

}
