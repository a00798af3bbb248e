// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.nativead.NativeAd; the SDK is not served.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
