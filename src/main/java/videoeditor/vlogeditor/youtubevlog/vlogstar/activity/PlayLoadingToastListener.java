/*
 * Shows a short "Loading..." toast whenever the player reports that it is loading, and posts it
 * through the activity's handler instead of building it inside the player callback.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.widget.Toast;

import biz.renvania.ffplayerlibx.player.MaterialPlayer;

class PlayLoadingToastListener implements MaterialPlayer.PlayLoadingListener {
    final EditActivity activity;

    PlayLoadingToastListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    /**
     * A finished load does nothing here, so a toast that is already showing disappears only when
     * its LENGTH_SHORT timer ends.
     */
    @Override
    public void onLoaded() {
    }

    @Override
    public void onLoading() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayLoadingToastListener.this.activity.getApplicationContext(), "Loading...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
