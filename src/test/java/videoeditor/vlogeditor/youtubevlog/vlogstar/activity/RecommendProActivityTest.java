package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import billing.BillingController;
import dialog.TypefaceDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * Subscribing from the Pro screen: without the Play service the billing client reports billing
 * unavailable, so a plan's buy button ends in the code's unavailable dialog and the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendProActivityTest {

    @Test
    public void buyingWithoutPlayShowsTheUnavailableDialogAndStaysUnpaid() throws Exception {
        for (int i = 0; i < 200 && BillingController.getInstance().getPaymentSource() == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull(BillingController.getInstance().getBilling());
        RecommendProActivity pro = Robolectric.buildActivity(RecommendProActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        pro.findViewById(R.id.layout099).performClick();
        pro.findViewById(R.id.pro_restore).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog() instanceof TypefaceDialog);
        assertFalse(BillingController.getInstance().isVipUser());
        assertFalse(pro.isFinishing());
    }
}
