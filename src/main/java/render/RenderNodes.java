/*
 * Wraps android.graphics.RenderNode construction in a static factory that takes the node's debug
 * name.
 */
package render;

import android.graphics.RenderNode;

public abstract class RenderNodes {
  public RenderNodes() {
  }

  public static RenderNode create(String name) {
    RenderNode node = new RenderNode(name);
    return node;
  }
}
