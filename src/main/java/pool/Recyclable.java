package pool;

/**
 * Poolable object that can be recycled and reports its type and memory size.
 */
public interface Recyclable {
    /**
     * 回收对象.
     */
    void recycle();

    /**
     *获取类型.
     *@return  对象类型
     */
    Class getElementType();

    /**
     *获取对象占的内存大.
     *@return 占用内存大小
     */
    int getSize();

    /**
     *获取对象.
     *@return 对象
     */
    Object get();
}
