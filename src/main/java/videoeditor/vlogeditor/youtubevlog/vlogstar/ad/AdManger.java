package videoeditor.vlogeditor.youtubevlog.vlogstar.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import biz.renvania.sysadslib.a.NativeAdSlot;
import biz.renvania.sysadslib.a.GalleryNativeAdSlot;
import biz.renvania.sysadslib.a.LayoutNativeAdSlot;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SysConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Process-wide singleton holding the native ad slots and the shared RewardedHandler. The Activity
 * from the first getInstance call is kept for the life of the instance.
 */
public class AdManger {


    private static AdManger adManger;

    private NativeAdSlot shareNativeAD;
    private NativeAdSlot galleryNativeAD;
    private RewardedHandler rewardedHandler;

    private Activity activity;

    private Handler handler=new Handler();


    private AdManger(Activity activity){
        this.activity=activity;

        // CreateAD must run before getInstance, because RewardedHandler.getInstance returns null
        // until the static instance exists. The argument order is watermark, material, reserve.
        RewardedHandler.CreateAD(activity, "ca-app-pub-0000000000000000/0000000001","ca-app-pub-0000000000000000/0000000002","ca-app-pub-0000000000000000/0000000003");
        rewardedHandler=RewardedHandler.getInstance(activity,null);


        galleryNativeAD = new GalleryNativeAdSlot(activity, "ca-app-pub-0000000000000000/0000000004");
        shareNativeAD = new LayoutNativeAdSlot(activity, "ca-app-pub-0000000000000000/0000000005", R.layout.layout_admob_native, false);
        shareNativeAD.setMinReloadInterval(40000L);

        // The ad objects above are built even for VIP users, so the getters never return null.
        // Only SDK initialization and loading are skipped.
        if(!isVipUser()){
            AudienceNetworkAds.initialize(activity);

            MobileAds.initialize(activity,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        if(!billing.BillingController.getInstance().isVipUser()){
                            loadAD();
                        }
                        loadAD();
                    }
                });
            // This rating cap is applied only when SysConfig.isGermany is set, and only outside
            // the VIP branch.
            if(SysConfig.isGermany){
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setMaxAdContentRating("T")
                        .build());
            }
        }

    }

    /**
     * The activity argument matters only on the first call. Later calls return the existing
     * instance and ignore it.
     */
    public static AdManger getInstance(Activity activity){
        if(adManger==null){
            adManger=new AdManger(activity);
        }
        return adManger;
    }

    private boolean isVipUser() {
        return billing.BillingController.getInstance().isVipUser();
    }




    public NativeAdSlot getGalleryNativeAD()
    {
        return galleryNativeAD;
    }


    public NativeAdSlot getShareNativeAD(){
        return shareNativeAD;
    }

    private boolean isShaowIntered=false;
    public boolean isShaowIntered()
    {
        return isShaowIntered;
    }

    /**
     * This is a no-op for VIP users. It loads only the gallery native ad and the rewarded ads; the
     * share ad is loaded through loadShareNativeAD.
     */
    public void loadAD(){
        if(isVipUser()) return;
        Log.i("MyData","loadAD ...");

        galleryNativeAD.load();
        rewardedHandler.loadAD();
    }

    public void loadShareNativeAD(){
        if(isVipUser()) return;
        if(shareNativeAD != null)
            shareNativeAD.load();
    }


    public void onAdDestroy(){

        if(shareNativeAD != null)
            shareNativeAD.destroy();
        if(galleryNativeAD != null)
            galleryNativeAD.destroy();
        if(rewardedHandler!=null){
            rewardedHandler.onDestroy();
        }
    }

    public interface InsertCloseListener{
        void onClose();
    }

}
