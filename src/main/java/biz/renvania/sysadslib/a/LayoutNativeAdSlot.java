package biz.renvania.sysadslib.a;

import android.app.Activity;

/**
 * A native ad slot drawn with its own layout.
 */
public class LayoutNativeAdSlot extends NativeAdSlot {
    protected final int layoutId;
    protected final boolean showMedia;

    public LayoutNativeAdSlot(Activity activity, String adUnitId, int layoutId, boolean showMedia) {
        super(activity, adUnitId);
        this.layoutId = layoutId;
        this.showMedia = showMedia;
    }
}
