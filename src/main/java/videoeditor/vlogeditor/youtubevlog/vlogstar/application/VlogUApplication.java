/*
 * Sets up the application process. onCreate publishes the application context and the locale,
 * screen-size and network flags into the static configuration holders of other modules, and
 * registers ad unit ids and native ad view factories. It then moves font loading, storage paths,
 * launch counters and billing setup onto a background thread. Ads start separately through
 * iniConsentRequest, which gathers consent and then initializes the ads SDK, with a ten-second
 * fallback for the finish callback. Two lifecycle callbacks track the last resumed activity and a
 * live activity count that releases the AdManager when it reaches zero.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import biz.renvania.directuslib.directus.DirectusRuntimeConfig;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.sysadslib.lib.MaxAppOpenManager;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.fentalix.giphy.Default;
import com.fentalix.giphy.R;
import com.fentalix.giphy.utils.GiphySysConfig;
import com.fentalix.giphy.utils.UITextFont;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.onlinemusic.MusicConfig;
import com.fentalix.onlinemusic.utils.AppMusicContext;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.utils.Network;
import com.fentalix.onlinemusic.view.MusicControllerView;

import billing.BillingController;
import billing.BillingListener;

import common.ContextHolder;

import config.AppConfig;

import flag.FlagConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AdManager;
import ads.AdmobConfig;
import ads.MaxAdConfig;
import app.ads.TypefaceHolder;

import app.edit.FilterKind;

import mobi.alriro.lib.view.image.CircleImageView;
import mobi.alriro.systextlib.src.FontRes;

import org.xutils.x;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.RecommendProActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SysConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.AdInitializer;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VipDialog;

import utils.DensityUtil;
import utils.PrefsHelper;

public class VlogUApplication extends MultiDexApplication {
    /**
     * Each of these typefaces stays null until the background thread started in onCreate assigns
     * it, so code that reads one earlier gets null.
     */
    public static Typeface HomeFont;
    public static Typeface TextFont;
    public static Typeface TimeFont;
    public static Typeface DialogFont;
    public static Typeface ThemeFont;
    public static Typeface TitleTextFont;
    public static Typeface RateDialogTitleFont;
    public static Typeface DialogTitleFont;
    public static Typeface DialogContentFont;
    public static Typeface DialogBtnFont;
    /**
     * Set in onCreate only when the active network reports a mobile connection; the Wi-Fi check
     * that follows clears it again when the active network reports Wi-Fi.
     */
    public static boolean isMobileEnableFlow;
    /**
     * onCreate sets exactly one of these three width classes, based on the screen width thresholds
     * 640 and 720.
     */
    public static boolean isLowPhone;
    public static boolean isHighPhone;
    public static boolean isMediumPhone;
    /**
     * Holds the application context from onCreate onward; PhoneWidth and the native ad view
     * factories read it, so they need onCreate to have run first.
     */
    public static Context context;
    public static boolean use_help = false;
    public static final int RECORD_AUDIO = 546;
    /**
     * APP_OPEN_COUNT is a key inside the SUBSCRIPTION prefs file, and SUBSCRIPTION_LIMIT caps how
     * far the background thread in onCreate keeps raising it.
     */
    public static final String APP_OPEN_COUNT = "APP_OPEN_COUNT";

    public static final int SUBSCRIPTION_LIMIT = 2;
    public static final String SUBSCRIPTION = "subscription_new";
    public static final String SUBSCRIPTION_SHOW_TIME = "subscription_show_time";
    public static final String TIMESTAMP = "timestamp";
    /**
     * Updated on every resume by the first lifecycle callback and never cleared, so it can point
     * at an activity that is already paused or finishing.
     */
    private Activity currentActivity = null;
    /**
     * Incremented on create and decremented on destroy; when it returns to zero the AdManager is
     * released.
     */
    private int activityCount = 0;

    public static int PhoneWidth() {
        return DensityUtil.getScreenWidth(context);
    }
    /**
     * Becomes true inside the AdManager initialization callback; the else branch of
     * initializeAdsSdk checks it to decide whether run can be executed right away.
     */
    private boolean initComplete=false;
    /**
     * Holds a run callback for later; the initialization callback executes it once and clears it
     * to null, so it never runs twice.
     */
    private Runnable adRunnable;
    /**
     * When no AdManager exists yet, starts a worker thread that initializes the mobile ads SDK and
     * then AdManager. The completion callback runs run and any pending adRunnable. The shared
     * AtomicBoolean lets only the first of the completion callback and the ten-second timer thread
     * call onFinish, so onFinish runs at most once and possibly before run. When an AdManager
     * already exists, onFinish is called at once; without onFinish, run is stored in adRunnable.
     * onFinish can run on a background thread.
     */
    private void initializeAdsSdk(Runnable run,Runnable onFinish){

            if(AdManager.getInstance()==null){
                AtomicBoolean hasCall = new AtomicBoolean(false);
                VlogUApplication application=this;
               new Thread(()->{
                   // Fallback: report completion after 10 s even if the SDK has not answered yet
                   new Thread(()->{
                       try {
                           Thread.sleep(10000);
                       } catch (InterruptedException e) {
                       }
                       // compareAndSet flips hasCall from false to true only for the first caller;
                       // if the SDK answered first, this timer returns without calling onFinish.
                       if(onFinish!=null && hasCall.compareAndSet(false,true)) {
                           onFinish.run();
                       }
                   }).start();
                   MobileAds.initialize(getApplicationContext());
                   AdManager.initialize(application, ()->{
                       application.initComplete=true;
                       run.run();
                       if(adRunnable!=null){
                           adRunnable.run();
                           adRunnable = null;
                       }

                       // If the ten-second timer fired first, hasCall is already true, so onFinish
                       // is skipped here while run and adRunnable above still execute.
                       if(onFinish!=null && hasCall.compareAndSet(false,true)) {
                            onFinish.run();
                       }
                   },null,false);
               }).start();
            }else{
                if(initComplete){
                    run.run();
                }
                if(onFinish!=null){
                    onFinish.run();
                }else{
                    adRunnable=run;
                }
            }
    }

    /**
     * Kept as a field so the consent-form callback can ask canRequestAds again after the form
     * closes.
     */
    private ConsentInformation consentInformation;
    /**
     * Decides whether to start ads from the consent state. If consent from an earlier session
     * already allows ad requests, it initializes right away. Otherwise it refreshes consent info
     * and shows the form if one is required. A failed refresh or form, or consent that allows ads,
     * leads to initializeAdsSdk. Consent that still forbids ads skips the SDK and only calls
     * onFinish on a new thread, so run is never executed in that case.
     */
    public void iniConsentRequest(Activity activity,Runnable run,Runnable onFinish){
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        if(consentInformation.canRequestAds()) {
            initializeAdsSdk(run,onFinish);
            return;
        }
        VlogUApplication application=this;
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                ()->{
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("consent log", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                    application.initializeAdsSdk(run,onFinish);
                                    return;
                                }
                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    application.initializeAdsSdk(run,onFinish);
                                    return;
                                }
                                // Consent does not allow ads here, so the SDK is never
                                // initialized; onFinish still runs, off the main thread, so
                                // callers do not wait forever.
                                new Thread(()->{
                                    if(onFinish!=null) {
                                        onFinish.run();
                                    }
                                }).start();
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("consent log", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                    application.initializeAdsSdk(run,onFinish);
                });
    }
    /**
     * Returns false when there is no connectivity service or no active network, for example in
     * airplane mode; otherwise the result depends only on the active network's type.
     */
    public static boolean isMobileEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.getType() ==ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWiFiEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Changes the given list in place and returns that same list. Duplicates are found through
     * equals and hashCode, and afterwards the order follows HashSet iteration, not the original
     * order: [b, a, b] can come back as [a, b]. An empty list stays empty, and a null list makes
     * the HashSet constructor throw.
     */
    public static List removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * From Android P onward, reads the long version code and casts it to int, which keeps only its
     * low 32 bits. Older releases use the int versionCode field. If the package lookup fails, it
     * logs a warning and returns Integer.MAX_VALUE.
     */
    private int resolveVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    ? (int) packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
            return versionCode;
        } catch (Exception error) {
            Log.w("VlogUApplication", "Unable to resolve version code", error);
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolved once, before anything else runs; the provider lambda captures the final int, so
        // it keeps returning this value for the life of the process.
        final int appVersionCode = resolveVersionCode();
        DirectusRuntimeConfig.setVersionCodeProvider(() -> appVersionCode);
        context = getApplicationContext();
        AdInitializer.init(this);

        AppConfig.context = context;
        ContextHolder.context = context;
        AppConfig.appName = context.getString(R.string.app_name);
        // Looks up a font resource by family name and returns null when none is registered, so
        // callers must handle a null typeface for unknown families.
        AppConfig.typefaceProvider = familyName -> {
            FontRes res = mobi.alriro.systextlib.src.FontManager.getInstance(context).getRes(familyName);
            if (res == null) {
                return null;
            }
            return res.createTypeface();
        };
        AppConfig.moduleName = "onlineMusic";
        String language = Locale.getDefault().getLanguage();
        String locationCode = Locale.getDefault().getCountry();
        x.Ext.init(this);
        // Only Simplified Chinese sets the flag: zh with country CN sets it, while zh-TW and zh-HK
        // leave it false.
        if ("zh".equals(language) && !"TW".equals(locationCode) && !"HK".equals(locationCode)) {//简体中文
            SysConfig.isChina = true;
            MusicSysConfig.isChina = true;
        }

        // Matches on language only, so Persian ("fa") turns on the same right-to-left flags as
        // Arabic ("ar").
        if (language.equals("ar") || language.equals("fa")) {
            SysConfig.isArabic = true;
            MusicSysConfig.isArabic = true;
            GiphySysConfig.isArabic=true;
        }

        if ("DE".equals(locationCode)) {
            SysConfig.isGermany = true;
        }

        // Worked examples: a width of 600 is low, 680 is medium, and 720 or more is high, since
        // each test is a strict "less than".
        int mPhoneWidth = DensityUtil.getScreenWidth(context);
        if (mPhoneWidth < 640) {
            isLowPhone = true;
        } else if (mPhoneWidth < 720) {
            isMediumPhone = true;
        } else {
            isHighPhone = true;
        }
        AppConfig.lowPhone = isLowPhone;
        AppConfig.mediumPhone = isMediumPhone;
        if (isMobileEnable(context)) {
            isMobileEnableFlow = true;
            if (isWiFiEnable(context)) {
                isMobileEnableFlow = false;
            }
        }

        // Chained assignment: FilterKind.context gets the context first, and
        // AppMusicContext.context gets the same value.
        AppMusicContext.context = FilterKind.context=context;
        MusicSysConfig.isMymovie = true;
        Network.isMobileEnableFlow(context);
        MusicSysConfig.isVlogu = true;

        MediaFileConfig.context = context;
        MediaFileConfig.COLOR = "348DF7";
        MediaFileConfig.NEXT_COLOR = "ffffff";
        MediaFileConfig.IS_SHOW_MORE=true;
        MediaFileConfig.IS_NEED_EDIT_SCALE = false;
        MediaFileConfig.SHOW_RESOURCE_BY_MONTH = false;
        MediaFileConfig.IS_NEED_SHOW_HEADER = true;
        MediaFileConfig.IS_MY_MOVIE_STYLE = true;
        MediaFileConfig.galleryBottomPadding = DensityUtil.dip2px(context, 88);
        MediaFileConfig.IS_SMALL_FIRST_YEAR_DECORATION=true;

        TrackConfig.setContext(context);
        FlagConfig.enabled = true;
        Default.APP_KEY = "YOUR_GIPHY_API_KEY";

        // Android P and later refuse to share one WebView data directory between processes, so
        // every process other than the main one, whose name equals the package name, gets its own
        // suffix. This must happen before any WebView is created in that process. Any exception is
        // ignored so startup goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    String processName = getProcessName();
                    if (processName != null && !processName.equals(getPackageName())) {
                        WebView.setDataDirectorySuffix(processName);
                    }
                } catch (Exception e) {
                }
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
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
        AdmobConfig.setAdUnitIds(
                "YOUR_ADMOB_AD_UNIT_ID_1",
                "YOUR_ADMOB_AD_UNIT_ID_2",
                "YOUR_ADMOB_AD_UNIT_ID_3",
                "YOUR_ADMOB_AD_UNIT_ID_4",
                "YOUR_ADMOB_AD_UNIT_ID_5"
        );
        MaxAdConfig.setReserveInterstitialId("YOUR_MAX_AD_UNIT_ID_1");
        AdmobConfig.setInterstitialPreloadAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Registers two factories that build native ad views on demand. The first uses the default
        // layout with advertiser and media bindings. The second uses the bottom layout without
        // them, caps the title width with a dimension resource, and clips the icon to a 4 dp
        // radius. Both apply TextFont, which is null until the background thread has loaded it.
        // Every view lookup is null-checked, because a layout may lack a bound view.
        MaxAdConfig.configure("YOUR_MAX_AD_UNIT_ID_2", "YOUR_MAX_AD_UNIT_ID_3", "YOUR_MAX_AD_UNIT_ID_4", "YOUR_MAX_AD_UNIT_ID_5",
                "YOUR_MAX_AD_UNIT_ID_6", "YOUR_MAX_AD_UNIT_ID_7", ()->{
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_max_native_view_default)
                    .setTitleTextViewId(com.fentalix.onlinemusic.R.id.native_ad_title)
                    .setBodyTextViewId(com.fentalix.onlinemusic.R.id.native_ad_social_context)
                    .setAdvertiserTextViewId(R.id.native_ad_sponsored_label)
                    .setIconImageViewId(com.fentalix.onlinemusic.R.id.native_ad_icon)
                    .setMediaContentViewGroupId(com.fentalix.onlinemusic.R.id.native_ad_media)
                    .setOptionsContentViewGroupId(R.id.max_options_view)
                    .setCallToActionButtonId(com.fentalix.onlinemusic.R.id.native_ad_call_to_action)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, VlogUApplication.context);
            TextView titleView = nativeAdView.getTitleTextView();
            if (titleView != null) {
                titleView.setTypeface(TextFont);
            }
            TextView bodyView = nativeAdView.getBodyTextView();
            if (bodyView != null) {
                bodyView.setTypeface(TextFont);
            }
            TextView advertiserLabel = nativeAdView.getAdvertiserTextView();
            if (advertiserLabel != null) {
                advertiserLabel.setTypeface(TextFont);
            }
            TextView callToActionButton = nativeAdView.getCallToActionButton();
            if (callToActionButton != null) {
                callToActionButton.setTypeface(TextFont);
            }
            return nativeAdView;
        },()->{
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_max_native_view_bottom)
                    .setTitleTextViewId(com.fentalix.onlinemusic.R.id.native_ad_title)
                    .setBodyTextViewId(com.fentalix.onlinemusic.R.id.native_ad_social_context)
                    .setIconImageViewId(com.fentalix.onlinemusic.R.id.native_ad_icon)
                    .setOptionsContentViewGroupId(R.id.max_options_view)
                    .setCallToActionButtonId(com.fentalix.onlinemusic.R.id.native_ad_call_to_action)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, VlogUApplication.context);
            TextView titleView = nativeAdView.getTitleTextView();
            if (titleView != null) {
                titleView.setTypeface(TextFont);
                titleView.setMaxWidth((int) context.getResources().getDimension(R.dimen.ad_max_native_view_bottom_max_width));
            }
            TextView bodyView = nativeAdView.getBodyTextView();
            if (bodyView != null) {
                bodyView.setTypeface(TextFont);
            }
            TextView advertiserLabel = nativeAdView.getAdvertiserTextView();
            if (advertiserLabel != null) {
                advertiserLabel.setTypeface(TextFont);
            }
            TextView callToActionButton = nativeAdView.getCallToActionButton();
            if (callToActionButton != null) {
                callToActionButton.setTypeface(TextFont);
            }
            CircleImageView iconImageView = nativeAdView.findViewById(com.fentalix.onlinemusic.R.id.native_ad_icon);
            if(iconImageView!=null) {
                iconImageView.setClipOutLines(true);
                iconImageView.setClipRadius(DensityUtil.dip2px(context, 4));
            }
            return nativeAdView;
        });

        VlogUApplication application=this;
        // Runs disk and asset work off the main thread: storage paths, typefaces, the launch
        // counter and the first-launch timestamp, then billing setup. The order inside matters.
        // TextFont and TimeFont must exist before TrackConfig.init receives them, and ThemeFont
        // must exist before it is written into Typeface.SERIF.
        new Thread(()->{

            MusicSysConfig.dir = Environment.getExternalStorageDirectory().getPath() + "/MyMovie/.music/";

            String sp_name = "select_folder_save_prefs_name";
            String key_name = "select_folder_save_key";
            AppConfig.savedPath = PrefsHelper.getString(context, sp_name, key_name);

            String key_root_path = "select_folder_save_root_path_key";
            String sp_root_path = "select_folder_save_root_path";
            AppConfig.savedRootPath = PrefsHelper.getString(context, sp_root_path, key_root_path);

            // Reuses the same banner unit id that was passed first to MaxAdConfig.configure above.
            MusicConfig.MaxBannerAD="YOUR_MAX_AD_UNIT_ID_2";

            // getExternalFilesDir and getExternalCacheDir return null when shared storage is
            // unavailable, so internal storage is the fallback. moviesDir has no fallback and
            // keeps its previous value when null.
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = context.getFilesDir();
            }

            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }

            File moviesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);

            AppConfig.filesDir = externalFilesDir.getAbsolutePath();
            AppConfig.cacheDir = externalCacheDir.getAbsolutePath();
            AppConfig.onlineResourceDir = AppConfig.filesDir + "/online_resource/";
            if (moviesDir != null) {
                AppConfig.moviesDir = moviesDir.getAbsolutePath();
            }


            TitleTextFont = Typeface.createFromAsset(application.getAssets(), "home/Gotham-Medium.otf");
            TextFont = Typeface.createFromAsset(application.getAssets(), "home/HelveticaNeue_Medium.ttf");
            // TimeFont is the same object as TextFont, not a separate load.
            TimeFont = TextFont;

            TrackConfig.init(context, TextFont, TimeFont, EffectItemMananger.getInstance(context), null);
            TrackConfig.setBackgroundColor(application.getResources().getColor(R.color.mytrack_background));
            ThemeFont = Typeface.createFromAsset(application.getAssets(), "home/HelveticaNeue.otf");
            MusicSysConfig.TimeFont = TimeFont;
            MediaFileConfig.TextFont = TextFont;
            MediaFileConfig.ThemeFont = ThemeFont;
            MediaFileConfig.HomeFont = ThemeFont;
            TypefaceHolder.setTypefaces(TitleTextFont, TitleTextFont, TitleTextFont);

            // Replaces the static Typeface.SERIF through reflection, so any later request for the
            // serif family gets ThemeFont. If the field is missing or not accessible, the stack
            // trace is printed and startup goes on with the platform default.
            try {
                Field defaultField = Typeface.class.getDeclaredField("SERIF");
                defaultField.setAccessible(true);
                defaultField.set(null, ThemeFont);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
            FilterKind.textFont= UITextFont.UIFont=TextFont;

            // Raises the stored open count only while it is at most SUBSCRIPTION_LIMIT: a stored 2
            // becomes 3, and once 3 is stored it stays 3. So the value never goes past
            // SUBSCRIPTION_LIMIT + 1.
            final int count = PrefsHelper.getInt(context, SUBSCRIPTION, APP_OPEN_COUNT);
            if (count <= SUBSCRIPTION_LIMIT) {
                PrefsHelper.putInt(context, SUBSCRIPTION, APP_OPEN_COUNT, count + 1);
            }
            // A stored 0 means no timestamp yet, so the current time is written once and later
            // launches keep that first value.
            final long showTime = PrefsHelper.getLong(context, SUBSCRIPTION_SHOW_TIME, TIMESTAMP, 0);
            if(showTime==0){
                final long timestamp = System.currentTimeMillis();
                PrefsHelper.putMap(context, SUBSCRIPTION_SHOW_TIME, new HashMap<String, Long>(){
                    {
                        put(TIMESTAMP, timestamp);
                    }
                });
            }
            // Reset on every launch, so that flag starts each process as not shown.
            PrefsHelper.putBoolean(context,"Prefs","low_battery_dialog_shown",false);
            HomeFont = Typeface.createFromAsset(application.getAssets(), "home/Futura.ttc");
            DialogFont = Typeface.createFromAsset(application.getAssets(), "home/HelveticaNeueLTPro_Md.otf");
            MediaFileConfig.DialogFont = DialogFont;
            RateDialogTitleFont = Typeface.createFromAsset(application.getAssets(), "home/HelveticaNeue-Bold.otf");
            DialogTitleFont = Typeface.createFromAsset(application.getAssets(), "home/Roboto-Bold-3.ttf");
            DialogContentFont = Typeface.createFromAsset(application.getAssets(), "home/Roboto-Regular-14.ttf");
            DialogBtnFont = Typeface.createFromAsset(application.getAssets(), "home/Roboto-Medium-12.ttf");
            // Billing is set up only when the controller has no payment source yet. Its updateUI
            // callback forwards to billInitListener, which it reads when the callback fires, so a
            // listener set later still receives updates.
            if(BillingController.getInstance().getPaymentSource()==null) {
                BillingController.getInstance().setupBilling(getApplicationContext(), new BillingListener() {
                    @Override
                    public void updateUI() {
                        if (billInitListener != null) {
                            billInitListener.onBillUpdate();
                        }
                    }

                    @Override
                    public void updatePrice() {

                    }

                    @Override
                    public void startPayment() {

                    }
                });
            }
        }).start();
        // Sends the music module's static unlock hook to setUnlockMusic, so that module can open
        // this dialog without a reference to the application.
        MusicControllerView.ShowUnlockDialog=(activity,run)->{
            application.setUnlockMusic(activity,run);
        };
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activityCount--;
                // Zero means every created activity has been destroyed, so the shared AdManager,
                // if one exists, is released; the next initializeAdsSdk call decides from
                // AdManager.getInstance whether to initialize again.
                if(activityCount==0) {
                    AdManager adManager=AdManager.getInstance();
                    if(adManager!=null) {
                        adManager.release();
                    }
                }
            }
        });
    }

    /**
     * Shows the VIP dialog for a locked track and does nothing when the activity or the callback
     * is null. run executes only from rewardedGet, so closing the ad early unlocks nothing. Both
     * unlock buttons try a rewarded ad and show a toast when showRewarded returns false. The
     * subscription button opens RecommendProActivity with a custom transition. When no AdManager
     * exists, the handler returns before the dismiss step, so the dialog stays open.
     */
    private void setUnlockMusic( Activity context,Runnable run){
        if(context==null || run==null) return;
        AdManager.RewardedListener listener = new AdManager.RewardedListener() {
            @Override
            public void rewardedGet() {
                if (run != null) {
                    run.run();
                }
            }

            @Override
            public void adHidden() {
            }
        };
        VipDialog verticalDialog = new VipDialog(context, R.style.dialog);
        verticalDialog.setOnShowListener(dialogInterface -> {
            String text = "VIP Music";

            verticalDialog.setTitleText(text);
        });
        verticalDialog.setOnClickListener(
                v -> {
                    if (v.getId() == R.id.unlock_vip_button) {
                        AdManager adManager=AdManager.getInstance();
                        if(adManager==null) return;
                                if (!adManager.showRewarded(listener)){
                                        Toast.makeText(VlogUApplication.context,"Please watch the full ad to unlock the music.", Toast.LENGTH_SHORT ).show();
                                    }
                    }
                    else if(v.getId()==R.id.get_vip_by_sub_button) {
                            Intent intent = new Intent(context, RecommendProActivity.class);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.start_enter_anim_ext, R.anim.start_exit_anim_ext);
                    }else if(v.getId()==R.id.unlock_vip_button_sub){
                        AdManager adManager=AdManager.getInstance();
                        if(adManager==null) return;
                        if (!adManager.showRewarded(listener)){
                            Toast.makeText(VlogUApplication.context,"Please watch the full ad to unlock the music.", Toast.LENGTH_SHORT ).show();
                        }
                    }
                    // Runs after every button branch that did not return early, so one tap both
                    // acts and closes the dialog.
                    if(verticalDialog.isShowing()){
                        verticalDialog.dismiss();
                    }
                });
        verticalDialog.show();
    }

    /**
     * VIP users get no ad when an activity is given; otherwise the ad is shown only when both the
     * activity and the ad are non-null. The attached callback only forwards to the default
     * implementations.
     */
    private void showInterstitial(Activity context,InterstitialAd mInterstitialAd) {
        if(context!=null && BillingController.getInstance().isVipUser()){
            return;
        }
        if (context != null &&mInterstitialAd != null) {
            mInterstitialAd.show(context);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when fullscreen content failed to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                }
            });
        }
    }

    /**
     * Returns the activity from the latest onActivityResumed, or null before any activity has
     * resumed.
     */
    public Activity getCurrentActivity(){
        return currentActivity;
    }

    /**
     * Does nothing for VIP users or a null activity. Otherwise it requests one interstitial and
     * shows it as soon as it loads. A failed load is passed to the default handler and nothing
     * more happens.
     */
    public void loadAdmobInterstitialAd(Activity context){
        if(BillingController.getInstance().isVipUser()||context==null){
            return;
        }
        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                showInterstitial(context,interstitialAd);
            }
        });
    }

    /**
     * Called through the billing listener's updateUI, which may arrive on a thread other than the
     * main thread.
     */
    public interface BillInitListener{
        void onBillUpdate();
    }
    BillInitListener billInitListener;
    public void setBillInitListener(BillInitListener billInitListener) {
        this.billInitListener = billInitListener;
    }

    /**
     * Stored and returned as given; this class never creates or calls it.
     */
    private MaxAppOpenManager appOpenManager;

    public MaxAppOpenManager getAppOpenManager() {
        return appOpenManager;
    }

    public void setAppOpenManager(MaxAppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }
}
