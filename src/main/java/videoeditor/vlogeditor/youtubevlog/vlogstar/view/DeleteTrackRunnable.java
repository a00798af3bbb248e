/*
 * Each frame eases three values over durationMs: the fade of the deleted track and the offsets
 * backOffset and frontOffset. It sets 255 minus the fade on delTrack and, when present, on
 * finalPrevButton. It moves backParts left and frontParts right by how far their eased offset
 * changed since the last frame, then re-posts itself through view.runInMainAndRepaint. The final
 * frame removes delTrack from mainTracks, corrects the scroll, restores the button's alpha and
 * calls view.updateMultipleTracks. On view.handler it then realigns the scroll and tells
 * tracksListener the time at the new scroll.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;

/** Fades out a deleted track and shifts the neighbouring tracks into its place. */
class DeleteTrackRunnable implements Runnable {

    final VlogUTracksView view;
    final long durationMs;
    final long startTime;
    final double backOffset, frontOffset;
    final MainTrack delTrack;
    final TransitionItem finalPrevButton;
    final List backParts;
    final List frontParts;

    /**
     * These hold the eased offsets applied so far, and each frame moves the tracks only by the
     * difference. For example, eased values of 10 and then 25 move the tracks 15 on the second
     * frame, so the total movement equals the eased offset.
     */
    double old_x_Back;
    double old_x_Front;

    DeleteTrackRunnable(VlogUTracksView view,
                        long durationMs, long startTime,
                        double backOffset,
                        double frontOffset,
                        MainTrack delTrack,
                        TransitionItem prevButton,
                        List backParts,
                        List frontParts) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.backOffset = backOffset;
        this.frontOffset = frontOffset;
        this.delTrack = delTrack;
        this.finalPrevButton = prevButton;
        this.backParts = backParts;
        this.frontParts = frontParts;

        this.old_x_Back = 0;
        this.old_x_Front = 0;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        double runTime = Math.min(durationMs, currentTime - startTime);
        double alpha = view.easeOut(runTime, 0, 255, durationMs);
        double backOffsetValue = view.easeOut(runTime, 0, backOffset, durationMs);
        double frontOffsetValue = view.easeOut(runTime, 0, frontOffset, durationMs);

        int alphaInt = (int) Math.round(255 - alpha);
        delTrack.setAlpha(alphaInt);
        if (finalPrevButton != null) {
            finalPrevButton.setAlpha(alphaInt);
        }

        // Despite their names, these hold the per-frame offset deltas, not alpha.
        float dBackAlpha = (float) (backOffsetValue - old_x_Back);
        float dFrontAlpha = (float) (frontOffsetValue - old_x_Front);
        // backParts and frontParts are raw Lists, and each element is cast to BaseTrack.
        for (Object obj : backParts) {
            BaseTrack track = (BaseTrack) obj;
            track.postLeftMobile(dBackAlpha);
        }
        for (Object obj : frontParts) {
            BaseTrack othTrack = (BaseTrack) obj;
            othTrack.postRightMobile(dFrontAlpha);
        }

        view.disposeExecutor.executeTask(() -> view.updateTracksVisible(true));

        old_x_Back = backOffsetValue;
        old_x_Front = frontOffsetValue;

        if (runTime < durationMs) {
            view.runInMainAndRepaint(this);
        } else {
            // mainTracks is checked only on the final frame; a null list skips the removal and
            // every follow-up step.
            if (view.mainTracks == null) {
                return;
            }
            if (view.mainTracks.size() > 0) {
                try {
                    // Any exception from remove is printed, and the scroll correction still runs.
                    view.mainTracks.remove(delTrack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With tracks to the right, the scroll shrinks by frontOffset minus 2. Otherwise
                // it shrinks by the part of delTrack's width that backOffset does not cover, so a
                // width of 300 and a backOffset of 120 give 180.
                if (frontParts.size() > 0) {
                    view.setXScroll(view.getXScroll() - (frontOffset - 2));
                } else {
                    double xScrollOffset = delTrack.getTrackWidth() - backOffset;
                    view.setXScroll(view.getXScroll() - xScrollOffset);
                }
            }
            if (finalPrevButton != null) {
                finalPrevButton.setAlpha(255);
            }
            view.updateMultipleTracks();

            view.handler.post(() -> {
                view.alignmentXScroll();
                view.invalidate();
                if (view.tracksListener != null) {
                    view.tracksListener.moveToTime(view.pix2time(view.getXScroll()));
                }
                view.disposeExecutor.executeTask(()-> view.updateTracksVisible(true));
            });
        }
    }

}
