/*
 * Resets the crop to scale 1 with zero translation and adds no animators, so setCurrentPlayTime
 * only calls update. Rotations are left as they were.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

public class NoAnim extends AnimBuilder {
    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);


        cropAnimation.setTranslateXCrop(0f);
        cropAnimation.setTranslateYCrop(0f);
        cropAnimation.setScaleCrop(1);
    }
}
