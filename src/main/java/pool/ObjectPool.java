package pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps recyclable objects for reuse; {@link #release()} recycles and drops all of them.
 */
public class ObjectPool {

    private static final ObjectPool instance = new ObjectPool();

    private final List<Recyclable> objects = new ArrayList<>();

    public static ObjectPool getInstance() {
        return instance;
    }

    public synchronized void release() {
        for (Recyclable object : objects) {
            object.recycle();
        }
        objects.clear();
    }
}
