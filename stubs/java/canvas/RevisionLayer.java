// Stand-in for the player library's GL layer that reads a frame target as its texture.
package canvas;

import geometry.Shape;
import render.RenderNode;
import render.RevisionTarget;

public class RevisionLayer extends RenderNode {

    private final RevisionTarget revisionTarget;

    public RevisionLayer(Shape shape, RevisionTarget revisionTarget) {
        super(shape, revisionTarget.getWidth(), revisionTarget.getHeight());
        this.revisionTarget = revisionTarget;
    }

    @Override
    public RevisionTarget getRevisionTarget() {
        return revisionTarget;
    }
}
