/*
 * Sets the crop scale to 0.85 and pans along one axis. Normally y is fixed at -0.075 and x runs
 * from +0.075 to -0.075. For a source rotation of 90 or 270, x is fixed at -0.075 and y runs from
 * -0.075 to +0.075 instead.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ObjectAnimator;

public class LeftTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        cropAnimation.setScaleCrop(0.85f);
        // Only exact 90 or 270 swap the axes; other angles, including 180, take the else branch.
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            cropAnimation.setTranslateXCrop(-0.07499999f);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(cropAnimation, "translateYCrop", -0.07499999f, 0.07499999f);
            setAnimaror(translateY, cropAnimation);
            animators.add(translateY);

        } else {
            cropAnimation.setTranslateYCrop(-0.07499999f);
            ObjectAnimator translateX = ObjectAnimator.ofFloat(cropAnimation, "translateXCrop", 0.07499999f, -0.07499999f);
            setAnimaror(translateX, cropAnimation);
            animators.add(translateX);
        }
    }
}
