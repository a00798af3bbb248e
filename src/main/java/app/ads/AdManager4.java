package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;

import ads.AdContract;
import ads.AdmobConfig;
import ads.InterListener;
import ads.MaxAdConfig;
import biz.renvania.sysadslib.lib.MaxAppOpenManager;
import billing.BillingController;

/**
 * The app's ad manager: an interstitial and a rewarded ad kept loaded, banners and native ads
 * shown in given containers, and the app-open ad. VIP users get no ads. Null until
 * {@link #initialize} has been called.
 */
public class AdManager4 implements AdManager {
    public static final int AD_TYPE_NONE = 0;
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_REWARDED = 2;

    public interface AdFailCallback {
        void onFailed();
    }

    public interface AdDismissListener {
        void onDismiss();
    }

    public interface AdRewardListener {
        void onReward();
    }

    public interface LoadListener {
        void onLoaded();
    }

    /**
     * Told when a full-screen ad is shown or closed.
     */
    public interface AdEvent {
        void onAdShowed(int adType);

        void onAdClosed(int adType);
    }

    public interface AdListener {
        void onClosed();

        void onFailed();

        void onShowed();
    }

    /**
     * What a caller wants to show; no fields are needed yet.
     */
    public static final class AdRequest2 {
    }

    /**
     * Placement settings of a native ad; no fields are needed yet.
     */
    public static final class AdParams {
    }

    private static AdManager4 instance;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private boolean initialized;

    private InterstitialAd interstitialAd;
    private boolean interstitialLoading;
    private RewardedAd rewardedAd;
    private boolean rewardedLoading;
    private MaxAppOpenManager appOpenManager;

    private AdEvent adEvent;
    private AdDismissListener dismissListener;
    private AdRewardListener rewardListener;
    private LoadListener loadListener;
    private AdDismissListener pendingInterstitialListener;
    private int showingType = AD_TYPE_NONE;

    private AdView bannerView;
    private MaxNativeAdLoader nativeAdLoader;

    private AdManager4(Application application) {
        this.application = application;
        AdContract.init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public static AdManager4 getInstance() {
        return instance;
    }

    /**
     * Creates the manager and starts the ad SDKs. onInitialized runs on the main thread once they
     * are ready; onFailed runs there instead if they cannot start.
     */
    public static void initialize(Application application, Runnable onInitialized, Runnable onFailed, boolean testMode) {
        synchronized (AdManager4.class) {
            if (instance == null) {
                instance = new AdManager4(application);
            }
        }
        instance.startSdks(onInitialized, onFailed);
    }

    private void startSdks(Runnable onInitialized, Runnable onFailed) {
        try {
            MobileAds.initialize(application, status -> AppLovinSdk.getInstance(application).initializeSdk(configuration -> {
                initialized = true;
                String appOpenId = MaxAdConfig.getAppOpenId();
                if (appOpenManager == null && appOpenId != null) {
                    appOpenManager = new MaxAppOpenManager(application, appOpenId);
                }
                preload(application);
                if (onInitialized != null) {
                    onInitialized.run();
                }
            }));
        } catch (RuntimeException e) {
            if (onFailed != null) {
                handler.post(onFailed);
            }
        }
    }

    @Override
    public boolean isVipUser() {
        return BillingController.getInstance().isVipUser();
    }

    @Override
    public boolean isAdEnabled() {
        return initialized && !isVipUser();
    }

    @Override
    public boolean isAdShowing() {
        return showingType != AD_TYPE_NONE;
    }

    @Override
    public int getAdType() {
        return showingType;
    }

    @Override
    public void setAdListener(AdEvent adListener) {
        this.adEvent = adListener;
    }

    @Override
    public void setCallback(AdDismissListener callback) {
        this.dismissListener = callback;
    }

    @Override
    public void setRewardListener(AdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    // ---- loading ----

    /**
     * Starts the ad SDKs if they are not running yet (for instance once consent has been given);
     * ads are loaded as soon as they are ready.
     */
    @Override
    public void init(Context context) {
        if (!initialized) {
            startSdks(null, null);
        }
    }

    @Override
    public boolean shouldPreload() {
        return isAdEnabled() && (interstitialAd == null && !interstitialLoading || rewardedAd == null && !rewardedLoading);
    }

    @Override
    public void preload(Context context) {
        if (!isAdEnabled()) {
            return;
        }
        loadInterstitial(context);
        loadRewarded(context);
    }

    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    @Override
    public boolean hasAdReady(Activity activity) {
        return isAdEnabled() && interstitialAd != null;
    }

    @Override
    public boolean canShowAd(AdRequest2 request) {
        return isAdEnabled() && !isAdShowing();
    }

    private void loadInterstitial(Context context) {
        if (interstitialAd != null || interstitialLoading) {
            return;
        }
        String unitId = AdmobConfig.getInterstitialId();
        if (unitId == null) {
            unitId = MaxAdConfig.getInterstitialId();
        }
        if (unitId == null) {
            unitId = MaxAdConfig.getReserveInterstitialId();
        }
        interstitialLoading = true;
        InterstitialAd.load(context.getApplicationContext(), unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialLoading = false;
                interstitialAd = ad;
                LoadListener listener = loadListener;
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialLoading = false;
                interstitialAd = null;
            }
        });
    }

    private void loadRewarded(Context context) {
        if (rewardedAd != null || rewardedLoading) {
            return;
        }
        rewardedLoading = true;
        RewardedAd.load(context.getApplicationContext(), AdmobConfig.getRewardedId(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedLoading = false;
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedLoading = false;
                rewardedAd = null;
            }
        });
    }

    // ---- full-screen ads ----

    /**
     * Shows the loaded interstitial in the activity. Returns false, and calls nothing, when the
     * user is VIP, no ad is loaded or the activity is gone; otherwise exactly one of onClosed and
     * onFailed follows. A new interstitial is loaded after each show.
     */
    public boolean showInterstitial(Activity activity, AdListener listener) {
        InterstitialAd ad = interstitialAd;
        if (!isAdEnabled() || ad == null || activity == null || activity.isFinishing() || isAdShowing()) {
            return false;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                showingType = AD_TYPE_INTERSTITIAL;
                if (adEvent != null) {
                    adEvent.onAdShowed(AD_TYPE_INTERSTITIAL);
                }
                if (listener != null) {
                    listener.onShowed();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showingType = AD_TYPE_NONE;
                if (adEvent != null) {
                    adEvent.onAdClosed(AD_TYPE_INTERSTITIAL);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showingType = AD_TYPE_NONE;
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        ad.show(activity);
        loadInterstitial(activity);
        return true;
    }

    @Override
    public boolean showInterstitial(Activity activity, AdCallback callback) {
        return showInterstitial(activity, new AdListener() {
            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onShowed() {
            }
        });
    }

    @Override
    public boolean showInterstitial(Activity activity, InterListener interListener) {
        return showInterstitial(activity, new AdListener() {
            @Override
            public void onClosed() {
                if (interListener != null) {
                    interListener.onDismissedFullScreenContent();
                }
            }

            @Override
            public void onFailed() {
                if (interListener != null) {
                    interListener.onAdFailedToShowFullScreenContent();
                }
            }

            @Override
            public void onShowed() {
            }
        });
    }

    @Override
    public boolean showSplashAd(Activity activity, AdCallback adCallback) {
        return showInterstitial(activity, adCallback);
    }

    /**
     * Shows the interstitial in the resumed activity and calls listener once it has closed or
     * failed. A null listener drops the one still waiting from an earlier call.
     */
    public void showInterstitial(AdDismissListener listener) {
        pendingInterstitialListener = listener;
        if (listener == null) {
            return;
        }
        showInterstitial(resumedActivity.get(), new AdListener() {
            @Override
            public void onClosed() {
                notifyPending(listener);
            }

            @Override
            public void onFailed() {
                notifyPending(listener);
            }

            @Override
            public void onShowed() {
            }
        });
    }

    private void notifyPending(AdDismissListener listener) {
        if (pendingInterstitialListener == listener) {
            pendingInterstitialListener = null;
            listener.onDismiss();
        }
    }

    /**
     * True when no interstitial should be waited for: VIP users, ads not ready, or none loaded.
     */
    public boolean shouldSkipInterstitial() {
        return !isAdEnabled() || interstitialAd == null || isAdShowing();
    }

    /**
     * Shows the loaded rewarded ad in the resumed activity. rewardedGet follows when the user has
     * earned the reward and adHidden when the ad closes. Returns false when none can be shown.
     */
    @Override
    public boolean showRewarded(RewardedListener listener) {
        RewardedAd ad = rewardedAd;
        Activity activity = resumedActivity.get();
        if (!initialized || ad == null || activity == null || isAdShowing()) {
            return false;
        }
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                showingType = AD_TYPE_REWARDED;
                if (adEvent != null) {
                    adEvent.onAdShowed(AD_TYPE_REWARDED);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showingType = AD_TYPE_NONE;
                if (adEvent != null) {
                    adEvent.onAdClosed(AD_TYPE_REWARDED);
                }
                if (listener != null) {
                    listener.adHidden();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showingType = AD_TYPE_NONE;
                if (listener != null) {
                    listener.adHidden();
                }
            }
        });
        ad.show(activity, rewardItem -> {
            if (rewardListener != null) {
                rewardListener.onReward();
            }
            if (listener != null) {
                listener.rewardedGet();
            }
        });
        loadRewarded(activity);
        return true;
    }

    /**
     * Lets the app-open ad show now, if one is ready.
     */
    @Override
    public void show(Context context) {
        if (appOpenManager != null && isAdEnabled()) {
            appOpenManager.onStart();
        }
    }

    // ---- banners and native ads ----

    /**
     * Loads a banner into the container. onFailed runs when no banner can be shown (VIP users
     * included); onLoaded runs once it is in place. Both run on the main thread.
     */
    public void showBanner(ViewGroup container, Activity activity, AdFailCallback onFailed, AdDismissListener onLoaded) {
        showBanner(AdmobConfig.getBannerId(), container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, onFailed, onLoaded);
    }

    @Override
    public void showBanner(ViewGroup container, AdFailCallback failCallback) {
        showBanner(container, null, failCallback, null);
    }

    @Override
    public void showBannerAd(ViewGroup container, Activity activity, AdFailCallback failCallback, AdDismissListener dismissListener) {
        showBanner(container, activity, failCallback, dismissListener);
    }

    @Override
    public void loadBannerAd(ViewGroup container, int width, int height, int adSize, AdFailCallback failCallback) {
        showBanner(AdmobConfig.getBannerId(), container, width, height, 0, failCallback, null);
    }

    /**
     * A banner of the given unit, laid out width x height over backgroundColor (0 keeps the
     * container's background).
     */
    public void showBanner(String adUnitId, ViewGroup container, int width, int height, int backgroundColor, Runnable onFailed) {
        showBanner(adUnitId, container, width, height, backgroundColor, onFailed == null ? null : onFailed::run, null);
    }

    /**
     * A bottom-style native ad filling the container as a banner would.
     */
    public void showBanner(ViewGroup container, int width, int height, int backgroundColor, AdFailCallback onFailed) {
        loadNative(MaxAdConfig.NATIVE_STYLE_BOTTOM, container, width, height, backgroundColor, onFailed);
    }

    private void showBanner(String adUnitId, ViewGroup container, int width, int height, int backgroundColor,
                            AdFailCallback onFailed, AdDismissListener onLoaded) {
        if (container == null) {
            return;
        }
        if (!isAdEnabled()) {
            fail(onFailed);
            return;
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        Context context = container.getContext();
        AdView adView = new AdView(context);
        bannerView = adView;
        adView.setAdUnitId(adUnitId);
        int widthDp = (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp));
        adView.setAdListener(new AdListener2(onFailed, onLoaded, container));
        container.removeAllViews();
        if (backgroundColor != 0) {
            container.setBackgroundColor(backgroundColor);
        }
        container.addView(adView, new ViewGroup.LayoutParams(width, height));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private final class AdListener2 extends com.google.android.gms.ads.AdListener {
        private final AdFailCallback onFailed;
        private final AdDismissListener onLoaded;
        private final ViewGroup container;

        AdListener2(AdFailCallback onFailed, AdDismissListener onLoaded, ViewGroup container) {
            this.onFailed = onFailed;
            this.onLoaded = onLoaded;
            this.container = container;
        }

        @Override
        public void onAdLoaded() {
            container.setVisibility(View.VISIBLE);
            if (onLoaded != null) {
                onLoaded.onDismiss();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            container.removeAllViews();
            if (onFailed != null) {
                onFailed.onFailed();
            }
        }
    }

    /**
     * Loads a native ad of the default layout into the container, width x height over
     * backgroundColor. onFailed runs when none can be shown (VIP users included).
     */
    public void showAdInView(ViewGroup container, int width, int height, int backgroundColor, AdFailCallback onFailed) {
        loadNative(MaxAdConfig.NATIVE_STYLE_DEFAULT, container, width, height, backgroundColor, onFailed);
    }

    @Override
    public void loadNativeAd(String name, ViewGroup container, int width, int height, int adSize, AdFailCallback failCallback) {
        loadNative(adSize, container, width, height, 0, failCallback);
    }

    @Override
    public void showNativeAd(ViewGroup container, AdFailCallback failCallback) {
        loadNative(MaxAdConfig.NATIVE_STYLE_DEFAULT, container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, failCallback);
    }

    private void loadNative(int style, ViewGroup container, int width, int height, int backgroundColor, AdFailCallback onFailed) {
        if (container == null) {
            return;
        }
        MaxNativeAdView adView = isAdEnabled() ? MaxAdConfig.createNativeAdView(style) : null;
        if (adView == null) {
            fail(onFailed);
            return;
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        nativeAdLoader = new MaxNativeAdLoader(MaxAdConfig.getNativeId(style), container.getContext());
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                container.removeAllViews();
                if (backgroundColor != 0) {
                    container.setBackgroundColor(backgroundColor);
                }
                container.addView(nativeAdView, new ViewGroup.LayoutParams(width, height));
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                fail(onFailed);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                AdContract contract = AdContract.getInstance();
                if (contract != null) {
                    contract.recordAdClick();
                }
            }
        });
        nativeAdLoader.loadAd(adView);
    }

    private void fail(AdFailCallback onFailed) {
        if (onFailed != null) {
            handler.post(onFailed::onFailed);
        }
    }

    @Override
    public void hideAd() {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Drops the banner, the native loader and every listener; loaded full-screen ads are kept.
     */
    @Override
    public void release() {
        if (bannerView != null) {
            bannerView.destroy();
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView = null;
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        adEvent = null;
        dismissListener = null;
        rewardListener = null;
        loadListener = null;
        pendingInterstitialListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
