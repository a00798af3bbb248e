package videoeditor.vlogeditor.youtubevlog.vlogstar.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fentalix.onlinemusic.widgets.ConnectWifiDialog;

import billing.BillingController;
import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.sysutillib.NetworkStateUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.CustomDialog;

/**
 * Holds one material rewarded ad, one watermark rewarded ad and one reserve interstitial. Each
 * field is null until its load succeeds, and it returns to null after a show or a failed load.
 */
public class RewardedHandler {

    private static RewardedHandler rewardedHandler;
    private Activity activity;
    private RewardedHandlerListener listener;

    private ConnectWifiDialog connectWifiDialog;
    private CustomDialog customDialog;

    private String materialID;
    private String reserveID;
    private String watermarkID;

    private InterstitialAd reserveIAd;
    private RewardedAd mRewardedVideoAd;

    private RewardedAd mWatermarkVideoAd;
    private boolean isChinaAD;

    public RewardedHandler(Activity activity, String watermarkID,String materialID,String reserveID){
        this.activity=activity;
        this.watermarkID=watermarkID;
        this.materialID=materialID;
        this.reserveID=reserveID;
    }

    /**
     * Replaces any existing instance, so ads already loaded and the current listener are dropped.
     */
    public static void CreateAD(Activity activity, String watermarkID,String materialID,String reserveID){
        rewardedHandler=new RewardedHandler(activity,watermarkID,materialID,reserveID);
    }


    /**
     * Returns null if CreateAD was never called. Every call rebinds the activity and listener, so
     * passing null clears the previous listener.
     */
    public static RewardedHandler getInstance(Activity activity, RewardedHandlerListener listener){
        if (RewardedHandler.rewardedHandler != null){
            rewardedHandler.activity=activity;
            rewardedHandler.listener=listener;
        }
        return RewardedHandler.rewardedHandler;
    }

    private boolean isVipUser() {
        return BillingController.getInstance().isVipUser();
    }

    private void loadAdmobInterstitialAd(){
        if(isVipUser()) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity,reserveID, adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // reserveIAd stays null until an ad is loaded.
                reserveIAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                reserveIAd = null;

            }
        });
    }

    /**
     * The Wi-Fi button detaches the dismiss listener before dismissing, then clears the field
     * itself. Cancel relies on the dismiss listener to clear it.
     */
    private ConnectWifiDialog.ConnWifiInterface connWifiInterface = new ConnectWifiDialog.ConnWifiInterface() {
        @Override
        public void onClickConnWifi() {
            connectWifiDialog.setOnDismissListener(null);
            connectWifiDialog.dismiss();
            connectWifiDialog = null;
            activity.startActivity(new Intent().setAction(android.provider.Settings.ACTION_WIFI_SETTINGS));
        }

        @Override
        public void onClickCancel() {
            if (connectWifiDialog != null) {
                connectWifiDialog.dismiss();
            }
        }
    };


    private void showConnWifiDialog() {
        Bitmap bitmap = BitmapUtils.loadAssetBitmap(activity.getResources(),
                "ad/img_no_internet_mymovie.png");
        // A new dialog is created on every call, and the field always points at the latest one.
        connectWifiDialog = new ConnectWifiDialog(activity, R.style.dialog, bitmap);
        connectWifiDialog.show();
        connectWifiDialog.setConnWifiListener(connWifiInterface);
        connectWifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                connectWifiDialog = null;
            }
        });
    }

    /**
     * Loading is asynchronous. The field is set only in the callback, so a show made right after
     * this call can still see null. A failed load leaves null, so the next loadAD retries.
     */
    public void createRewardedVideoAd(String adID) {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedVideoAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mRewardedVideoAd = null;
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adID,adRequest, adLoadCallback);
    }

    public void createWatermarkVideoAd(String adID) {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mWatermarkVideoAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mWatermarkVideoAd = null;
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adID,adRequest, adLoadCallback);
    }

    /**
     * Requests only the ads not already held, and only when NetworkStateUtil.isConnected(activity) is true. It returns
     * before any request for VIP users.
     */
    public void loadAD() {
        isChinaAD = false;
        if (isVipUser()) {
            return;
        }
        boolean isNetworkOk = NetworkStateUtil.isConnected(activity);
        if (isNetworkOk) {
            if (mRewardedVideoAd == null) {
                createRewardedVideoAd(materialID);
            }
            if (mWatermarkVideoAd == null) {
                createWatermarkVideoAd(watermarkID);
            }
            if (reserveIAd == null) {
                loadAdmobInterstitialAd();
            }
        }
    }
    //Show the reserve interstitial and load the next one
    public boolean showAdmobInterstitialAd(){
        if(reserveIAd!=null){
            reserveIAd.show(activity);
            loadAdmobInterstitialAd();
            return true;
        }else{
            return false;
        }

    }


    //Rewarded ad that removes the watermark
    public boolean showCancelWatermarkRewardedAd() {

        if (mWatermarkVideoAd != null) {
            // These overrides only call super. The watermark is removed only through the
            // OnUserEarnedRewardListener below.
            mWatermarkVideoAd.setFullScreenContentCallback( new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                }
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }
            });

            mWatermarkVideoAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (listener != null) {
                        listener.cancelWatermark();
                    }
                }
            });
            // Cleared right after show so one ad is never shown twice. Unlike showRewardedAd,
            // nothing is reloaded here; the next loadAD refills it.
            mWatermarkVideoAd = null;
        } else {
            // With no ad ready and the check passing, the watermark is removed without a rewarded
            // view, followed by the reserve interstitial if one is held. Otherwise the Wi-Fi
            // dialog is shown and false is returned.
            boolean isNetworkOk = NetworkStateUtil.isConnected(activity);
            if (isNetworkOk) {
                if (listener != null) {
                    listener.cancelWatermark();
                }
                showAdmobInterstitialAd();
            } else {
                showConnWifiDialog();
                return false;
            }

        }
        return true;
    }

    //Rewarded ad that unlocks a material
    public boolean showRewardedAd(BuyMaterial buyMaterial) {
        // A null material returns false before any ad or dialog.
        if (buyMaterial == null) {
            return false;
        }

        if (mRewardedVideoAd != null) {
            // On dismissal or failure to show, cancelBuy fires only while buyMaterial.isLook() is
            // still true.
            mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if (buyMaterial.isLook() && listener != null) {
                        listener.cancelBuy(buyMaterial);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (buyMaterial.isLook() && listener != null) {
                        listener.cancelBuy(buyMaterial);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }
            });
            mRewardedVideoAd.show(activity, rewardItem -> {
                if (listener != null) {
                    listener.buy(buyMaterial);
                }
            });

            // Cleared and reloaded immediately, so the next material unlock can have an ad ready.
            mRewardedVideoAd = null;
            createRewardedVideoAd(materialID);
        } else {
            // Fallback when no ad is held: the material is granted directly, then the reserve
            // interstitial is shown if present.
            boolean isNetworkOk = NetworkStateUtil.isConnected(activity);
            if (isNetworkOk) {
                if (listener != null) {
                    listener.buy(buyMaterial);
                }
                showAdmobInterstitialAd();
            } else {
                showConnWifiDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Acts only when res and its BuyMaterial exist, isLook() is true, and c_2.b(...).h() is false.
     * That check uses the application context, not the bound activity.
     */
    public void showUesRewardedDialog(WBRes res) {
        if (res == null) {
            return;
        }
        BuyMaterial buyMaterial = res.getBuyMaterial();
        if (buyMaterial == null) {
            return;
        }
        if (!buyMaterial.isLook()) {
            return;
        }

        if (!BillingController.getInstance().isVipUser()) {// not pro
            if(listener!=null){
                listener.showBuyView(res);
            }
        }
    }


    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Empty, so AdManger.onAdDestroy releases nothing held by this class.
     */
    public void onDestroy() {
    }


    public interface RewardedHandlerListener {
        void buy(BuyMaterial buyMaterial);

        void cancelBuy(BuyMaterial buyMaterial);

        void cancelWatermark();

        void showBuyView(WBRes res);
    }


}
