/*
 * Grows the picture about the frame centre.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.graphics.Matrix;

/**
 * The picture zooms in.
 */
public class ZoomBigAnimBuilder extends VideoAnimBuilder {

    @Override
    public void buildMatrix(Matrix matrix, float progress, float width, float height) {
        // Scale 1.0 at start, 1.1 half-way, 1.2 at end.
        zoom(matrix, 1f + (ZOOM - 1f) * progress, width, height);
    }
}
