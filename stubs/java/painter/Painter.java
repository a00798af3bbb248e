// Stand-in for the player library's GL painter (a texture drawn with android.graphics and then
// uploaded): a frame target whose picture is drawn on a Canvas between beginRender and endRender.
// Nothing is uploaded to GL; the drawn Bitmap becomes the target's frame.
package painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import geometry.FixedShapeSize;
import geometry.Shape;
import render.RevisionTarget;

public class Painter extends RevisionTarget {

    public interface DrawCallback {
        void draw(Canvas canvas);
    }

    protected final Matrix matrix = new Matrix();
    protected long playTime;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean rendering;
    private boolean rendered;
    private long renderedTime = -1;

    public Painter(int width, int height) {
        super(width, height);
    }

    public Shape getShape() {
        return new FixedShapeSize(width, height);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /** The play time (ms) the next picture is drawn for. */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /** The picture needs drawing again (new play time or never drawn). */
    public boolean isChanged() {
        return !rendered || renderedTime != playTime;
    }

    public boolean isRendered() {
        return rendered;
    }

    public Canvas getCanvas() {
        if (canvas == null || bitmap == null || bitmap.getWidth() != Math.max(1, width)
                || bitmap.getHeight() != Math.max(1, height)) {
            bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        return canvas;
    }

    public void beginRender() {
        rendering = true;
        getCanvas();
    }

    public void endRender() {
        if (!rendering) {
            return;
        }
        rendering = false;
        rendered = true;
        renderedTime = playTime;
        putFrame(bitmap, playTime);
    }

    /** Reads the drawn picture into a Bitmap when run. */
    public Runnable getTextureToBitmapRun() {
        return () -> {
        };
    }

    public void release() {
        destroy();
        rendered = false;
        canvas = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
