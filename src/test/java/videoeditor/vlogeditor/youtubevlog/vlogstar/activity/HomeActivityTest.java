/*
 * Robolectric tests, with native graphics, of the app's start and Home's buttons. Most tests start
 * Home with startHome, tap a view through clickAndGetStarted to pop the intent it started, and
 * build the target with open, which first checks that the intent names that class. Billing becomes
 * ready in the background, so several tests poll BillingController until a payment source appears
 * and step the main looper to catch work posted from worker threads. Tests that set shared
 * statics, such as the billing instance or VideoSaveSwap's project and recorder, reset them in
 * finally blocks.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.playback.VlogProjectEditor;
import billing.BillingController;
import biz.renvania.ffplayerlibx.exports.MaterialRecorder;
import com.alriro.googlebillng.BillingManger;
import com.alriro.googlebillng.utils.SharedPreferencesUtils;
import localserver.LocalServer;
import mobi.alriro.ffplayerlib.core.ShapeControl;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoSaveSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The app's start: VlogUApplication, then the launcher HomeActivity; each of Home's buttons that
 * leads to a screen opens it. appStartsOnHome also writes the window to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    @Before
    public void startServer() throws IOException {
        // The local server is started before each test, ahead of building any activity.
        LocalServer.start();
    }

    private static HomeActivity startHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs the tasks Home posted to the main looper during setup, so its startup work has run
        // before the test inspects it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Intent clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity pops the oldest recorded start, so each call consumes one intent;
        // a tap that started nothing fails the test here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static <T extends android.app.Activity> T open(Intent intent, Class<T> type) {
        // Comparing class names stops a test from building one screen out of an intent that was
        // meant for another.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void appStartsOnHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VlogUApplication);
        HomeActivity home = startHome();
        // All six main buttons must be visible on a fresh start.
        for (int id : new int[]{R.id.btnStart, R.id.btnStudio, R.id.btnCollage, R.id.imgSetting, R.id.imgHelp, R.id.imgPro}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        View root = home.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // With native graphics mode, measuring, laying out and drawing at 1080 by 1920 renders
        // real pixels into the ARGB_8888 bitmap.
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/home.png");
        // mkdirs creates target/screens when needed, and FileOutputStream overwrites any earlier
        // capture.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false if encoding fails; PNG is lossless, so the quality value of
            // 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void settingsButtonOpensSettings() {
        SettingActivity settings = open(clickAndGetStarted(startHome(), R.id.imgSetting), SettingActivity.class);
        // The privacy row must start the policy page, which has to contain its web view.
        settings.findViewById(R.id.rl_privacy_policy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        PrivacyPolicyActivity page = open(policy, PrivacyPolicyActivity.class);
        assertNotNull(page.findViewById(R.id.policy_wv));
    }

    @Test
    public void helpButtonOpensHelp() {
        open(clickAndGetStarted(startHome(), R.id.imgHelp), HelpActivity.class);
    }

    @Test
    public void collageRedDotShowsUntilCollageIsOpened() {
        // The three media permissions are granted before Home starts, so tapping Collage needs no
        // permission result to be replayed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.guideRedCircle).getVisibility());
        home.findViewById(R.id.btnCollage).performClick();
        ShadowLooper.idleMainLooper();
        // The second idle moves the looper clock on by one second, so delayed tasks posted after
        // the tap run too.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.guideRedCircle).getVisibility());
        // A newly started Home must also hide the dot, which shows that the cleared state was
        // stored and not only shown.
        assertEquals(View.GONE, startHome().findViewById(R.id.guideRedCircle).getVisibility());
    }

    @Test
    public void proButtonOpensThePaywallForUnpaidUsers() {
        open(clickAndGetStarted(startHome(), R.id.imgPro), RecommendProActivity.class);
    }

    @Test
    public void openCounterIsStoredAndStopsAtThree() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The application counts its own start on a background thread.
        for (int i = 0; i < 100 && PrefsHelper.getInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT) == 0; i++) {
            Thread.sleep(50);
        }
        // The application's own start counted exactly one open.
        assertEquals(1, PrefsHelper.getInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT));
        // Each new Home adds one until the count reaches three: 1 becomes 2, then 3, and the third
        // Home leaves it at 3, so the counter is capped.
        int[] expected = {2, 3, 3};
        for (int count : expected) {
            // Each Home is destroyed straight after setup, so only the counting done while it
            // starts affects the stored value.
            Robolectric.buildActivity(HomeActivity.class).setup().destroy();
            assertEquals(count, PrefsHelper.getInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT));
        }
    }

    private static void waitForBilling() throws InterruptedException {
        // Up to 200 polls 25 ms apart, about five seconds, for billing setup to produce a payment
        // source.
        for (int i = 0; i < 200 && BillingController.getInstance().getPaymentSource() == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull(BillingController.getInstance().getPaymentSource());
    }

    /** The offer is queued from a worker thread, so the main looper is run on in small steps. */
    private static Intent waitForStarted(HomeActivity home) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            // Each round sleeps 20 ms for the worker, then runs 100 ms of looper time; 100 rounds
            // give about 2 s of real time and 10 s of looper time, and null is returned if nothing
            // started.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    private static void dropBilling() throws Exception {
        // The private static instance is cleared by reflection, so the VIP billing set up in the
        // test does not stay in BillingController for later tests.
        java.lang.reflect.Field instance = BillingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void paywallOffersItselfOnceBillingIsReady() throws Exception {
        waitForBilling();
        // With billing ready on a first open, Home starts the Pro screen by itself, with no tap.
        Intent offer = waitForStarted(startHome());
        assertNotNull(offer);
        assertEquals(RecommendProActivity.class.getName(), offer.getComponent().getClassName());
    }

    @Test
    public void paywallIsNotOfferedAgainWithinThreeDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        waitForBilling();
        // The application's own first-start count is awaited so that its background write cannot
        // land after, and overwrite, the value set below.
        for (int i = 0; i < 100 && PrefsHelper.getInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT) == 0; i++) {
            Thread.sleep(50);
        }
        // An open count of 2 and a last-shown time one day ago put the paywall inside the
        // three-day window, so Home must start nothing.
        PrefsHelper.putInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT, 2);
        PrefsHelper.putMap(context, "subscription_show_time",
                java.util.Collections.singletonMap("timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        // Null means nothing was started during the whole wait.
        assertNull(waitForStarted(startHome()));
    }

    @Test
    public void proButtonMailsFeedbackForVipUsers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        waitForBilling();
        BillingManger billing = (BillingManger) BillingController.getInstance().getBilling();
        try {
            // A lifetime order kept by billing; offline, billing trusts it and the user is VIP.
            SharedPreferencesUtils.saveJson(context,
                    "{\"productId\":\"" + BillingManger.SKU_PREMIUM + "\",\"purchaseTime\":1}", billing.aead);
            // With no active network, billing takes the offline path that trusts the kept order.
            shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            // initBill re-reads the saved order, after which isVipUser must report true.
            billing.initBill(context);
            assertTrue(BillingController.getInstance().isVipUser());

            HomeActivity home = startHome();
            // Moving the clock on by one second takes the tap past Home's half-second double-tap
            // guard.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Intent chooser = clickAndGetStarted(home, R.id.imgPro);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            // For a VIP user the first recipient must be the paid-user feedback address, not the
            // regular one.
            assertEquals("feedback+vip@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        } finally {
            dropBilling();
        }
    }

    @Test
    public void studioButtonAsksForMediaAccessThenOpensTheStudio() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.btnStudio).performClick();
        // Tapping Studio without media access must first request permissions, and the recorded
        // request supplies the code and names for the callback replayed below.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_MEDIA_VIDEO));

        // The permissions are granted in the shadow and the callback is replayed by hand; a new
        // int array is all 0, which is PackageManager.PERMISSION_GRANTED for every entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent studio = null;
        // The studio intent is started after work off the main thread, so the looper is idled in
        // 20 ms steps for up to about two seconds.
        for (int i = 0; i < 100 && studio == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            studio = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(studio);
        // The extra must carry 17, while getIntExtra would give 0 if it were absent.
        assertEquals(17, studio.getIntExtra("gallery_type_key", 0));
        open(studio, StudioActivity.class);
    }

    @Test
    public void anExportLeftRunningIsReopenedOnTheShareScreen() throws Exception {
        MaterialRecorder.Options options = new MaterialRecorder.Options();
        options.resolution = ShapeControl.P480;
        VideoSaveSwap.projectX = new VlogProjectEditor();
        // A recorder left in VideoSaveSwap marks an export as still running when Home starts.
        VideoSaveSwap.recorder = new MaterialRecorder(VideoSaveSwap.projectX, options);
        try {
            HomeActivity home = startHome();
            // Home opens Share from a queued task, so 100 ms of looper time runs first.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent share = shadowOf(home).getNextStartedActivity();
            assertNotNull(share);
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        } finally {
            // The statics are cleared even when an assertion fails, so no later Home sees a
            // running export.
            VideoSaveSwap.projectX = null;
            VideoSaveSwap.recorder = null;
        }
    }
}
