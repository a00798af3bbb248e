// Stand-in for the player library's cache of compiled GL shader programs; there are no programs,
// so it only counts its use.
package texture;

public class ShaderCache {

    private static final ShaderCache INSTANCE = new ShaderCache();

    private int uses;

    public static ShaderCache getInstance() {
        return INSTANCE;
    }

    public synchronized void recycle() {
        uses++;
    }

    public synchronized void trim() {
        uses = 0;
    }

    public synchronized void release() {
        uses = 0;
    }
}
