/*
 * Adapts the edit activity to the record-text view's callback interface. Through it the text view
 * reads the player view, its touch view and current panel, the selected track material and layout
 * sizes. It also uses it to select or unselect materials, animate the player's vertical offset and
 * redraw the tracks. Most getters return 0, null or false when the player view, tracks view or
 * animation holder is not set, so callers must handle those results. Preview toggling and the
 * transform-panel getter take effect only when the touch view's current panel is a
 * TextTransformPanel.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TextTransformPanel;

class RecordTextListener implements RecordTextView.RecordTextListener {
    final EditActivity activity;

    RecordTextListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void animVideoPlayTransY(int transY, Runnable runnable) {
        this.activity.animVideoPlayTransY(transY, runnable);
    }

    @Override
    public void callSelectMaterial(BaseMaterial2 baseMaterial2) {
        this.activity.selectAMaterial(baseMaterial2);
    }

    /**
     * closeTextPanelPreview and enableTextPanelPreview mirror each other. If the current panel is
     * any other type, or there is no panel, the call does nothing.
     */
    @Override
    public void closeTextPanelPreview() {
        if (this.activity.playView != null) {
            BasePanel nowPanel = this.activity.playView.getTouchView().getNowPanel();
            if (nowPanel instanceof TextTransformPanel) {
                ((TextTransformPanel) nowPanel).setInPreview(false);
            }
        }
    }

    @Override
    public void enableTextPanelPreview() {
        if (this.activity.playView != null) {
            BasePanel nowPanel = this.activity.playView.getTouchView().getNowPanel();
            if (nowPanel instanceof TextTransformPanel) {
                ((TextTransformPanel) nowPanel).setInPreview(true);
            }
        }
    }

    /**
     * The player's current vertical offset is read as its bottom margin. The cast requires the
     * player view's layout params to be RelativeLayout params; any other type throws
     * ClassCastException.
     */
    @Override
    public int getAnimVideoPlayTransY() {
        if (this.activity.playView == null) {
            return 0;
        }
        return ((RelativeLayout.LayoutParams) this.activity.playView.getLayoutParams()).bottomMargin;
    }

    @Override
    public FrameLayout getColorSelectPopLayout() {
        return (FrameLayout) this.activity.findViewById(R.id.pop_color_select);
    }

    @Override
    public MaterialPlayView getMaterialPlayView() {
        if (this.activity.playView == null) {
            return null;
        }
        return this.activity.playView.getMaterialPlayView();
    }

    @Override
    public BaseMaterial2 getNowSelectedMaterial() {
        if (this.activity.materialTracksView == null) {
            return null;
        }
        return this.activity.materialTracksView.getSelectMaterial();
    }

    @Override
    public TransformPanel getNowTransformPanel() {
        if (this.activity.playView == null) {
            return null;
        }
        // Only a text transform panel is returned. Other transform panels give null, just as a
        // missing player view does.
        BasePanel nowPanel = this.activity.playView.getTouchView().getNowPanel();
        if (nowPanel instanceof TextTransformPanel) {
            return (TransformPanel) nowPanel;
        }
        return null;
    }

    @Override
    public View getPlayView() {
        return this.activity.playView;
    }

    /**
     * Returns the measured height of the fl_player view, which is 0 before that view has been laid
     * out.
     */
    @Override
    public int getStatusBarHeight() {
        return this.activity.findViewById(R.id.fl_player).getHeight();
    }

    @Override
    public MaterialTouchView getTouchView() {
        if (this.activity.playView == null) {
            return null;
        }
        return this.activity.playView.getTouchView();
    }

    /**
     * Without an animation holder no height animation can be running, so false is returned.
     */
    @Override
    public boolean isHeightAnimPlaying() {
        if (this.activity.playMoveAnimHolder == null) {
            return false;
        }
        return this.activity.playMoveAnimHolder.isHeightAnimPlaying();
    }

    @Override
    public void refreshTrackView() {
        if (this.activity.materialTracksView == null) {
            return;
        }
        this.activity.materialTracksView.invalidate();
    }

    @Override
    public void unSelectMaterial() {
        this.activity.unAllSelectMaterial();
    }
}
