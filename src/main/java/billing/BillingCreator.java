/*
 * Builds the billing backend by creating BillingManger reflectively through its public no-argument
 * constructor, then gives it the listener and initializes it with the context. On success it
 * records the payment source. Any exception, or an object that does not implement BillingClient2,
 * returns null and leaves the source unset.
 */
package billing;

import android.content.Context;
import android.util.Log;

import com.alriro.googlebillng.BillingManger;

import java.lang.reflect.Constructor;

import payment.PaymentSource;

public class BillingCreator {
    private PaymentSource source;

    public BillingCreator() {
    }

    public BillingClient2 createBilling(Context context, BillingListener listener) {
        try {
            String premiumSku = BillingManger.SKU_PREMIUM;
            Log.e("setListener", "craeteBillingManger =" + BillingManger.class);
            Constructor<?> constructor = BillingManger.class.getConstructor();
            Object obj = constructor.newInstance();
            if (obj instanceof BillingClient2) {
                BillingClient2 billing = (BillingClient2) obj;
                // The listener is set before initBill, so it is already in place when
                // initialization runs.
                billing.setListener(listener);
                billing.initBill(context);
                this.source = PaymentSource.GOOGLE_BILLING;
                return billing;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public PaymentSource getSource() {
        return source;
    }
}
