/*
 * Holds two scale factors for an animated value; scaleBy multiplies by scaleX only, so scaleX 0.5
 * turns 10 into 5.
 */
package biz.renvania.ffplayerlibx.animate;

public class Scale2D implements Animatable {


    private float scaleX = 1f;
    private float scaleY = 1f;

    public float scaleBy(float value) {

        return value * scaleX;
    }


    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
