// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback; the SDK is not served.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
