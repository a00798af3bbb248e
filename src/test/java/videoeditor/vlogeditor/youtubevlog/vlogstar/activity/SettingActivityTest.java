/*
 * Robolectric tests of the Settings screen, reached either by building it directly with open or
 * through Home's settings button with openFromHome, which first clears XClickUtil's remembered
 * tap. Work that finishes off the main thread, such as restoring purchases or clearing data, is
 * awaited with waitFor. It alternates 25 ms sleeps with main-looper idles for up to about 30
 * seconds and then asserts. Each test taps one row and checks the started intent, the dialog, the
 * toast or the stored save folder.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import billing.BillingController;
import com.fentalix.filebrowser.FolderChooserAty;
import com.fentalix.mediafilemanage.utils.XClickUtil;
import config.AppConfig;
import mobi.alriro.lib.rate.dialog.RateDialog;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The Settings screen's jobs: restore purchases, policies and font licence, feedback by mail,
 * clearing the cache and taking the folder the chooser returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tasks queued during setup run before the screen is handed back.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Settings as a user reaches it: Home's settings button. */
    private static SettingActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Home ignores a second tap on one button within half a second; forget an earlier test's tap.
        XClickUtil.isFastDoubleClick(View.NO_ID);
        home.findViewById(R.id.imgSetting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Home's button must start Settings, and that same intent then builds the screen, so any
        // extras Home adds are present.
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1200 tries 25 ms apart give about 30 seconds; the condition is checked once more
        // afterwards, so a timeout fails the test.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void restoreWithoutPurchasesReportsNothingToRestore() throws Exception {
        // Restoring needs billing to be ready, so the payment source is awaited before the screen
        // opens.
        waitFor(() -> BillingController.getInstance().getPaymentSource() != null);
        SettingActivity settings = open();
        settings.findViewById(R.id.upgrade).performClick();
        // The restore result arrives later as a toast, and its text must equal the
        // no_upgrade_items string.
        waitFor(() -> settings.getString(R.string.no_upgrade_items).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BillingController.getInstance().isVipUser());
    }

    @Test
    public void userPolicyAndFontLicenceOpen() throws Exception {
        SettingActivity settings = openFromHome();
        settings.findViewById(R.id.rl_user_policy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Under the test's default locale, the policy page loads the base user policy asset.
        assertEquals("file:///android_asset/policy/user_policy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.policy_wv)).getLastLoadedUrl());

        // Each language with its own page finds it in the app's assets.
        Locale before = Locale.getDefault();
        try {
            // Each tag becomes the default locale before the tap, so the screen picks its page
            // from the current locale.
            for (String language : new String[]{"ar", "es", "pt", "ru", "tr", "ur", "in-ID"}) {
                Locale.setDefault(Locale.forLanguageTag(language));
                settings.findViewById(R.id.rl_user_policy).performClick();
                String url = shadowOf(settings).getNextStartedActivity().getStringExtra("Policy");
                // The Policy extra is an asset URL, and removing the asset prefix leaves the path
                // inside assets; open throws if that page is missing, which fails the test.
                settings.getAssets().open(url.substring("file:///android_asset/".length())).close();
            }
        } finally {
            // The original locale is restored in finally, so a failure cannot leave later tests
            // running in another language.
            Locale.setDefault(before);
        }

        settings.findViewById(R.id.commercial_font_license).performClick();
        Intent licence = shadowOf(settings).getNextStartedActivity();
        // The font licence opens as an ACTION_VIEW of a web address, not as a screen inside the
        // app.
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        assertEquals(Uri.parse("http://vendor.example/font_license_240619.html"), licence.getData());
    }

    @Test
    public void rateDialogSendsTheTypedFeedbackByMail() {
        SettingActivity settings = open();
        settings.findViewById(R.id.set_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        ((EditText) dialog.findViewById(mobi.alriro.lib.rate.R.id.rate_feedback_et)).setText("crash on export");
        dialog.findViewById(mobi.alriro.lib.rate.R.id.rate_submit_tv).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The typed text must become the mail body, wrapped in a chooser that sends to several
        // recipients.
        assertEquals("crash on export", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("feedback@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Submitting must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearDataEmptiesTheTemporaryFolder() throws Exception {
        SettingActivity settings = openFromHome();
        File tmp = new File(AppConfig.cacheDir, ".tmpb/part.mp4");
        tmp.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so a file left by an earlier
        // run fails here.
        assertTrue(tmp.createNewFile());
        settings.findViewById(R.id.clear_data).performClick();
        // Clearing runs off the main thread; its hint toast marks the end, after which the file
        // must be gone.
        waitFor(() -> settings.getString(R.string.clear_data_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tmp.exists());
    }

    @Test
    public void folderPickedInTheChooserBecomesTheSaveFolder() {
        SettingActivity settings = openFromHome();
        settings.findViewById(R.id.setting_path_txt).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(request);
        // The chooser is started for a result with code 210, the code that receiveResult hands
        // back below.
        assertEquals(210, request.requestCode);
        // visible() attaches the chooser's window, so its views can take clicks.
        FolderChooserAty chooser = Robolectric.buildActivity(FolderChooserAty.class, request.intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = chooser.findViewById(com.fentalix.filebrowser.R.id.recycler_view);
        // The list is laid out by hand so that its first view holder exists; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first root is the internal storage; opening it and tapping select chooses it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.findViewById(com.fentalix.filebrowser.R.id.btn_select).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are delivered to Settings as the system would
        // deliver them on return.
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The picked folder must reach three places: AppConfig.savedPath, the stored preference
        // and the path label.
        assertEquals(folder, AppConfig.savedPath);
        assertEquals(folder, PrefsHelper.getString(settings, "select_folder_save_prefs_name", "select_folder_save_key"));
        assertEquals(folder, ((TextView) settings.findViewById(R.id.setting_path_txt)).getText().toString());
    }
}
