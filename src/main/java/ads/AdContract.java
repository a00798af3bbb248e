package ads;

import android.content.Context;
import android.content.SharedPreferences;

import billing.BillingController;

/**
 * What the ad library asks of the app: whether the user is VIP, how many ad-free credits are
 * left, and a record of ad clicks. Null until the app's ad manager is initialised.
 */
public class AdContract {
    private static final String PREFS = "ad_contract";
    private static final String KEY_AD_FREE_COUNT = "ad_free_count";
    private static final String KEY_AD_CLICKS = "ad_clicks";
    private static AdContract instance;

    private final SharedPreferences prefs;

    private AdContract(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdContract(context);
        }
    }

    public static AdContract getInstance() {
        return instance;
    }

    public boolean isVipUser() {
        return BillingController.getInstance().isVipUser();
    }

    public int getAdFreeCount() {
        return prefs.getInt(KEY_AD_FREE_COUNT, 0);
    }

    public void recordAdClick() {
        prefs.edit().putInt(KEY_AD_CLICKS, prefs.getInt(KEY_AD_CLICKS, 0) + 1).apply();
    }
}
