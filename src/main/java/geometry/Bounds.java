/*
 * Immutable integer rectangle: the constructor fixes x, y, width and height and only getters
 * follow, so a Bounds can't be changed once built.
 */
package geometry;

/**
 * 边界
 *
 */
public class Bounds {

    /** 边界X位置 */
    private int x;
    /** 边界Y位置 */
    private int y;
    /** 边界宽度 */
    private int width;
    /** 边界高度 */
    private int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** 获取边界高度 */
    public int getHeight() {
        return height;
    }

    /** 获取边界X位置
     */
    public int getX() {
        return x;
    }

    /** 获取边界Y位置
     */
    public int getY() {
        return y;
    }

    /** 获取边界宽度 */
    public int getWidth() {
        return width;
    }
}
