/*
 * Repaints the tracks view for BaseTrack callbacks and drops bursts of requests. isRunning lets
 * only one posted refresh wait on view.handler at a time, and requests made before it runs are
 * ignored. invalidate does nothing while view.isAnimScrolling; otherwise it refreshes a visible
 * view. If the cover button lacks its icon, invalidate also calls updateCover on disposeExecutor
 * and refreshes again. thumbnailUpdate repaints only when playerTime exists and is not playing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.view.View;

import biz.renvania.materialtracks.tracks.BaseTrack;

import utils.DensityUtil;

class TracksRepainter implements BaseTrack.TrackRepainter {
    final VlogUTracksView view;

    boolean isRunning;

    TracksRepainter(final VlogUTracksView view) {
        super();
        this.view = view;
        isRunning = false;
    }

    private void postRunnable(final Runnable r, long durationMs) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        if (durationMs < 0L) {
            durationMs = 0L;
        }
        view.handler.postDelayed(() -> {
            if (r != null) {
                r.run();
            }
            isRunning = false;
        }, durationMs);
    }

    @Override
    public void invalidate() {
        if (view.isAnimScrolling) {
            return;
        }
        postRunnable(() -> {
            if (view.addCoverButton != null && view.addCoverButton.isNotDrawIcon()) {
                view.disposeExecutor.executeTask(() -> {
                    // This is checked again because the task runs later on disposeExecutor, after
                    // the first check.
                    if (view.addCoverButton != null && view.addCoverButton.isNotDrawIcon()) {
                        view.addCoverButton.updateCover(view.rootMaterial, view.videoTrackHeight, DensityUtil.dip2px(view.getContext(), 4.0f));
                    }
                    view.refreshView();
                });
            }
            if (view.getVisibility() == View.VISIBLE) {
                view.refreshView();
            }
        }, 0L);
    }


    @Override
    public void runInMainAndRepaint(Runnable r) {
        view.runInMainAndRepaint(r);
    }

    @Override
    public void thumbnailUpdate() {
        if (view.isAnimScrolling) return;
        if (view.playerTime == null || view.playerTime.isPlaying()) return;
        invalidate();
    }
}
