// Stand-in for the Google Mobile Ads SDK (AdMob) interface com.google.android.gms.ads.rewarded.RewardItem; the SDK is not served.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
