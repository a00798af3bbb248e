package app.collect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 创建 ConcurrentMap 实例的工具类。
 *
 * @see ConcurrentHashMap
 */
public abstract class ConcurrentMaps {

    /**
     * 创建一个具有指定初始容量的 ConcurrentHashMap。
     *
     * @param capacity Map 的初始容量。
     * @return 一个新的、线程安全的 Map 实例。
     */
    public static final Map create(int capacity) {
        // ConcurrentHashMap rejects null keys and null values, unlike HashMap.
        return new ConcurrentHashMap<>(capacity);
    }
}
