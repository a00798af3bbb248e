/*
 * Reverse of ZoomBigAnim: scaleCrop rises from 1 minus 0.03 per whole second of duration back up
 * to 1.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ObjectAnimator;

public class ZoomMinAnim extends AnimBuilder {
    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        // Long division drops partial seconds, so 3999 ms starts at 1 - 3 * 0.03 = 0.91.
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(cropAnimation, "scaleCrop", 1 - cropAnimation.getDuration() / 1000 * 0.03f, 1);
        setAnimaror(scaleUp, cropAnimation);

        animators.add(scaleUp);
    }
}
