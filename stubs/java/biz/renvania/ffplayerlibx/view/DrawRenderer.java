// Stand-in for the player library's GL surface renderer: only the listener of the surface's life.
package biz.renvania.ffplayerlibx.view;

public class DrawRenderer {

    public interface RendererListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }
}
