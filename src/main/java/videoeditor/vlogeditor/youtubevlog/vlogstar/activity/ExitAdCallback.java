/*
 * Finishes the edit activity once the exit ad either fails or is closed, doing nothing when the
 * activity is already finishing or destroyed, so finish is not requested twice.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import app.ads.AdManager4;

class ExitAdCallback implements AdManager4.AdCallback {
    final EditActivity activity;

    ExitAdCallback(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override // app.ads.AdManager4.AdCallback
    public void onAdFailed() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.finish();
    }

    @Override // app.ads.AdManager4.AdCallback
    public void onClose() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.finish();
    }
}
