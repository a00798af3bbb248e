package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import billing.BillingController;

/**
 * Places loaded AdMob native ads into their containers, one ad held at a time.
 */
public class AdManager2 {
    private NativeAd currentAd;

    /**
     * Shows the native ad in the container unless the user is VIP or the container is gone; an
     * ad that is not shown is destroyed and onFailed runs.
     */
    public static void showNativeAdIfAllowed(AdManager2 manager, AdManager4.AdFailCallback onFailed, ViewGroup container, NativeAd nativeAd) {
        if (container == null || BillingController.getInstance().isVipUser()) {
            nativeAd.destroy();
            if (onFailed != null) {
                onFailed.onFailed();
            }
            return;
        }
        if (manager.currentAd != null && manager.currentAd != nativeAd) {
            manager.currentAd.destroy();
        }
        manager.currentAd = nativeAd;
        NativeAdView adView = new NativeAdView(container.getContext());
        adView.setNativeAd(nativeAd);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
