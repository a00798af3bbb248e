/*
 * A single no-argument hook; implementers put their refresh work inside update.
 */
package align;

/**
 * 轨道缩略行重建之后的回调，用来按新的位置刷新对齐和界面
 */
public interface AlignCallback {
    void update();
}
