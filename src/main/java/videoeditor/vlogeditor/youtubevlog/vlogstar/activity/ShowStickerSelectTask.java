package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.view.View;

class ShowStickerSelectTask implements Runnable {
    final boolean val$isUpAnim;
    final EditActivity this$0;

    ShowStickerSelectTask(EditActivity editActivity, boolean z) {
        this.this$0 = editActivity;
        this.val$isUpAnim = z;
    }

    @Override
    public void run() {
        // The sticker view is added invisible. After 10 ms it gets a slide-up or fade animation,
        // becomes visible, and isViewAnimPlaying is cleared so clicks resume.
        this.this$0.stickerView.setCurrentItem(2);
        this.this$0.stickerView.setVisibility(View.INVISIBLE);
        this.this$0.thirdLayout.addView(this.this$0.stickerView);
        this.this$0.stickerView.setBackListener(v -> this.this$0.delStickerSelectView());
        this.this$0.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShowStickerSelectTask.this.val$isUpAnim) {
                    ShowStickerSelectTask.this.this$0.setShowAnimToView(ShowStickerSelectTask.this.this$0.stickerView);
                } else {
                    ShowStickerSelectTask.this.this$0.setFadeShowAnimToView(ShowStickerSelectTask.this.this$0.stickerView);
                }
                ShowStickerSelectTask.this.this$0.stickerView.setVisibility(View.VISIBLE);
                ShowStickerSelectTask.this.this$0.isViewAnimPlaying = false;
            }
        }, 10);
    }
}
