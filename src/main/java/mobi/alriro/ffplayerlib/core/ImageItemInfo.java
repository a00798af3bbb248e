/*
 * Adds a pixel width and height, both 0 until set, to a gallery item. Both constructors set type
 * to 1 after any super call.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * A picture of the gallery with its pixel size.
 */
public class ImageItemInfo extends MediaItemInfo {

    private int width;
    private int height;

    public ImageItemInfo() {
        type = 1;
    }

    public ImageItemInfo(int id, String title, String displayName, String mimeType, String path, long size) {
        super(id, title, displayName, mimeType, path, size);
        type = 1;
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
}
