package videoeditor.vlogeditor.youtubevlog.vlogstar.ad;

import app.ads.AdManager;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * Rewarded ads of the material panels: watching an ad to the end unlocks the chosen material
 * once, which is told to the panel's listener.
 */
public class RewardedAdManager {

    public interface RewardedListener {
        void buy(BuyMaterial buyMaterial);

        void cancelWatermark();

        void showBuyView(WBRes res);
    }

    private static RewardedAdManager instance;

    private RewardedListener rewardedListener;

    public static synchronized RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /**
     * One listener at a time: the panel shown last.
     */
    public void setRewardedListener(RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * Shows an ad for the material of res; false when no ad could be shown.
     */
    public boolean showRewardedAd(WBRes res) {
        if (res == null || res.getBuyMaterial() == null) {
            return false;
        }
        AdManager adManager = AdManager.getInstance();
        if (adManager == null) {
            return false;
        }
        BuyMaterial buyMaterial = res.getBuyMaterial();
        RewardedListener listener = rewardedListener;
        return adManager.showRewarded(new AdManager.RewardedListener() {
            @Override
            public void rewardedGet() {
                if (listener != null) {
                    listener.buy(buyMaterial);
                }
            }

            @Override
            public void adHidden() {
            }
        });
    }
}
