/*
 * Shows the activity's shared sticker panel: run adds it hidden to the third layout, makes its
 * back button close it, and posts the show animation 10 ms later on the handler. The constructor's
 * flag picks that animation.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.view.View;

class ShowStickerSelectTask implements Runnable {
    /**
     * True gives the slide-up show animation, false the fade.
     */
    final boolean isUpAnim;
    final EditActivity activity;

    ShowStickerSelectTask(EditActivity editActivity, boolean isUpAnim) {
        this.activity = editActivity;
        this.isUpAnim = isUpAnim;
    }

    @Override
    public void run() {
        // The sticker view is added invisible. After 10 ms it gets a slide-up or fade animation,
        // becomes visible, and isViewAnimPlaying is cleared so clicks resume.
        this.activity.stickerView.setCurrentItem(2);
        // INVISIBLE rather than GONE, so the view is still laid out while it waits for its
        // animation.
        this.activity.stickerView.setVisibility(View.INVISIBLE);
        // The same stickerView instance is reused, so it must have no parent here, or addView
        // throws.
        this.activity.thirdLayout.addView(this.activity.stickerView);
        this.activity.stickerView.setBackListener(v -> this.activity.delStickerSelectView());
        this.activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShowStickerSelectTask.this.isUpAnim) {
                    ShowStickerSelectTask.this.activity.setShowAnimToView(ShowStickerSelectTask.this.activity.stickerView);
                } else {
                    ShowStickerSelectTask.this.activity.setFadeShowAnimToView(ShowStickerSelectTask.this.activity.stickerView);
                }
                ShowStickerSelectTask.this.activity.stickerView.setVisibility(View.VISIBLE);
                ShowStickerSelectTask.this.activity.isViewAnimPlaying = false;
            }
        }, 10);
    }
}
