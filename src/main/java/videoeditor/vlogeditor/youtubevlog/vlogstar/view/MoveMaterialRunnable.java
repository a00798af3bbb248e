/*
 * Runs one frame of a fade that uses view.easeOut's value directly as alpha on the same widgets
 * AlphaFadeRunnable sets, re-posting itself until durationMs has passed. On the last frame it
 * inserts moveMaterial into view.layerMaterial at index on disposeExecutor. Only after that insert
 * does it post to view.handler to report the time at the current scroll, call onMoveFinish and
 * queue view.updateTracksVisible(true).
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;

/** 移动片段动画. */
class MoveMaterialRunnable implements Runnable {

    final VlogUTracksView view;
    final double durationMs;
    final long startTime;
    final int index;
    final MaterialPart moveMaterial;

    MoveMaterialRunnable(VlogUTracksView view,
                         double durationMs,
                         long startTime,
                         int index,
                         MaterialPart moveMaterial) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.index = index;
        this.moveMaterial = moveMaterial;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // runTime is clamped to durationMs so that the final frame reaches the else branch exactly
        // once.
        double runTime = Math.min(durationMs, currentTime - startTime);
        double alpha = view.easeOut(runTime, 0, 255, durationMs);
        // Returning here ends the animation, so moveMaterial is not re-inserted and no finish
        // callback fires.
        if (view.mainTracks == null) {
            return;
        }
        for (TransitionItem button : view.transButtons) {
            TransitionItem finalPrevButton = button;
            finalPrevButton.setAlpha((int) alpha);
        }
        view.trackTimeMeasure.setAlpha((int) alpha);
        view.addMusicTrack.setAlpha((int) alpha);
        view.lineTracksController.setAlpha((int) alpha);
        view.muteButton.setAlpha((int) alpha);
        if (view.addCoverButton != null) {
            view.addCoverButton.setAlpha((int) alpha);
        }
        view.onAlphaWidgets((int) alpha);

        if (runTime < durationMs) {
            view.runInMainAndRepaint(this);
        } else {
            view.disposeExecutor.execute(() -> {
                view.layerMaterial.addChild(index, moveMaterial);
                // This is posted from inside the executor task, so the listeners run on the
                // handler's thread after addChild has returned.
                view.handler.post(() -> {
                    if (view.tracksListener != null) {
                        view.tracksListener.moveToTime(view.pix2time(view.getXScroll()));
                    }
                    if (view.movePartListener != null) {
                        view.movePartListener.onMoveFinish(moveMaterial);
                    }
                    view.disposeExecutor.executeTask(()-> view.updateTracksVisible(true));
                });
            });
        }
    }

}
