/*
 * Holds an overlay's asset path, pixel size and float offsets. path has no setter here, so only
 * subclasses set it, as ChildLayout does when loading. ChildLayout rounds the offsets to
 * whole-pixel margins.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * An image laid over the player: its asset path, its size and its offset.
 */
public class PlayerInfo {

    protected String path;
    protected int width;
    protected int height;
    /**
     * The offsets are floats; 12.5 rounds to a 13 px margin in ChildLayout.
     */
    protected float offsetX;
    protected float offsetY;

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
