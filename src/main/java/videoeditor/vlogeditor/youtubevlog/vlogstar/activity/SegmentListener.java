package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;

class SegmentListener implements SegmentView.SegmentListener {
    final EditActivity this$0;

    SegmentListener(EditActivity editActivity) {
        this.this$0 = editActivity;
    }

    @Override
    public void seekToTime(long timeMS) {
        this.this$0.seekTo(timeMS);
    }

    public void updatePartTime() {
        VlogUTracksView streamerCutView = this.this$0.materialTracksView;
    }

    @Override
    public void selectPart(final BaseMaterial2 part) {
        // Selection is applied 100 ms later on handler. A null part only clears the operate bar's
        // selection; tracks and play view keep theirs.
        this.this$0.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (part == null) {
                    if (SegmentListener.this.this$0.operateBar != null) {
                        SegmentListener.this.this$0.operateBar.setSelectedMaterial(null);
                    }
                    return;
                }
                SegmentListener.this.this$0.selectAMaterial(part);
            }
        }, 100);
    }

    @Override
    public void play() {
        this.this$0.play();
    }

    /**
     * This only refreshes the selection coordinates in the tracks view, and does nothing without
     * one.
     */
    public void sortParts() {
        if (this.this$0.materialTracksView != null) {
            this.this$0.materialTracksView.updateCoordSelectStreamer();
        }
    }

    @Override
    public void pause() {
        this.this$0.pause();
    }

    @Override
    public void back() {
        this.this$0.delSegmentView();
    }
}
