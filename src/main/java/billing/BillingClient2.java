/*
 * Contract for a billing backend: connection lifecycle, price strings for the monthly, yearly and
 * premium products, purchase and restore entry points, and device-support and VIP status queries,
 * with a BillingListener for callbacks.
 */
package billing;

import android.app.Activity;
import android.content.Context;

public interface BillingClient2 {

    void endConnection();

    String getMonthlyPrice();

    String getPremiumPrice();

    String getYearPrice();

    void initBill(Context context);

    boolean isSupportDevice();

    boolean isVipUser();

    void onClickBuyMonthly(Activity activity);

    void onClickBuyPremium(Activity activity);

    void onClickBuyYear(Activity activity);

    void onClickRestore();

    void setListener(BillingListener listener);

    void startConnection();
}
