// Stand-in for the player library's pool of GL framebuffers; no framebuffers are made, so it
// only counts its use.
package texture;

public class TargetPool {

    private static final TargetPool INSTANCE = new TargetPool();

    private int uses;

    public static TargetPool getInstance() {
        return INSTANCE;
    }

    public synchronized void recycle() {
        uses++;
    }

    public synchronized void release() {
        uses = 0;
    }
}
