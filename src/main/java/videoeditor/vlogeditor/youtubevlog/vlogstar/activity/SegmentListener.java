/*
 * Passes segment view events on to the edit activity: seeking, play and pause, closing the segment
 * view and selecting a part. It also refreshes the tracks view through sortParts.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;

class SegmentListener implements SegmentView.SegmentListener {
    final EditActivity activity;

    SegmentListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void seekToTime(long timeMS) {
        this.activity.seekTo(timeMS);
    }

    public void updatePartTime() {
        VlogUTracksView streamerCutView = this.activity.materialTracksView;
    }

    @Override
    public void selectPart(final BaseMaterial2 part) {
        // The selection is applied 100 ms later. A null part only clears the operate bar's
        // selected material and never reaches selectAMaterial.
        this.activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (part == null) {
                    if (SegmentListener.this.activity.operateBar != null) {
                        SegmentListener.this.activity.operateBar.setSelectedMaterial(null);
                    }
                    return;
                }
                SegmentListener.this.activity.selectAMaterial(part);
            }
        }, 100);
    }

    @Override
    public void play() {
        this.activity.play();
    }

    /**
     * Does no sorting itself; it only calls updateCoordSelectStreamer on the tracks view, and does
     * nothing when that view is null.
     */
    public void sortParts() {
        if (this.activity.materialTracksView != null) {
            this.activity.materialTracksView.updateCoordSelectStreamer();
        }
    }

    @Override
    public void pause() {
        this.activity.pause();
    }

    @Override
    public void back() {
        this.activity.delSegmentView();
    }
}
