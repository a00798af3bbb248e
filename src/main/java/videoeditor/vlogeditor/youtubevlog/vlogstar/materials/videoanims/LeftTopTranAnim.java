/*
 * Shrinks the crop scale to 0.85 and pans along both axes at once, from one corner toward the
 * opposite corner over the clip duration. For a source rotation of 90 or 270 the x direction is
 * reversed. The y axis always runs from +0.075 to -0.075.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ObjectAnimator;

public class LeftTopTranAnim extends AnimBuilder {
    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        // The pan amount 0.07499999 is just under (1 - 0.85) / 2, the margin left by this scale.
        cropAnimation.setScaleCrop(0.85f);
        ObjectAnimator translateX;
        float translateXEnd = 0;
        float translateXStart = 0;
        // These are exact float comparisons, so a rotation such as 90.5 takes the else branch.
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            translateXStart = 0.07499999f;
            translateXEnd = -0.07499999f;
        } else {
            translateXStart = -0.07499999f;
            translateXEnd = 0.07499999f;
        }
        translateX = ObjectAnimator.ofFloat(cropAnimation, "translateXCrop", translateXStart, translateXEnd);
        setAnimaror(translateX, cropAnimation);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(cropAnimation, "translateYCrop", 0.07499999f, -0.07499999f);
        setAnimaror(translateY, cropAnimation);
        animators.add(translateX);
        animators.add(translateY);
    }
}
