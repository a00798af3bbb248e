/*
 * Tests of leaving the sticker panel, run on a full EditActivity started through
 * EditorTestSupport. The STICKER tool is opened through the main bar adapter's listener or through
 * clickTool, and the panel is then found as a StickerSelectViewX in the window's decor view. The
 * first test presses the panel's back button and checks that the panel is gone and that STICKER
 * opens it again. The second test runs on a 360x640dp xxhdpi screen (1080x1920 px). It records the
 * preview's height and the picture's height, leaves both the panel and the sticker bar by finger
 * taps, and requires both heights to come back.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;

/**
 * The sticker panel's back button closes the panel, and the STICKER button opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelBackTest {

    @Test
    public void theBackButtonClosesTheStickerPanel() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.STICKER);
        // The panel need not be attached as soon as the listener returns, so the lookup is polled
        // until it appears.
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, StickerSelectViewX.class) != null);

        EditorTestSupport.find(root, StickerSelectViewX.class).findViewById(R.id.btn_back).performClick();
        // Runs one second of the main looper so that the work posted by the back click completes
        // before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(EditorTestSupport.find(root, StickerSelectViewX.class));
        // Opening again proves that back left nothing behind that would block a second STICKER
        // press.
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.STICKER);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, StickerSelectViewX.class) != null);
        assertNotNull(EditorTestSupport.find(root, StickerSelectViewX.class));
    }

    /** The panel's Back, then the sticker bar's Back: the preview's picture has its fitted size again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePictureIsFittedAgainAfterTheStickerBarIsLeft() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        View picture = editor.getPlayView().getMaterialPlayView();
        // Lets layout settle for 300 ms so that the recorded heights come from a finished first
        // layout and not from an unmeasured view.
        EditorTestSupport.settle(root, 300);
        int preview = editor.getPlayView().getHeight();
        int fitted = picture.getHeight();
        EditorTestSupport.clickTool(editor, Anchor.STICKER);
        EditorTestSupport.settle(root, 1000);

        // The tap lands at the centre of the back button (0.5, 0.5 of its width and height) in
        // window coordinates.
        EditorTestSupport.tapInWindow(EditorTestSupport.find(root, StickerSelectViewX.class).findViewById(R.id.btn_back), 0.5f, 0.5f);
        EditorTestSupport.settle(root, 1000);
        // A second Back, this time on the secondary bar's editBack, leaves the sticker bar itself.
        EditorTestSupport.tapInWindow(editor.getOperateBar().getSecondaryBar().findViewById(R.id.editBack), 0.5f, 0.5f);
        EditorTestSupport.settle(root, 1000);

        // The fitted height is pinned to a fixed pixel value for this screen qualifier, so the
        // baseline is checked as well as its return.
        assertEquals(607, fitted);
        assertEquals(preview, editor.getPlayView().getHeight());
        assertEquals(fitted, picture.getHeight());
    }
}
