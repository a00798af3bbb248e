/*
 * Declares the ad-handling contract for interstitial, rewarded, banner, native and splash ads,
 * plus listener setup, release and status queries. The two static methods forward to AdManager4,
 * so getting an instance and initializing both go through that class rather than through an
 * implementation of this interface.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

public interface AdManager {

    static AdManager getInstance() { return AdManager4.getInstance(); }
    /**
     * Passes the application, both callbacks and the test-mode flag to AdManager4.initialize
     * unchanged.
     */
    static void initialize(Application application, Runnable onInitialized, Runnable onFailed, boolean testMode) { AdManager4.initialize(application, onInitialized, onFailed, testMode); }
    void init(Context context);
    boolean shouldPreload();
    void preload(Context context);
    void show(Context context);
    boolean showInterstitial(Activity activity, AdCallback callback);
    boolean showInterstitial(Activity activity, ads.InterListener listener);
    boolean showRewarded(RewardedListener listener);
    void showBanner(ViewGroup container, AdManager4.AdFailCallback failCallback);

    /**
     * This is a different type from AdManager4.AdCallback, which showSplashAd takes, so the two
     * are not interchangeable.
     */
    interface AdCallback { void onClose(); void onAdFailed(); }
    interface RewardedListener { void rewardedGet(); void adHidden(); }

    void setAdListener(AdManager4.AdEvent adListener);
    void setCallback(AdManager4.AdDismissListener callback);
    void setRewardListener(AdManager4.AdRewardListener rewardListener);
    void release();

    void showBannerAd(ViewGroup container, Activity activity, AdManager4.AdFailCallback failCallback, AdManager4.AdDismissListener dismissListener);
    void loadBannerAd(ViewGroup container, int width, int height, int adSize, AdManager4.AdFailCallback failCallback);

    void loadNativeAd(String name, ViewGroup container, int width, int height, int adSize, AdManager4.AdFailCallback failCallback);
    void showNativeAd(ViewGroup container, AdManager4.AdFailCallback failCallback);

    boolean showSplashAd(Activity activity, AdManager4.AdCallback adCallback);
    boolean canShowAd(AdManager4.AdRequest2 request);
    boolean hasAdReady(Activity activity);
    void hideAd();

    boolean isVipUser();
    boolean isAdShowing();
    boolean isAdEnabled();
    int getAdType();
}
