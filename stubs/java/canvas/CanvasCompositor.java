// Stand-in for the player library's GL compositor that draws a canvas to the screen surface.
package canvas;

import render.BlendParams;
import render.RenderNode;

public class CanvasCompositor {

    private int composed;

    public void compose(RenderNode canvas, BlendParams blendParams) {
        if (canvas != null) {
            composed++;
        }
    }

    public void release() {
        composed = 0;
    }
}
