/*
 * Maps three layout slider values onto the layout material's layout padding, space padding and
 * space corner radius. Each progress value is fed to its own ValueAnimator as a play time, and the
 * animator's current value becomes the setting, so the animator defines the range and curve. Each
 * applied change is followed by a MATERIAL_CHANGE event on the project.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.animation.ValueAnimator;

import biz.renvania.ffplayerlibx.ProjectX;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;

class MarginAdjustListener implements LayoutMarginView.LayoutChangeListener {
    final EditActivity activity;
    final MyLayoutMaterial layoutMaterial;
    final ValueAnimator marginAnimator;
    final ValueAnimator paddingAnimator;
    final ValueAnimator roundAnimator;

    MarginAdjustListener(EditActivity editActivity, MyLayoutMaterial layoutMaterial, ValueAnimator marginAnimator, ValueAnimator paddingAnimator, ValueAnimator roundAnimator) {
        this.activity = editActivity;
        this.layoutMaterial = layoutMaterial;
        this.marginAnimator = marginAnimator;
        this.paddingAnimator = paddingAnimator;
        this.roundAnimator = roundAnimator;
    }

    @Override
    public void onMarginChanged(int progress) {
        // Changes are dropped while the layout material reports isSpaceDrawing, so the sliders
        // have no effect then.
        if (!this.layoutMaterial.isSpaceDrawing()) {
            // For an animator running from 0 to 40 over 100 ms with a linear interpolator,
            // progress 50 gives 20.
            this.marginAnimator.setCurrentPlayTime((long) progress);
            this.layoutMaterial.setLayoutPadding(((Float) this.marginAnimator.getAnimatedValue()).floatValue());
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onPaddingChanged(int progress) {
        if (!this.layoutMaterial.isSpaceDrawing()) {
            this.paddingAnimator.setCurrentPlayTime((long) progress);
            this.layoutMaterial.setSpacePadding(((Float) this.paddingAnimator.getAnimatedValue()).floatValue());
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onRoundChanged(int progress) {
        if (!this.layoutMaterial.isSpaceDrawing()) {
            this.roundAnimator.setCurrentPlayTime((long) progress);
            this.layoutMaterial.setSpaceRound(((Float) this.roundAnimator.getAnimatedValue()).floatValue());
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }
}
