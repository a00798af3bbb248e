// Stand-in for the Google Mobile Ads SDK (AdMob) interface com.google.android.gms.ads.OnUserEarnedRewardListener; the SDK is not served.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
