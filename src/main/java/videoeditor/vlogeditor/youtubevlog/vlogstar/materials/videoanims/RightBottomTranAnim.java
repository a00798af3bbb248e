/*
 * Mirror of LeftTopTranAnim: scale 0.85 with a diagonal pan. y always runs from -0.075 to +0.075.
 * x runs from +0.075 to -0.075, reversed for a source rotation of 90 or 270. Each animator runs
 * the full clip duration.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ObjectAnimator;

public class RightBottomTranAnim extends AnimBuilder {
    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        cropAnimation.setScaleCrop(0.85f);
        ObjectAnimator translateX;
        float translateXEnd = 0;
        float translateXStart = 0;
        // These are exact float comparisons against 90 and 270; any other value uses the else
        // branch.
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            translateXStart = -0.07499999f;
            translateXEnd = 0.07499999f;
        } else {
            translateXStart = 0.07499999f;
            translateXEnd = -0.07499999f;
        }
        translateX = ObjectAnimator.ofFloat(cropAnimation, "translateXCrop", translateXStart, translateXEnd);
        setAnimaror(translateX, cropAnimation);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(cropAnimation, "translateYCrop", -0.07499999f, 0.07499999f);
        setAnimaror(translateY, cropAnimation);
        animators.add(translateX);
        animators.add(translateY);
    }
}
