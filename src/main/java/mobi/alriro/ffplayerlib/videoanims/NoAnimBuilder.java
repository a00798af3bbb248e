/*
 * Keeps the picture unmoved and unscaled.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.graphics.Matrix;

/**
 * The picture stands still.
 */
public class NoAnimBuilder extends VideoAnimBuilder {

    @Override
    public void buildMatrix(Matrix matrix, float progress, float width, float height) {
        // Identity matrix, ignoring progress and frame size.
        matrix.reset();
    }
}
