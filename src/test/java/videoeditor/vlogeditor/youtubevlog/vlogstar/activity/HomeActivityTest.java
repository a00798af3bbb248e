package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The app's start: VlogUApplication, then the launcher HomeActivity; each of Home's buttons that
 * leads to a screen opens it. appStartsOnHome also writes the window to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    private static HomeActivity startHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Intent clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static <T extends android.app.Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void appStartsOnHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VlogUApplication);
        HomeActivity home = startHome();
        for (int id : new int[]{R.id.btnStart, R.id.btnStudio, R.id.btnCollage, R.id.imgSetting, R.id.imgHelp, R.id.imgPro}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        View root = home.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void settingsButtonOpensSettings() {
        SettingActivity settings = open(clickAndGetStarted(startHome(), R.id.imgSetting), SettingActivity.class);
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
        assertEquals(1, PrefsHelper.getInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT));
        int[] expected = {2, 3, 3};
        for (int count : expected) {
            Robolectric.buildActivity(HomeActivity.class).setup().destroy();
            assertEquals(count, PrefsHelper.getInt(context, VlogUApplication.SUBSCRIPTION, VlogUApplication.APP_OPEN_COUNT));
        }
    }
}
