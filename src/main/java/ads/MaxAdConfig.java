package ads;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * AppLovin MAX ad unit ids and native ad layouts, set by the host application at start.
 */
public class MaxAdConfig {
    /**
     * Builds an empty native ad view for one layout.
     */
    public interface NativeAdViewFactory {
        MaxNativeAdView create();
    }

    public static final int NATIVE_STYLE_DEFAULT = 0;
    public static final int NATIVE_STYLE_BOTTOM = 1;

    private static String reserveInterstitialId;
    private static String bannerId;
    private static String interstitialId;
    private static String rewardedId;
    private static String nativeId;
    private static String nativeBottomId;
    private static String appOpenId;
    private static NativeAdViewFactory defaultNativeFactory;
    private static NativeAdViewFactory bottomNativeFactory;

    public static void setReserveInterstitialId(String adUnitId) {
        reserveInterstitialId = adUnitId;
    }

    public static void configure(String banner, String interstitial, String rewarded, String nativeAd,
                                 String nativeBottom, String appOpen,
                                 NativeAdViewFactory defaultFactory, NativeAdViewFactory bottomFactory) {
        bannerId = banner;
        interstitialId = interstitial;
        rewardedId = rewarded;
        nativeId = nativeAd;
        nativeBottomId = nativeBottom;
        appOpenId = appOpen;
        defaultNativeFactory = defaultFactory;
        bottomNativeFactory = bottomFactory;
    }

    public static String getReserveInterstitialId() {
        return reserveInterstitialId;
    }

    public static String getInterstitialId() {
        return interstitialId;
    }

    public static String getAppOpenId() {
        return appOpenId;
    }

    public static String getNativeId(int style) {
        return style == NATIVE_STYLE_BOTTOM ? nativeBottomId : nativeId;
    }

    /**
     * A new native ad view of the given style, or null when no layout was configured for it.
     */
    public static MaxNativeAdView createNativeAdView(int style) {
        NativeAdViewFactory factory = style == NATIVE_STYLE_BOTTOM ? bottomNativeFactory : defaultNativeFactory;
        return factory == null ? null : factory.create();
    }
}
