package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.view.View;

class EditActivity$34 implements Runnable {
    final boolean val$isUpAnim;
    final EditActivity this$0;

    EditActivity$34(EditActivity editActivity, boolean z) {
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
                if (EditActivity$34.this.val$isUpAnim) {
                    EditActivity$34.this.this$0.setShowAnimToView(EditActivity$34.this.this$0.stickerView);
                } else {
                    EditActivity$34.this.this$0.setFadeShowAnimToView(EditActivity$34.this.this$0.stickerView);
                }
                EditActivity$34.this.this$0.stickerView.setVisibility(View.VISIBLE);
                EditActivity$34.this.this$0.isViewAnimPlaying = false;
            }
        }, 10);
    }
}
