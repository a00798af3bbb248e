/*
 * Pans the zoomed picture leftward only.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.graphics.Matrix;

/**
 * The picture moves to the left.
 */
public class LeftTranAnimBuilder extends VideoAnimBuilder {

    @Override
    public void buildMatrix(Matrix matrix, float progress, float width, float height) {
        // Width 1000: x shift runs from +100 to -100 px.
        travel(matrix, progress, -1f, 0f, width, height);
    }
}
