/*
 * Animates scaleCrop from 1 down to 1 minus 0.03 per whole second of duration.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ObjectAnimator;

public class ZoomBigAnim extends AnimBuilder {
    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        // getDuration() / 1000 is long division, so 2500 ms gives 1 - 2 * 0.03 = 0.94, the 12000
        // ms cap gives 0.64, and under 1000 ms both ends are 1.
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(cropAnimation, "scaleCrop", 1, 1 - cropAnimation.getDuration() / 1000 * 0.03f);
        setAnimaror(scaleUp, cropAnimation);

        animators.add(scaleUp);
    }
}
