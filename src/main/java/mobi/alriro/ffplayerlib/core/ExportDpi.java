package mobi.alriro.ffplayerlib.core;

/**
 * Export quality: size is the short side of the output in pixels, maxBitrate the highest bitrate (bit/s)
 * offered for it.
 */
public enum ExportDpi {
    DPI_320(320, 1500000),
    DPI_480(480, 2500000),
    DPI_640(640, 4000000),
    DPI_720(720, 6000000),
    DPI_1080(1080, 12000000);

    public final int size;
    public final int maxBitrate;

    ExportDpi(int size, int maxBitrate) {
        this.size = size;
        this.maxBitrate = maxBitrate;
    }
}
