// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.AdLoadCallback; the SDK is not served.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
