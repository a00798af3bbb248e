package biz.renvania.sysadslib.a;

import android.app.Activity;

/**
 * The gallery's native ad slot.
 */
public class GalleryNativeAdSlot extends NativeAdSlot {
    public GalleryNativeAdSlot(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
