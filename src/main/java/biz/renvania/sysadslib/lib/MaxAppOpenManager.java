package biz.renvania.sysadslib.lib;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import ads.AdContract;

/**
 * Shows an app-open ad when the process comes to the foreground, unless the user is VIP or has
 * ad-free credit.
 */
public class MaxAppOpenManager implements LifecycleObserver, MaxAdListener {
    private final MaxAppOpenAd appOpenAd;
    private final Context context;
    private boolean adShown;
    private boolean autoShowEnabled = true;

    public MaxAppOpenManager(Context context, String adUnitId) {
        // Observing the process lifecycle makes onStart fire on each return to the foreground, not
        // per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.context = context;
        appOpenAd = new MaxAppOpenAd(adUnitId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        tryShowAd();
    }

    /**
     * Stops the app-open ads: the process lifecycle is no longer followed.
     */
    public void release() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        autoShowEnabled = false;
    }

    private void tryShowAd() {
        AdContract ec = AdContract.getInstance();
        if (ec == null) {
            return;
        }
        // adShown is never cleared here, so one instance shows at most one ad.
        if (ec.isVipUser() || adShown || ec.getAdFreeCount() > 0) {
            return;
        }
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized()) {
            return;
        }
        if (!autoShowEnabled) {
            return;
        }
        if (appOpenAd.isReady()) {
            appOpenAd.showAd();
            adShown = true;
        } else {
            // With no ad ready, a load is started so a later foreground start can show it.
            appOpenAd.loadAd();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AdContract contract = AdContract.getInstance();
        if (contract == null) {
           return;
        }
        contract.recordAdClick();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads after a failed or closed ad so the next attempt has one ready.
        appOpenAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        appOpenAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {}

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {}

    @Override
    public void onAdDisplayed(MaxAd ad) {}
}
