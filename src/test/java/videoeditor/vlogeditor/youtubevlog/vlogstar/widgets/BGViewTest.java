/*
 * Covers the background panel in two tests. In the first, a tapped colour swatch becomes the
 * project's single background wrapper with matching colour channels, and its name is reported for
 * the draft. Tapping the blur item then removes that wrapper and puts one BackgroundWrapper on
 * each clip. The second test syncs the catalogue from a local server, taps a zipped online
 * background once to download it and, once the file exists, taps again to set it. Taps go through
 * a helper that lays out the list so the row holder exists.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import config.AppConfig;
import localserver.LocalServer;
import mobi.alriro.lib.resource.WBRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgColorImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineBgRes;

/**
 * The background panel the editor opens for BG: a colour swatch becomes the canvas background
 * (its name kept for the draft), and the blur item puts a blurred copy behind each clip instead;
 * an online picture downloads from the resource host on the first tap and is set on the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BGViewTest {

    /**
     * scrollToPosition only takes effect on the next layout, so the list is measured and laid out
     * right after it; the click goes to the thumbnail inside the row, not to the row itself.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgVideoThumb).performClick();
    }

    @Test
    public void aColourBecomesTheBackgroundAndBlurGoesBehindEachClip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        BGView view = new BGView(app);
        view.init(project, null);
        Map<String, String> names = new HashMap<>();
        // The listener receives background id and resource name pairs, which are stored so the
        // name kept for the draft can be checked.
        view.setSaveMaterialNameListener(names::put);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        BgManager manager = BgManager.getInstance(app, BgManager.COLOR_BASE);
        // Scans for the first colour swatch in the manager; the same index is tapped in the panel,
        // so panel rows must follow manager order.
        int position = 0;
        while (!(manager.getRes(position) instanceof BgColorImageRes)) {
            position++;
        }
        WBRes swatch = manager.getRes(position);
        int color = ((BgColorImageRes) swatch).getColor();

        tap(list, position);

        List backgrounds = project.getBackgroundWrappers();
        assertEquals(1, backgrounds.size());
        BackgroundWrapper background = (BackgroundWrapper) backgrounds.get(0);
        ColorMaterial paint = (ColorMaterial) background.getMainMaterial();
        // Channels of 0 to 255 are compared as 0 to 1 floats within 0.01: for example, a red of
        // 255 must read 1.0 and 128 about 0.50.
        assertEquals(Color.red(color) / 255f, paint.getFRed(), 0.01f);
        assertEquals(Color.green(color) / 255f, paint.getFGreen(), 0.01f);
        assertEquals(Color.blue(color) / 255f, paint.getFBlur(), 0.01f);
        // The saved name is keyed by the wrapper's id, tying the draft name to this exact
        // background.
        assertEquals(swatch.getName(), names.get(background.getId()));

        // indexOf gives the blur item's position, which is tapped like any other row.
        tap(list, manager.indexOf(manager.getBlurBgRes()));

        assertTrue(project.getBackgroundWrappers().isEmpty());
        // Every clip on the main track must hold exactly one BackgroundWrapper among its
        // materials, not none and not several.
        for (int i = 0; i < project.getTrackMaterial().getChildSize(); i++) {
            BaseMaterial2 clip = project.getTrackMaterial().getChild(i);
            int blurs = 0;
            for (int j = 0; j < clip.getMaterialSize(); j++) {
                if (clip.getMaterial(j) instanceof BackgroundWrapper) {
                    blurs++;
                }
            }
            assertEquals(1, blurs);
        }
    }

    @Test
    public void aBackgroundOfAZippedGroupDownloadsThenBecomesTheBackground() throws Exception {
        // Only this test needs the server, so it is started here.
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        // Online files for this run go under the app's files directory.
        AppConfig.onlineResourceDir = app.getFilesDir().getPath() + "/online/";
        // A new colour style rebuilds the manager, which syncs the catalogue from this server.
        BgManager.getInstance(app, BgManager.COLOR_MACARON);
        BgManager manager = BgManager.getInstance(app, BgManager.COLOR_BASE);
        // The same wait as in BgManagerTest: loading must be over and the four online entries must
        // be listed beyond the colours.
        waitFor(() -> !manager.isCatalogLoading() && manager.getCount() > manager.getColorCount() + 3);
        BGView view = new BGView(app);
        view.init(project, null);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        int position = 0;
        // Skips colours and any online entry without a zipped original, stopping at the first
        // online entry that has one.
        while (!(manager.getRes(position) instanceof OnlineBgRes)
                || !((OnlineBgRes) manager.getRes(position)).isZipOriginal()) {
            position++;
        }
        OnlineBgRes paper = (OnlineBgRes) manager.getRes(position);

        // The first tap only starts the download; waitFor holds until it is no longer pending and
        // the file is on disk, and the second tap then sets the picture as the background.
        tap(list, position);
        waitFor(() -> !paper.isPendingDownload() && paper.isLocalFileExists());
        tap(list, position);

        List backgrounds = project.getBackgroundWrappers();
        assertEquals(1, backgrounds.size());
    }

    /**
     * Up to 200 checks 50 ms apart, with the main looper idled between them so posted callbacks
     * run; it asserts the condition at the end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
