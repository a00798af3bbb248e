/*
 * Mirror of LeftTranAnim with the animated direction reversed. The scale is 0.85. Normally y is
 * fixed at -0.075 and x runs from -0.075 to +0.075. For a source rotation of 90 or 270, x is fixed
 * at -0.075 and y runs from +0.075 to -0.075.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ObjectAnimator;

public class RightTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        cropAnimation.setScaleCrop(0.85f);
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            cropAnimation.setTranslateXCrop(-0.07499999f);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(cropAnimation, "translateYCrop", 0.07499999f, -0.07499999f);
            setAnimaror(translateY, cropAnimation);
            animators.add(translateY);

        } else {
            cropAnimation.setTranslateYCrop(-0.07499999f);
            ObjectAnimator translateX = ObjectAnimator.ofFloat(cropAnimation, "translateXCrop", -0.07499999f, 0.07499999f);
            setAnimaror(translateX, cropAnimation);
            animators.add(translateX);
        }
    }
}
