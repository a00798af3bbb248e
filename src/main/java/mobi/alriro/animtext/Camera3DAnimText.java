/*
 * Turns the whole text about a vertical axis through the middle of its box: from 90 degrees,
 * edge-on, to 0 at the start, then on to -90 while fading out at the end. The angle is one field
 * of the text, but every character carries its own animator on it, so seeking the characters in
 * onDraw is what sets rotateY before the matrix is built from it.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * The whole text turns in around its vertical axis, as if on a card seen in 3D, and turns away at
 * the end.
 */
public class Camera3DAnimText extends AnimText {

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    /**
     * Set in reBuilderAnimation: a time of 3000 gives min(1500, 600) = 600 ms; a time of 800 gives
     * 400 ms.
     */
    private long animTime;
    private float rotateY;

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }

    public float getRotateY() {
        return rotateY;
    }

    /**
     * Driven by ObjectAnimator through the "rotateY" property.
     */
    public void setRotateY(float rotateY) {
        this.rotateY = rotateY;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        rotateY = 90;
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        // Every character adds an animator on this same field with the same values and duration,
        // so each seek writes rotateY and the last one wins.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotateY", 90, 0);
        rotate.setDuration(animTime);
        anim.addStartAnim(rotate);
        anim.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotateY", 0, -90);
        rotate.setDuration(animTime);
        anim.addEndAnim(rotate);
        ObjectAnimator alpha = ObjectAnimator.ofInt(anim, "alpha", 255, 0);
        alpha.setDuration(animTime);
        anim.addEndAnim(alpha);
        anim.setEndAnimDuration(animTime);
    }

    @Override
    public void onDraw(Canvas canvas, long playTime) {
        for (CharAnim charAnim : charAnimList) {
            charAnim.onPreDraw(playTime);
        }
        camera.save();
        camera.rotateY(rotateY);
        camera.getMatrix(matrix);
        camera.restore();
        // getMatrix rotates about the origin, so the center is moved to the origin first and back
        // afterwards. With width 200 and height 100, the point (100, 50) goes to (0, 0), stays
        // there through the rotation, and returns, so the middle stays fixed.
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas, playTime);
        canvas.restore();
    }

    @Override
    public void reBuilderAnimation() {
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }
}
