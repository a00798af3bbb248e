/*
 * Checks that, in the test environment, the billing controller can be set up and connected, and
 * that afterwards it has a billing client and a payment source while the user is not a VIP.
 */
package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingControllerTest {

    @Test
    public void withoutPlayTheClientStartsAndTheUserStaysUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // AppConfig.context is filled in before the singleton is first requested here.
        AppConfig.context = app;
        BillingController controller = BillingController.getInstance();
        // The callbacks are left empty because the test checks only the controller's state.
        controller.setupBilling(app, new BillingListener() {
            @Override
            public void startPayment() {
            }

            @Override
            public void updatePrice() {
            }

            @Override
            public void updateUI() {
            }
        });
        controller.connect();
        // Idling runs every task queued on the main looper, including whatever connect() posted,
        // before the assertions read the result.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.getBilling());
        assertNotNull(controller.getPaymentSource());
        assertFalse(controller.isVipUser());
    }
}
