package mobi.alriro.ffplayerlib.core;

/**
 * Output size of a re-encoded clip: size is its short side in pixels.
 */
public enum VideoDpi {
    DPI_480(480),
    DPI_560(560),
    DPI_640(640),
    DPI_720(720),
    DPI_960(960),
    DPI_1080(1080);

    public final int size;

    VideoDpi(int size) {
        this.size = size;
    }
}
