package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.animation.ValueAnimator;

import biz.renvania.ffplayerlibx.ProjectX;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;

/**
 * Each slider progress is used as play time on its own ValueAnimator, so that animator's
 * interpolation turns the slider position into the float written to the layout material.
 */
class MarginAdjustListener implements LayoutMarginView.LayoutChangeListener {
    final EditActivity activity;
    final MyLayoutMaterial val$layoutMaterial;
    final ValueAnimator val$marginAnimator;
    final ValueAnimator val$paddingAnimator;
    final ValueAnimator val$roundAnimator;

    MarginAdjustListener(EditActivity editActivity, MyLayoutMaterial myLayoutMaterial, ValueAnimator valueAnimator, ValueAnimator valueAnimator2, ValueAnimator valueAnimator3) {
        this.activity = editActivity;
        this.val$layoutMaterial = myLayoutMaterial;
        this.val$marginAnimator = valueAnimator;
        this.val$paddingAnimator = valueAnimator2;
        this.val$roundAnimator = valueAnimator3;
    }

    @Override
    public void onMarginChanged(int progress) {
        // While isSpaceDrawing is true the change is dropped, not queued, and nothing is notified.
        if (!this.val$layoutMaterial.isSpaceDrawing()) {
            this.val$marginAnimator.setCurrentPlayTime((long) progress);
            this.val$layoutMaterial.setLayoutPadding(((Float) this.val$marginAnimator.getAnimatedValue()).floatValue());
            // Only accepted changes raise MATERIAL_CHANGE; a dropped step raises nothing.
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onPaddingChanged(int progress) {
        if (!this.val$layoutMaterial.isSpaceDrawing()) {
            this.val$paddingAnimator.setCurrentPlayTime((long) progress);
            this.val$layoutMaterial.setSpacePadding(((Float) this.val$paddingAnimator.getAnimatedValue()).floatValue());
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onRoundChanged(int progress) {
        if (!this.val$layoutMaterial.isSpaceDrawing()) {
            this.val$roundAnimator.setCurrentPlayTime((long) progress);
            this.val$layoutMaterial.setSpaceRound(((Float) this.val$roundAnimator.getAnimatedValue()).floatValue());
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }
}
