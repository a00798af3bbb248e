package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SwapPanel;

/**
 * After a swap, two video cuts are refreshed: the material passed in and the one selected when
 * this listener was made.
 */
class LayoutSwapListener implements SwapPanel.SwapPanelListener {
    final EditActivity this$0;
    final BaseMaterial2 val$selectPart;

    LayoutSwapListener(EditActivity editActivity, BaseMaterial2 baseMaterial2) {
        this.this$0 = editActivity;
        this.val$selectPart = baseMaterial2;
    }

    @Override
    public void onSwapFinish(BaseMaterial2 material) {
        // Without spaceMultipleView the swap result is not applied here at all.
        if (this.this$0.spaceMultipleView != null) {
            this.this$0.spaceMultipleView.updateVideoCut(material);
            this.this$0.spaceMultipleView.updateVideoCut(this.val$selectPart);
            // invalidate must run on the UI thread, so it is posted there.
            this.this$0.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutSwapListener.this.this$0.spaceMultipleView.invalidate();
                }
            });
        }
    }
}
