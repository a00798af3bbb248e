/*
 * Reacts to a segmenter material's source bitmap update. It unregisters itself first, then on
 * disposeTack nudges the player forward three times and refreshes the play view after each step. A
 * render request is posted to the project 100 ms after that. Mask bitmap updates are ignored.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;

class SegmentBitmapListener implements SegmenterMaterial.SrcBitmapListener {
    final EditActivity activity;
    final SegmenterMaterial segmentMaterial;

    SegmentBitmapListener(EditActivity editActivity, SegmenterMaterial segmenterMaterial) {
        this.activity = editActivity;
        this.segmentMaterial = segmenterMaterial;
    }

    @Override
    public void onUpdateSrcBitmap(Bitmap bitmap) {
        // Clearing the listener first means later source bitmaps from the same material do not
        // start another round of seeks.
        this.segmentMaterial.setBitmapListener(null);
        this.activity.disposeTack.execute(new Runnable() {
            @Override
            public void run() {
                // Up to three rounds run, 10 ms apart. Each seek reads playTime again and adds 10,
                // so a play time of 5000 seeks to 5010 unless playTime has moved meanwhile. A
                // destroyed project ends the loop early, but the render request below is still
                // posted.
                for (int i = 0; i < 3; i++) {
                    if (SegmentBitmapListener.this.activity.isProjectDestroyed) {
                        break;
                    }
                    SegmentBitmapListener.this.activity.playView.seekPlayTime(SegmentBitmapListener.this.activity.playTime.getPlayTime() + 10);
                    SegmentBitmapListener.this.activity.playView.getMaterialPlayView().refresh();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                SegmentBitmapListener.this.activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SegmentBitmapListener.this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                }, 100);
            }
        });
    }

    public void onUpdateMaskBitmap(Bitmap bitmap) {
    }
}
