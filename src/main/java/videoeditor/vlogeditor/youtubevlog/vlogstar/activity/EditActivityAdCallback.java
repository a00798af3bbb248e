/*
 * Reloads the edit project through EditActivity.loadProject whether the ad is closed or fails to
 * show, so loading goes ahead in both cases.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import app.ads.AdManager4;

class EditActivityAdCallback implements AdManager4.AdCallback {
    final EditActivity activity;

    EditActivityAdCallback(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onClose() {
        activity.loadProject();
    }

    @Override
    public void onAdFailed() {
        activity.loadProject();
    }
}
