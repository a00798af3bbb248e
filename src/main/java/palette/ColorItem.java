package palette;

/**
 * One color of a color palette.
 */
public class ColorItem {

    private final int color;

    public ColorItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
