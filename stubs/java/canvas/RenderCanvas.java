// Stand-in for the player library's GL canvas node (an FBO-backed layer of a given size).
package canvas;

import geometry.Shape;
import render.RenderNode;

public class RenderCanvas extends RenderNode {

    private float aspectRatio;

    public RenderCanvas(Shape shape, int width, int height) {
        super(shape, width, height);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio != 0 ? aspectRatio : (height == 0 ? 1f : (float) width / height);
    }
}
