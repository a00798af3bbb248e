package nativead;

/**
 * A native banner ad of the share screen; the share screen only keeps a reference to it.
 */
public class NativeBannerAd {
}
