// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.rewarded.RewardedAd; the SDK is not served.
// Loads at once; show() shows nothing and reports shown, impression, the reward and dismissed on the
// main thread, and a second show() of the same ad fails as it does in the SDK.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Unlike the SDK, nothing is fetched or shown, and the request and context are ignored: any
 * non-empty ad unit id loads. A first show with an activity grants the fixed REWARD of amount 1
 * and type "reward" right after the impression, without waiting for the user to watch anything.
 */
public class RewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit id"));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        boolean again = shown;
        shown = true;
        MAIN.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (again || activity == null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, again ? "The ad has already been shown." : "The activity is null."));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(REWARD);
            }
            MAIN.post(() -> {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
