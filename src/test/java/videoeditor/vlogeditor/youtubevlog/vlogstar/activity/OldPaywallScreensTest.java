/*
 * Robolectric tests that build BuyProActivity and BillingActivity directly, after a @Before that
 * polls for up to about five seconds for the billing controller's payment source and then requires
 * a billing object. Each test idles the main looper after setup and again after the buy tap, so
 * queued billing callbacks and dialogs run. It then checks which dialog appeared, that the user is
 * still not VIP, and that the screen stays open.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import billing.BillingController;
import dialog.TypefaceDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.NoGooglePlayDialog;

/**
 * The two older paywalls, opened directly (nothing starts them): without the Play service no
 * price arrives and billing is unavailable, so each shows its plans to an unpaid user and a buy
 * tap ends in the screen's own unavailable dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPaywallScreensTest {

    @Before
    public void waitForBilling() throws InterruptedException {
        for (int i = 0; i < 200 && BillingController.getInstance().getPaymentSource() == null; i++) {
            Thread.sleep(25);
        }
        // Only the billing object is required, so the tests still run if the payment source never
        // appears within the wait.
        assertNotNull(BillingController.getInstance().getBilling());
    }

    @Test
    public void buyProShowsDashedPlansAndBuyingEndsInNoGooglePlay() {
        ActivityController<BuyProActivity> controller = Robolectric.buildActivity(BuyProActivity.class).setup();
        BuyProActivity pro = controller.get();
        ShadowLooper.idleMainLooper();

        // With no price loaded, the price text starts with dashes, its row is disabled and the
        // year selection mark is hidden.
        assertTrue(((TextView) pro.findViewById(R.id.tv_price499)).getText().toString().startsWith("-------"));
        assertFalse(pro.findViewById(R.id.layout_price499).isEnabled());
        assertEquals(View.GONE, pro.findViewById(R.id.img_year_select).getVisibility());

        pro.findViewById(R.id.tv_free_trial).performClick();
        ShadowLooper.idleMainLooper();
        // BuyPro's failed purchase must show NoGooglePlayDialog, not the TypefaceDialog that
        // BillingActivity uses.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoGooglePlayDialog);
        assertFalse(BillingController.getInstance().isVipUser());
        assertFalse(pro.isFinishing());
        // Pausing moves the screen through onPause before the test ends.
        controller.pause();
    }

    @Test
    public void billingShowsThePlansAndBuyingEndsInUnavailableDialog() {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        String terms = ((TextView) billing.findViewById(R.id.tv_subscription_terms)).getText().toString();
        // The terms must begin with the vip_read_gp string, looked up through the activity, so it
        // matches whatever locale the test runs in.
        assertTrue(terms.startsWith(billing.getString(R.string.vip_read_gp)));
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_year).getVisibility());

        // The year row is tapped as the buy action, and it must have been visible for that tap to
        // mean anything.
        billing.findViewById(R.id.ll_year).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TypefaceDialog);
        assertFalse(BillingController.getInstance().isVipUser());
        assertFalse(billing.isFinishing());
    }
}
