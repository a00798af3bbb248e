package biz.renvania.sysadslib.a;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * One native ad slot: loads an AdMob native ad for its unit and keeps the latest one.
 */
public class NativeAdSlot {
    protected final Activity activity;
    protected final String adUnitId;
    private NativeAd nativeAd;
    private long minReloadIntervalMs;
    private long lastLoadTime;
    private boolean loading;
    private boolean destroyed;

    public NativeAdSlot(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Loads a new ad unless one is loading, or one was loaded less than the interval set with
     * {@link #setMinReloadInterval(long)} ago.
     */
    public void load() {
        if (destroyed || loading) {
            return;
        }
        if (nativeAd != null && SystemClock.elapsedRealtime() - lastLoadTime < minReloadIntervalMs) {
            return;
        }
        loading = true;
        AdLoader loader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(ad -> {
                    loading = false;
                    if (destroyed) {
                        ad.destroy();
                        return;
                    }
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    lastLoadTime = SystemClock.elapsedRealtime();
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                        loading = false;
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets how long a loaded ad is kept before {@link #load()} replaces it.
     */
    public void setMinReloadInterval(long intervalMs) {
        this.minReloadIntervalMs = intervalMs;
    }

    /**
     * Destroys the held ad; the slot loads nothing afterwards.
     */
    public void destroy() {
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
