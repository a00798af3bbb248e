/*
 * A plain tag with no data or behavior beyond its two constants.
 */
package linechange;

/**
 * 移动线越过阈值时对一组线段的操作：加入或移除
 */
public enum LineChangeType {
    ADD,
    DEL
}
