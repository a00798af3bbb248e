package drawing;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A finished drawing: the picture, the part of it that holds strokes (null for all of it), and the
 * size of the canvas it was drawn on, to which the bounds refer.
 */
public class DrawingResult {
    public Bitmap bitmap;
    public Rect bounds;
    public float sourceWidth;
    public float sourceHeight;
}
