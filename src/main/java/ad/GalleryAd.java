package ad;

/**
 * Native ad slot once shown in the gallery; kept only as the type of a deprecated setting.
 */
public class GalleryAd {
}
