/*
 * Checks the online background catalogue against a local server that is started before each test.
 * A manager rebuilt for a new colour style syncs the catalogue, and its online entries appear in
 * catalogue order. The sync leaves a snapshot in shared preferences. A plain download and a zipped
 * original package must each yield a decodable image file. Download callbacks arrive off the test
 * thread, so their outcomes go into atomic references that waitFor polls while draining the main
 * looper. StickerMenuManagerTest also uses the static waitFor and decode helpers.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.MaterialOriginalPackage;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineBgRes;

/**
 * The background picker's online catalogue: BgManager syncs it from the catalogue server, keeps
 * the snapshot, and a background downloads to a file the editor can decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgManagerTest {

    @Before
    public void startServer() throws IOException {
        // Each test needs the server listening before any manager asks it for the catalogue or a
        // file.
        LocalServer.start();
    }

    /**
     * Polls the condition up to 200 times, sleeping 50 ms and idling the main looper between
     * checks, so it gives up after about 10 s. It returns at once if the condition already holds,
     * and the final assert fails the test if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Tasks posted to the main thread only run when the Robolectric main looper is idled,
            // so without this a condition that waits on such a callback could never turn true.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The image in a downloaded file, as decoded from its bytes. */
    static Bitmap decode(String path) throws IOException {
        // The whole file is read into memory; a missing file throws here. BitmapFactory returns
        // null for bytes it cannot decode, which is what the callers' assertNotNull checks catch.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void catalogSyncsAndBackgroundDownloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A new color style rebuilds the manager, which starts a fresh sync.
        BgManager.getInstance(context, BgManager.COLOR_MACARON);
        BgManager manager = BgManager.getInstance(context, BgManager.COLOR_BASE);
        // Waits until loading is over and there are more than three entries beyond the colour
        // swatches; the four online entries meet this, while an empty or half-built list does not.
        waitFor(() -> !manager.isCatalogLoading() && manager.getCount() > manager.getColorCount() + 3);

        List<OnlineBgRes> online = new ArrayList<>();
        // Keeps only the online entries, in manager order, so the indices below are catalogue
        // positions rather than list positions.
        for (int i = 0; i < manager.getCount(); i++) {
            if (manager.getRes(i) instanceof OnlineBgRes) {
                online.add((OnlineBgRes) manager.getRes(i));
            }
        }
        // Two groups of two, in the catalogue's sort order.
        assertEquals(4, online.size());
        // Indices 0 and 2 are the first entry of each group of two, so these checks cover the
        // group order and that members of a group sit together.
        assertEquals("paper", online.get(0).getGroupName());
        assertEquals("sunset", online.get(2).getGroupName());
        // The sync stores the catalogue text in this preferences file; the test only requires that
        // a snapshot exists and carries version 3.
        String snapshot = context.getSharedPreferences("vlogu_material_catalog", Context.MODE_PRIVATE)
                .getString("vlogu_bg_snapshot", null);
        assertTrue(snapshot != null && snapshot.contains("\"version\":3"));

        // Index 3 is the second entry of the second group; it is fetched with a plain download
        // rather than a package.
        OnlineBgRes single = online.get(3);
        AtomicReference<Object> result = new AtomicReference<>();
        // Both callbacks write to result so waitFor ends on either outcome; a failure is kept as
        // its exception.
        single.download(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.set(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                result.set(response);
            }
        });
        waitFor(() -> result.get() != null);
        // String.valueOf turns a stored exception into the failure message, so a failed download
        // shows its cause.
        assertTrue(String.valueOf(result.get()), result.get() instanceof Response);
        Bitmap bitmap = BgManagerTest.decode(single.getLocalFilePath());
        assertNotNull(bitmap);
        // A width of 32 checks that the file holds the served image and not just any bytes.
        assertEquals(32, bitmap.getWidth());

        // Index 1 belongs to the first group, whose original comes as a zip.
        OnlineBgRes zipped = online.get(1);
        assertTrue(zipped.isZipOriginal());
        AtomicReference<Object> unpacked = new AtomicReference<>();
        // The listener follows the same scheme: TRUE on completion, or the IOException on failure.
        zipped.downloadOriginalPackage(new MaterialOriginalPackage.Listener() {
            @Override
            public void onComplete() {
                unpacked.set(Boolean.TRUE);
            }

            @Override
            public void onFailure(IOException e) {
                unpacked.set(e);
            }
        });
        waitFor(() -> unpacked.get() != null);
        assertEquals(Boolean.TRUE, unpacked.get());
        assertTrue(zipped.isLocalFileExists());
        assertNotNull(BgManagerTest.decode(zipped.getLocalFilePath()));
        // The test never downloads index 0, so its file must have come from unpacking the package
        // of the same group.
        assertTrue(new File(online.get(0).getLocalFilePath()).isFile());
    }
}
