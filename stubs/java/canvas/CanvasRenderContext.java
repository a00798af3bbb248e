// Stand-in for the player library's GL render target drawing into a canvas node.
package canvas;

import render.RenderContext;

public class CanvasRenderContext extends RenderContext {

    private final RenderCanvas canvas;
    private final String name;

    public CanvasRenderContext(RenderCanvas canvas) {
        this(canvas, null);
    }

    public CanvasRenderContext(RenderCanvas canvas, String name) {
        super(canvas.getWidth(), canvas.getHeight());
        this.canvas = canvas;
        this.name = name;
    }

    @Override
    public String toString() {
        return "CanvasRenderContext{" + name + ", " + width + "x" + height + "}";
    }
}
