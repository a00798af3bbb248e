package mobi.alriro.ffplayerlib.core;

/**
 * Export resolution, lowest first: value is the short side of the output in pixels.
 */
public enum ShapeControl {
    P480(480),
    P540(540),
    P720(720),
    P1080(1080),
    P1440(1440),
    P2160(2160);

    public final int value;

    ShapeControl(int value) {
        this.value = value;
    }
}
