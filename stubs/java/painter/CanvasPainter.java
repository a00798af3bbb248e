// Stand-in for the player library's canvas painter: a painter whose picture, of the size its
// provider gives, is drawn by a callback on a Canvas (cleared first unless told not to).
package painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;

import geometry.SizeSupplier;

public class CanvasPainter extends Painter {

    private final SizeSupplier sizeProvider;
    private DrawCallback drawCallback;
    private boolean clearCanvas = true;
    private boolean enabled = true;
    private boolean looping;

    public CanvasPainter(int width, int height) {
        super(width, height);
        sizeProvider = null;
    }

    public CanvasPainter(SizeSupplier sizeProvider) {
        super(0, 0);
        this.sizeProvider = sizeProvider;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public void setClearCanvas(boolean clearCanvas) {
        this.clearCanvas = clearCanvas;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** While looping, the picture is drawn again for every frame, not only after a change. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isChanged() {
        return looping || super.isChanged();
    }

    @Override
    public void prepare() {
        if (sizeProvider != null) {
            Point size = sizeProvider.get();
            if (size != null) {
                width = size.x;
                height = size.y;
            }
        }
        super.prepare();
    }

    @Override
    public void beginRender() {
        super.beginRender();
        Canvas canvas = getCanvas();
        if (clearCanvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (enabled && drawCallback != null) {
            drawCallback.draw(canvas);
        }
    }
}
