package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.widget.Toast;

import biz.renvania.ffplayerlibx.player.MaterialPlayer;

/**
 * Every onLoading call posts a short "Loading..." toast. onLoaded does nothing, so the toast
 * simply times out.
 */
class PlayLoadingToastListener implements MaterialPlayer.PlayLoadingListener {
    final EditActivity this$0;

    PlayLoadingToastListener(EditActivity editActivity) {
        this.this$0 = editActivity;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onLoading() {
        this.this$0.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayLoadingToastListener.this.this$0.getApplicationContext(), "Loading...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
