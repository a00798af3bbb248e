/*
 * Tests the filter panel and the resource catalogues against a local server started once for the
 * class. The first test taps the second filter in the list, waits for its lookup image to download
 * and compares its bytes to the server's stub file. It then taps again to apply the filter and
 * checks the new FilterMaterial's type, media, times and stored name. The second test requests
 * every catalogue URL and expects status 200 for each.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import biz.renvania.component.view.FilterView;
import config.AppConfig;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import localserver.LocalServer;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;

/**
 * The filter panel the editor's FILTER tool opens: a picked filter's lookup image downloads from
 * the resource host, and the filter then goes on the whole video from the play time on, its name
 * kept in the project for the draft. Every filter and transition the catalogues list has its files
 * on the resource host.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityFilterTest {

    /** Before the application starts, whose resource catalogues keep the server address. */
    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.start();
    }

    @Test
    public void aPickedFilterDownloadsAndGoesOnTheVideoAtThePlayTime() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        int before = editor.projectX.getRootMaterial().getChildSize();
        // The entry at index 1 is the one the list tap at position 1 picks, so list order and
        // catalogue order must agree.
        OnlineRes hot = (OnlineRes) FilterManager.getInstance(RuntimeEnvironment.getApplication()).getResList().get(1);

        EditorTestSupport.clickTool(editor, Anchor.ADD_FILTER);
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, FilterView.class) != null);
        FilterView panel = EditorTestSupport.find(root, FilterView.class);
        RecyclerView list = EditorTestSupport.find(panel, RecyclerView.class);
        // The first tap starts the download, and the second tap, after the download finishes,
        // applies the filter.
        EditorTestSupport.tap(list, 1);
        EditorTestSupport.waitFor(() -> !hot.isDownloading() && hot.isLocalFileExists());
        // The stored file must equal the stub byte for byte, so a partial download fails here.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/files/vlogu_material/filter/hot/original/01.png").toPath()),
                Files.readAllBytes(new File(hot.getLocalFilePath()).toPath()));
        EditorTestSupport.tap(list, 1);

        FilterMaterial filter = (FilterMaterial) panel.getNowAddPart();
        assertEquals(before + 1, editor.projectX.getRootMaterial().getChildSize());
        assertSame(editor.projectX.getRootMaterial(), filter.getParent());
        assertEquals(GPUFilterType.LOOKUP, filter.getFilterType());
        assertEquals(hot.getLocalFilePath(), filter.getMediaPart().getMediaPath().getPath());
        // No seek is made, so the play time is 0 and the filter spans 0 to 3000 ms.
        assertEquals(0, filter.getStartTime());
        assertEquals(3000, filter.getEndTime());
        assertEquals("hot_01", editor.projectX.getNamesContainer().get(filter.getId()));
    }

    @Test
    public void everyFilterAndTransitionOfTheCataloguesHasItsFilesOnTheResourceHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (WBRes res : FilterManager.getInstance(app).getResList()) {
            // Group names are lowercased for the URL path, and every entry's icon must be served.
            String group = res.getGroupName().toLowerCase();
            assertServed(AppConfig.serverBaseUrl + "/material/filter/" + group + "/icon/" + res.getName() + ".png");
            // Entries of the original group are checked for their icon only, while all others must
            // also serve their download URL.
            if (!"original".equals(group)) {
                assertServed(((OnlineRes) res).getUrl());
            }
        }
        TransitionManager transitions = TransitionManager.getInstance(app);
        for (int i = 0; i < transitions.getCount(); i++) {
            // The transition's icon file name is requested directly as a URL.
            assertServed(transitions.getRes(i).getIconFileName());
        }
    }

    /**
     * Opens a connection and fails, with the URL as the message, unless the status is 200.
     * Disconnect runs in finally, so it also happens when the check fails.
     */
    private static void assertServed(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(url, 200, connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
