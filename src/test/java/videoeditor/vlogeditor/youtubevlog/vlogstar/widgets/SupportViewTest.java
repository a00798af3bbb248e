/*
 * Tests of the SUPPORT panel on a full EditActivity. Both tests take the first group of
 * SupportManager's catalogue, open the panel through the main bar's listener with Anchor.SUPPORT,
 * and tap a row of its RecyclerView. The first test writes GIF at item 0's local path beforehand,
 * taps row 0, and requires a SupportWrapper child that uses exactly that file. The second test
 * starts the local server, rebuilds item 1's online paths, taps row 1, and waits for a
 * SupportWrapper child and a non-empty local file. SupportManager.getInstance returns a shared
 * catalogue, so state carries over between the two tests.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import localserver.LocalServer;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportRes;

/**
 * An animated support sticker picked in the SUPPORT panel is laid over the video, fetched from the
 * resource host when it is not yet on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportViewTest {

    /** A 1x1 GIF. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, 0, 0x21, (byte) 0xF9, 4, 0, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 0x44, 1, 0, 0x3B};

    @Test
    public void aPickedSupportStickerIsLaidOverTheVideo() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();
        int before = project.getRootMaterial().getChildSize();
        // Item 0 of group 0, cast to SupportRes so that its local file path can be read.
        SupportRes first = (SupportRes) SupportManager.getInstance(editor).getResList().get(0).getResList().get(0);
        // The file is written before the panel opens, so this item is already on the device when
        // it is picked; try-with-resources closes the stream before the file is used.
        try (FileOutputStream out = new FileOutputStream(first.getLocalFilePath())) {
            out.write(GIF);
        }

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.SUPPORT);
        // Runs one second of main-looper work so that the panel is attached before it is looked
        // up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SupportView panel = EditorTestSupport.find(editor.getWindow().getDecorView(), SupportView.class);
        assertNotNull(panel);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        // Lays the list out at 1080x300 px so that rows exist; without a scroll, getChildAt(0) is
        // the row for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        BaseMaterial2 support = project.getRootMaterial().getChild(before);
        assertTrue(support instanceof SupportWrapper);
        // The wrapper's media path is the file written above, so no other copy was made for a
        // sticker already present.
        assertEquals(first.getLocalFilePath(), support.getMediaPart().getPath());
    }

    @Test
    public void aSupportStickerIsDownloadedFromTheServerWhenPicked() throws Exception {
        LocalServer.start();
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();
        int before = project.getRootMaterial().getChildSize();
        // Item 1 of the same group; nothing in this test writes its local file.
        SupportRes second = (SupportRes) SupportManager.getInstance(editor).getResList().get(0).getResList().get(1);
        // The catalogue is kept from the first test of this run; its paths are taken anew here.
        second.buildOnline();

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.SUPPORT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = EditorTestSupport.find(editor.getWindow().getDecorView(), SupportView.class).findViewById(R.id.recycler_view);
        EditorTestSupport.tap(list, 1);
        // The download and the addition finish asynchronously, so the test waits until the child
        // count grows.
        EditorTestSupport.waitFor(() -> project.getRootMaterial().getChildSize() > before);

        assertTrue(project.getRootMaterial().getChild(before) instanceof SupportWrapper);
        // A non-empty file at the item's local path shows that the bytes were fetched, since
        // nothing in this test writes them.
        assertTrue(new File(second.getLocalFilePath()).length() > 0);
    }
}
