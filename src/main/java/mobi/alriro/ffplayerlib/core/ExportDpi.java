package mobi.alriro.ffplayerlib.core;

/**
 * Export quality: d is the short side of the output in pixels, e the highest bitrate (bit/s)
 * offered for it.
 */
public enum ExportDpi {
    DPI_320(320, 1500000),
    DPI_480(480, 2500000),
    DPI_640(640, 4000000),
    DPI_720(720, 6000000),
    DPI_1080(1080, 12000000);

    public final int d;
    public final int e;

    ExportDpi(int d, int e) {
        this.d = d;
        this.e = e;
    }
}
