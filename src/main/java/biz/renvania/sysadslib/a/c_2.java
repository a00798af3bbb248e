package biz.renvania.sysadslib.a;

import android.app.Activity;

/**
 * The gallery's native ad slot.
 */
public class c_2 extends NativeAdSlot {
    public c_2(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
