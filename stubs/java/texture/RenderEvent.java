// Stand-in for the player library's queued GL event of a render target.
package texture;

public class RenderEvent {
}
