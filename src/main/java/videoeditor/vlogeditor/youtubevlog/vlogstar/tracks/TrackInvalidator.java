/*
 * Forwards repaint requests from the tracks to CoverSwipeView. It posts invalidate on the view's
 * handler only while the view is visible, and skips requests while a scroll animation runs, since
 * each animation frame repaints anyway.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.view.View;

import biz.renvania.materialtracks.tracks.BaseTrack;

class TrackInvalidator implements BaseTrack.TrackRepainter {
    final CoverSwipeView owner;

    TrackInvalidator(CoverSwipeView owner) {
        this.owner = owner;
    }

    @Override
    public void invalidate() {
        if (owner.animating) {
            return;
        }
        owner.handler.post(() -> {
            if (owner.getVisibility() == View.VISIBLE) {
                owner.invalidate();
            }
        });
    }

    @Override
    public void runInMainAndRepaint(Runnable r) {
        // Goes through postRunnable so the work is followed by a repaint.
        owner.postRunnable(r);
    }

    @Override
    public void thumbnailUpdate() {
        if (owner.animating) {
            return;
        }
        owner.handler.post(() -> {
            if (owner.getVisibility() == View.VISIBLE) {
                owner.invalidate();
            }
        });
    }
}
