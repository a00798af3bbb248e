package adhelper;

import android.content.Context;

import ads.AdContract;
import billing.BillingController;

/**
 * Tells a screen whether it should show ads to this user.
 */
public class AdHelper {
    private static AdHelper instance;

    private AdHelper(Context context) {
        AdContract.init(context);
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper(context);
        }
        return instance;
    }

    /**
     * True for VIP users and while ad-free credit is left.
     */
    public boolean isAdFree() {
        if (BillingController.getInstance().isVipUser()) {
            return true;
        }
        AdContract contract = AdContract.getInstance();
        return contract != null && contract.getAdFreeCount() > 0;
    }
}
