/*
 * Moves the tracks in holders by dx over durationMs. Each frame eases from 0 toward dx and moves
 * every holder right or left, according to isRight, by the change since the previous frame, which
 * old_x keeps. While running, it reports eased progress from 0 to 1 to scrollingListener and
 * re-posts itself. The last frame calls view.updateMultipleTracks and then runs moveFinish on the
 * same thread.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import java.util.List;

import app.filter.align.ProgressListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;

/** video scroll animation. */
class ScrollRunnable implements Runnable {

    final VlogUTracksView view;
    final double durationMs;
    final long startTime;
    final double dx;
    final List holders;
    final boolean isRight;
    final ProgressListener scrollingListener;
    final Runnable moveFinish;

    double old_x;

    ScrollRunnable(VlogUTracksView view,
                   double durationMs,
                   long startTime,
                   double dx,
                   List holders,
                   boolean isRight,
                   ProgressListener scrollingListener,
                   Runnable moveFinish) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.dx = dx;
        this.holders = holders;
        this.isRight = isRight;
        this.scrollingListener = scrollingListener;
        this.moveFinish = moveFinish;
        this.old_x = 0;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        double runTime = Math.min(durationMs, currentTime - startTime);
        double x = view.easeOut(runTime, 0, dx, durationMs);

        if (view.mainTracks == null) {
            return;
        }

        // holders is a raw List, and each element is cast to MainTrack.
        for (Object obj : holders) {
            MainTrack track = (MainTrack) obj;
            if (isRight) {
                track.postRightMobile((float) (x - old_x));
            } else {
                track.postLeftMobile((float) (x - old_x));
                // Only leftward moves queue a visibility update, one per holder per frame.
                view.disposeExecutor.executeTask(() -> view.updateTracksVisible(true));
            }
        }
        old_x = x;

        if (runTime < durationMs) {
            // Progress is reported only on frames before the last, so the value for runTime equal
            // to durationMs is never reported from here.
            if (scrollingListener != null) {
                scrollingListener.onProgress((float) view.easeOut(runTime, 0, 1, durationMs));
            }
            view.runInMainAndRepaint(this);
        } else {
            view.updateMultipleTracks();
            if (moveFinish != null) {
                moveFinish.run();
            }
        }
    }
}
