/*
 * Opens the color selector over the background color layout and ties it to the activity: each
 * picked color goes to the background view, and back fades the selector out and then drops it. The
 * selector lives in the activity field while open, so showing it again reuses the same view.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.view.View;

import viewlisteners.ColorSelectorListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ColorChangeSelectorView;

class BgColorSelectedListener implements ColorSelectorListener {
    final EditActivity activity;

    BgColorSelectedListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void showChangeView() {
        if (this.activity.colorChangeSelectorView == null) {
            this.activity.colorChangeSelectorView = new ColorChangeSelectorView(this.activity.mContext);
        }
        // Both listeners are set again on every show; a pick made while there is no background
        // view is ignored.
        this.activity.colorChangeSelectorView.setChangeSelectorListener(color -> {
            if (this.activity.bgView != null) {
                this.activity.bgView.setBgColor(color);
            }
        });
        this.activity.colorChangeSelectorView.setBackListener(view -> {
            if (this.activity.colorChangeSelectorView != null) {
                this.activity.setHideAnimToView(this.activity.colorChangeSelectorView);
                this.activity.colorChangeSelectorView.setVisibility(View.INVISIBLE);
                // Removal waits 300 ms for the hide animation; if the selector was shown again
                // meanwhile it is visible, so it is kept.
                this.activity.handler.postDelayed(() -> {
                    if (this.activity.colorChangeSelectorView != null
                            && this.activity.colorChangeSelectorView.getVisibility() == View.INVISIBLE) {
                        this.activity.colorChangeSelectorView.setAnimation(null);
                        this.activity.bgColorLayout.removeView(this.activity.colorChangeSelectorView);
                        this.activity.colorChangeSelectorView = null;
                    }
                }, 300);
            }
        });
        this.activity.colorChangeSelectorView.setVisibility(View.VISIBLE);
        this.activity.setShowAnimToView(this.activity.colorChangeSelectorView);
        // A view can have only one parent, so a reused selector that is still attached is not
        // added twice.
        if (this.activity.colorChangeSelectorView.getParent() == null) {
            this.activity.bgColorLayout.addView(this.activity.colorChangeSelectorView);
        }
    }
}
