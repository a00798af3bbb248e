package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import operate.Anchor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;

class SecondaryBackHandler implements OperateBar.SecondaryBackListener {
    final EditActivity this$0;

    SecondaryBackHandler(EditActivity editActivity) {
        this.this$0 = editActivity;
    }

    @Override
    public void onPause() {
        this.this$0.pause();
    }

    public void onPlay() {
        this.this$0.play();
    }

    /**
     * For SLIDE_EDIT and LAYOUT_EDIT, the material returned by closing that view is reselected 100
     * ms later. Other anchors clear all selection, and all but AUDIO also reset the track mode.
     */
    @Override
    public void onClickSecondaryBack(Anchor anchor) {
        this.this$0.pause();
        if (anchor == Anchor.SLIDE_EDIT) {
            this.this$0.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecondaryBackHandler.this.this$0.selectAMaterial(SecondaryBackHandler.this.this$0.delSlideEditView());
                }
            }, 100);
        } else if (anchor == Anchor.LAYOUT_EDIT) {
            this.this$0.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecondaryBackHandler.this.this$0.selectAMaterial(SecondaryBackHandler.this.this$0.delSpaceMultipleView());
                }
            }, 100);
        } else {
            this.this$0.unAllSelectMaterial();
            if (anchor != Anchor.AUDIO) {
                this.this$0.setALLTrackMode(null);
            }
        }
        // The chroma key view is removed right away when present, before any delayed reselection
        // runs.
        if (this.this$0.chromaKeyView != null) {
            this.this$0.delChromaKeyView();
        }
    }
}
