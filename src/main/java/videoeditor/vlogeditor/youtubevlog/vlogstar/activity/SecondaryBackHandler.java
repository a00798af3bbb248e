/*
 * Handles the operate bar's secondary back button and its play and pause requests for the edit
 * activity. Back always pauses playback first. It then closes the sub-editor chosen by the anchor,
 * and finally removes the chroma key view if one is open.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import operate.Anchor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;

class SecondaryBackHandler implements OperateBar.SecondaryBackListener {
    final EditActivity activity;

    SecondaryBackHandler(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void onPause() {
        this.activity.pause();
    }

    public void onPlay() {
        this.activity.play();
    }

    @Override
    public void onClickSecondaryBack(Anchor anchor) {
        this.activity.pause();
        // The slide and layout editors are removed 100 ms later, and the material returned by the
        // removal call is selected again. Any other anchor clears all selection, and every anchor
        // except AUDIO also resets the track mode with null.
        if (anchor == Anchor.SLIDE_EDIT) {
            this.activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecondaryBackHandler.this.activity.selectAMaterial(SecondaryBackHandler.this.activity.delSlideEditView());
                }
            }, 100);
        } else if (anchor == Anchor.LAYOUT_EDIT) {
            this.activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecondaryBackHandler.this.activity.selectAMaterial(SecondaryBackHandler.this.activity.delSpaceMultipleView());
                }
            }, 100);
        } else {
            this.activity.unAllSelectMaterial();
            if (anchor != Anchor.AUDIO) {
                this.activity.setALLTrackMode(null);
            }
        }
        // This runs immediately, so the chroma key view is gone before either delayed slide or
        // layout removal runs.
        if (this.activity.chromaKeyView != null) {
            this.activity.delChromaKeyView();
        }
    }
}
