package videoeditor.vlogeditor.youtubevlog.vlogstar.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * The editor's rewarded ads. A locked material first opens the buy view; watching an ad to the
 * end then unlocks that material once (buy), leaving early keeps it locked (cancelBuy). An ad
 * watched for the watermark removes it (cancelWatermark) and is told to the reward listeners.
 */
public class RewardedAdHandler {

    public interface BuyListener {
        void buy(BuyMaterial buyMaterial);

        void cancelBuy(BuyMaterial buyMaterial);

        void cancelWatermark();

        void showBuyView(WBRes res);
    }

    public interface AdLoadListener {
        void onLoadSuccess();

        void onLoadError();
    }

    /**
     * Told when an ad watched for the watermark has earned its reward.
     */
    public interface RewardListener {
        void onRewarded();
    }

    private static RewardedAdHandler instance;

    private Activity activity;
    private final List<BuyListener> buyListeners = new ArrayList<>();
    private final List<RewardListener> rewardListeners = new ArrayList<>();
    private final List<Runnable> pendingResults = new ArrayList<>();
    private boolean paused;

    private RewardedAdHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the handler for this activity, replacing one left from an earlier activity.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new RewardedAdHandler(activity);
        } else {
            instance.activity = activity;
        }
    }

    /**
     * The handler made by init, or null.
     */
    public static RewardedAdHandler getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Adds a listener; every registered one is told of each result.
     */
    public void addBuyListener(BuyListener buyListener) {
        if (buyListener != null && !buyListeners.contains(buyListener)) {
            buyListeners.add(buyListener);
        }
    }

    public void addRewardListener(RewardListener listener) {
        if (listener != null && !rewardListeners.contains(listener)) {
            rewardListeners.add(listener);
        }
    }

    public void removeRewardListener(RewardListener listener) {
        rewardListeners.remove(listener);
    }

    /**
     * Tells whether rewarded ads can be shown, i.e. the ad manager is ready.
     */
    public void load(AdLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (AdManager.getInstance() != null) {
            listener.onLoadSuccess();
        } else {
            listener.onLoadError();
        }
    }

    /**
     * A locked material was chosen: offers it through the buy view.
     */
    public void showRewardedAd(WBRes res) {
        if (res != null) {
            for (BuyListener listener : new ArrayList<>(buyListeners)) {
                listener.showBuyView(res);
            }
        }
    }

    /**
     * Shows an ad that unlocks the material once when watched to the end.
     */
    public boolean showRewardedAd(BuyMaterial buyMaterial) {
        if (buyMaterial == null) {
            return false;
        }
        final boolean[] rewarded = {false};
        return showAd(new AdManager.RewardedListener() {
            @Override
            public void rewardedGet() {
                rewarded[0] = true;
                deliver(() -> {
                    for (BuyListener listener : new ArrayList<>(buyListeners)) {
                        listener.buy(buyMaterial);
                    }
                });
            }

            @Override
            public void adHidden() {
                if (!rewarded[0]) {
                    deliver(() -> {
                        for (BuyListener listener : new ArrayList<>(buyListeners)) {
                            listener.cancelBuy(buyMaterial);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows an ad that removes the watermark when watched to the end.
     */
    public boolean showRewardedAd() {
        return showAd(new AdManager.RewardedListener() {
            @Override
            public void rewardedGet() {
                deliver(() -> {
                    for (BuyListener listener : new ArrayList<>(buyListeners)) {
                        listener.cancelWatermark();
                    }
                    for (RewardListener listener : new ArrayList<>(rewardListeners)) {
                        listener.onRewarded();
                    }
                });
            }

            @Override
            public void adHidden() {
            }
        });
    }

    private boolean showAd(AdManager.RewardedListener listener) {
        AdManager adManager = AdManager.getInstance();
        return adManager != null && adManager.showRewarded(listener);
    }

    /**
     * Results that come while the activity is paused behind the ad are given on resume.
     */
    private void deliver(Runnable result) {
        if (paused) {
            pendingResults.add(result);
        } else if (activity != null) {
            activity.runOnUiThread(result);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        List<Runnable> results = new ArrayList<>(pendingResults);
        pendingResults.clear();
        for (Runnable result : results) {
            result.run();
        }
    }

    /**
     * Lets go of the activity and the listeners when the editor closes.
     */
    public void release() {
        buyListeners.clear();
        rewardListeners.clear();
        pendingResults.clear();
        activity = null;
        if (instance == this) {
            instance = null;
        }
    }
}
