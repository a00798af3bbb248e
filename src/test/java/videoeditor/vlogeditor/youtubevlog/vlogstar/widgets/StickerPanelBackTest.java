package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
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
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, StickerSelectViewX.class) != null);

        EditorTestSupport.find(root, StickerSelectViewX.class).findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(EditorTestSupport.find(root, StickerSelectViewX.class));
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.STICKER);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, StickerSelectViewX.class) != null);
        assertNotNull(EditorTestSupport.find(root, StickerSelectViewX.class));
    }

    /** Lays the window out at a phone's size, as the screen does before each frame. */
    private static boolean layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    /** A finger's tap on the window at the centre of view. */
    private static void tap(View root, View view) {
        layOut(root);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits ms of the wall clock (the editor's animations run on it) with the window laid out. */
    private static void settle(View root, long ms) {
        long end = System.currentTimeMillis() + ms;
        EditorTestSupport.waitFor(() -> layOut(root) && System.currentTimeMillis() > end);
    }

    /** The panel's Back, then the sticker bar's Back: the preview's picture has its fitted size again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePictureIsFittedAgainAfterTheStickerBarIsLeft() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        View picture = editor.getPlayView().getMaterialPlayView();
        settle(root, 300);
        int preview = editor.getPlayView().getHeight();
        int fitted = picture.getHeight();
        EditorTestSupport.clickTool(editor, Anchor.STICKER);
        settle(root, 1000);

        tap(root, EditorTestSupport.find(root, StickerSelectViewX.class).findViewById(R.id.btn_back));
        settle(root, 1000);
        tap(root, editor.getOperateBar().getSecondaryBar().findViewById(R.id.editBack));
        settle(root, 1000);

        assertEquals(607, fitted);
        assertEquals(preview, editor.getPlayView().getHeight());
        assertEquals(fitted, picture.getHeight());
    }
}
