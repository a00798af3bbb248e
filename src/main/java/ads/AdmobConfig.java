package ads;

/**
 * AdMob ad unit ids, set by the host application at start.
 */
public class AdmobConfig {
    private static String bannerId;
    private static String interstitialId;
    private static String rewardedId;
    private static String nativeId;
    private static String rewardedReserveId;
    private static String interstitialPreloadAdUnitId;

    public static void setAdUnitIds(String banner, String interstitial, String rewarded, String nativeAd, String rewardedReserve) {
        bannerId = banner;
        interstitialId = interstitial;
        rewardedId = rewarded;
        nativeId = nativeAd;
        rewardedReserveId = rewardedReserve;
    }

    public static void setInterstitialPreloadAdUnitId(String adUnitId) {
        interstitialPreloadAdUnitId = adUnitId;
    }

    public static String getBannerId() {
        return bannerId;
    }

    /**
     * The preload unit when one is set, else the general interstitial unit.
     */
    public static String getInterstitialId() {
        return interstitialPreloadAdUnitId != null ? interstitialPreloadAdUnitId : interstitialId;
    }

    /**
     * The rewarded unit, falling back to the reserve unit when none is set.
     */
    public static String getRewardedId() {
        return rewardedId != null ? rewardedId : rewardedReserveId;
    }

    public static String getNativeId() {
        return nativeId;
    }
}
