package mobi.alriro.ffplayerlib.videoanims;

import android.graphics.Matrix;

/**
 * Moves or zooms a picture clip while it plays. progress runs from 0 at the clip's start to 1 at
 * its end; the matrix maps the picture inside a frame of the given size.
 */
public abstract class VideoAnimBuilder {

    protected static final float ZOOM = 1.2f;

    public abstract void buildMatrix(Matrix matrix, float progress, float width, float height);

    protected static void zoom(Matrix matrix, float scale, float width, float height) {
        matrix.setScale(scale, scale, width / 2f, height / 2f);
    }

    /**
     * Zoomed in so the picture can travel by (dx, dy) times the spare room without showing an edge.
     */
    protected static void travel(Matrix matrix, float progress, float dx, float dy, float width, float height) {
        zoom(matrix, ZOOM, width, height);
        float spareX = (ZOOM - 1f) * width / 2f;
        float spareY = (ZOOM - 1f) * height / 2f;
        matrix.postTranslate(dx * spareX * (2f * progress - 1f), dy * spareY * (2f * progress - 1f));
    }
}
