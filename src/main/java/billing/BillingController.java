/*
 * Process-wide facade over one billing backend. setupBilling must run before the other calls can
 * do anything: the first call builds the backend through BillingCreator, and later calls only
 * replace the listener. Price, status, purchase and restore calls go to pendingBilling when it is
 * set, otherwise to billing, and return null or false when neither exists. connect and disconnect
 * act only on billing.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import payment.PaymentSource;

public class BillingController {
    /**
     * Created lazily by either factory method; both return the same instance once it exists.
     */
    private static BillingController instance;
    private BillingClient2 billing;
    /**
     * Takes priority over billing in every method that reads it; connect and disconnect do not
     * read it.
     */
    private BillingClient2 pendingBilling;
    /**
     * Kept so getPaymentSource can report which backend was built; null until setupBilling first
     * creates a backend.
     */
    private BillingCreator creator;

    private BillingController() {
    }

    public static BillingController getInstance(){
        if (instance == null) {
            instance = new BillingController();
        }
        return instance;
    }

    /**
     * Same lazy creation as getInstance; the context argument does not affect the result.
     */
    public static BillingController initInstance(Context context) {
        if(instance == null) {
            instance = new BillingController();
        }
        return instance;
    }

    public PaymentSource getPaymentSource() {
        // Null before setupBilling has run, and also null after a failed creation, because the
        // creator records its source only on success.
        return creator != null ? creator.getSource() : null;
    }

    public void disconnect() {
        if (billing != null) {
            billing.endConnection();
        }
    }

    public BillingClient2 getBilling() {
        return billing;
    }

    public String getMonthlyPrice() {
        // Stays null when no backend exists or when the backend itself returns null; the premium
        // and yearly getters follow the same rule.
        String priceMonthly = null;
        if (pendingBilling != null) {
            priceMonthly = pendingBilling.getMonthlyPrice();
        } else if (billing != null) {
            priceMonthly = billing.getMonthlyPrice();
        }
        return priceMonthly;
    }

    public String getPremiumPrice() {
        String pricePremium = null;
        if (pendingBilling != null) {
            pricePremium = pendingBilling.getPremiumPrice();
        } else if (billing != null) {
            pricePremium = billing.getPremiumPrice();
        }
        return pricePremium;
    }

    public String getYearPrice() {
        String priceYearly = null;
        if (pendingBilling != null) {
            priceYearly = pendingBilling.getYearPrice();
        } else if (billing != null) {
            priceYearly = billing.getYearPrice();
        }
        return priceYearly;
    }

    public boolean isSupportDevice() {
        // Defaults to false when no backend has been set up; isVipUser follows the same rule.
        boolean isOK = false;
        if (pendingBilling != null) {
            isOK = pendingBilling.isSupportDevice();
        } else if (billing != null) {
            isOK = billing.isSupportDevice();
        }
        return isOK;
    }

    public boolean isVipUser() {
        boolean isVip = false;
        if (pendingBilling != null) {
            isVip = pendingBilling.isVipUser();
        } else if (billing != null) {
            isVip = billing.isVipUser();
        }
        return isVip;
    }

    public void buyMonthly(Activity activity) {
        if (pendingBilling != null) {
            pendingBilling.onClickBuyMonthly(activity);
        } else if (billing != null) {
            billing.onClickBuyMonthly(activity);
        }
    }

    public void buyPremium(Activity activity) {
        if (pendingBilling != null) {
            pendingBilling.onClickBuyPremium(activity);
        } else if (billing != null) {
            billing.onClickBuyPremium(activity);
        }
    }

    public void buyYear(Activity activity) {
        if (pendingBilling != null) {
            pendingBilling.onClickBuyYear(activity);
        } else if (billing != null) {
            billing.onClickBuyYear(activity);
        }
    }

    public void restore() {
        if (pendingBilling != null) {
            pendingBilling.onClickRestore();
        } else if (billing != null) {
            billing.onClickRestore();
        }
    }

    /**
     * A backend is created only when neither client exists. If createBilling fails, billing stays
     * null, so the next call tries again with a new creator.
     */
    public void setupBilling(Context context, BillingListener listener) {
        if(pendingBilling != null) {
            pendingBilling.setListener(listener);
        } else if(billing != null) {
            billing.setListener(listener);
        } else {
            creator = new BillingCreator();
            billing = creator.createBilling(context, listener);
        }
    }

    /**
     * Does nothing until setupBilling has produced a backend.
     */
    public void connect() {
        if (billing != null) {
            billing.startConnection();
        }
    }
}
