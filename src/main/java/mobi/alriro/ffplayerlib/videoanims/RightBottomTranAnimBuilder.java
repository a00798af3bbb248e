package mobi.alriro.ffplayerlib.videoanims;

import android.graphics.Matrix;

/**
 * The picture moves down and to the right.
 */
public class RightBottomTranAnimBuilder extends VideoAnimBuilder {

    @Override
    public void buildMatrix(Matrix matrix, float progress, float width, float height) {
        travel(matrix, progress, 1f, 1f, width, height);
    }
}
