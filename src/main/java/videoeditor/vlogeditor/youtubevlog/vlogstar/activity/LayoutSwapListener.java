/*
 * After two materials in a multi-space layout are swapped, refreshes the video cut of both the
 * swapped material and the originally selected part, then redraws the layout view; nothing happens
 * when no layout view is open.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SwapPanel;

class LayoutSwapListener implements SwapPanel.SwapPanelListener {
    final EditActivity activity;
    final BaseMaterial2 selectPart;

    LayoutSwapListener(EditActivity editActivity, BaseMaterial2 selectPart) {
        this.activity = editActivity;
        this.selectPart = selectPart;
    }

    @Override
    public void onSwapFinish(BaseMaterial2 material) {
        if (this.activity.spaceMultipleView != null) {
            this.activity.spaceMultipleView.updateVideoCut(material);
            this.activity.spaceMultipleView.updateVideoCut(this.selectPart);
            // invalidate is posted with runOnUiThread because Android views must be redrawn from
            // the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutSwapListener.this.activity.spaceMultipleView.invalidate();
                }
            });
        }
    }
}
