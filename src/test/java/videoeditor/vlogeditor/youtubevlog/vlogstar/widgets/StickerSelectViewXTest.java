/*
 * End-to-end tests that a sticker added from the sticker panel becomes a PIPWrapper child of the
 * project's root material. The DIY path feeds a picture URI to the editor as the result of
 * REQUEST_DIY_PICTURE and expects the editor to start CutoutActivity for a result. It then runs
 * that activity from the captured intent, confirms the cutout and hands its result back to the
 * editor. The online path starts the local server, waits for the panel's pager to hold three
 * pages, turns to the third page and taps the first grid cell once its image has a bitmap.
 * Asynchronous work is awaited by loops of idle() with fixed upper bounds.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.playback.ProjectEditor;
import localserver.LocalServer;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.CutoutActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StickerPagerAdapter;

/**
 * A DIY sticker: from the sticker panel a picture is picked, cut out, and comes back as a sticker
 * laid over the video.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSelectViewXTest {

    /**
     * The sleep gives background threads real time to run, and the idle then runs 100 ms of
     * main-looper tasks so that their posted callbacks land; a loop of 100 calls therefore waits
     * at least 5 s of wall time.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aCutOutPictureBecomesAStickerOnTheVideo() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();
        int before = project.getRootMaterial().getChildSize();

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.STICKER);
        // Polls up to 100 times for the panel; the assertNotNull below turns a timeout into a
        // clear failure.
        for (int i = 0; i < 100 && EditorTestSupport.find(editor.getWindow().getDecorView(), StickerSelectViewX.class) == null; i++) {
            idle();
        }
        assertNotNull(EditorTestSupport.find(editor.getWindow().getDecorView(), StickerSelectViewX.class));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Simulates the picker's answer: the editor's onActivityResult receives
        // REQUEST_DIY_PICTURE and RESULT_OK with the URI of photo.png in the app's cache
        // directory.
        shadowOf(editor).callOnActivityResult(StickerSelectViewX.REQUEST_DIY_PICTURE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The editor must answer the picture by starting CutoutActivity for a result; the captured
        // intent is later the key that routes the cutout's result back.
        ShadowActivity.IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cut.intent.getComponent().getClassName());

        // The cutout screen is built from the very intent the editor sent, so it receives the same
        // extras and data.
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();
        // Ten idles, about half a second, let the cutout screen load its picture before confirm is
        // pressed.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        cutout.findViewById(R.id.btn_confirm).performClick();
        // Waits until the confirm click has led the activity to finish.
        for (int i = 0; i < 100 && !cutout.isFinishing(); i++) {
            idle();
        }
        // The cutout reports DIY_STICKER_RESULT and not RESULT_OK.
        assertEquals(CutoutActivity.DIY_STICKER_RESULT, shadowOf(cutout).getResultCode());

        // receiveResult finds the request code that was recorded for cut.intent and delivers the
        // cutout's code and data to the editor's onActivityResult.
        shadowOf(editor).receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        // The sticker is added asynchronously, so the child count is polled for up to 100 idles.
        for (int i = 0; i < 100 && project.getRootMaterial().getChildSize() == before; i++) {
            idle();
        }
        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        BaseMaterial2 sticker = project.getRootMaterial().getChild(before);
        assertTrue(sticker instanceof PIPWrapper);
        String path = sticker.getMediaPart().getPath();
        // The path serves as the failure message; the sticker's file must be a real file whose
        // name starts with diy_.
        assertTrue(path, new File(path).getName().startsWith("diy_") && new File(path).isFile());
        // A DIY sticker is added with a length of 3000 ms.
        assertEquals(3000, sticker.getEndTime() - sticker.getStartTime());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStickerOfAnOnlineGroupIsLaidOverTheVideo() throws Exception {
        LocalServer.start();
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();
        int before = project.getRootMaterial().getChildSize();

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.STICKER);
        ViewPager pager = null;
        // Loops up to 200 times, at least 10 s of wall time, until the panel exists, its pager has
        // an adapter, and that adapter reports three or more pages; the panel and the pager are
        // looked up again on each pass because either may not exist yet.
        for (int i = 0; i < 200 && (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() < 3); i++) {
            idle();
            StickerSelectViewX panel = EditorTestSupport.find(editor.getWindow().getDecorView(), StickerSelectViewX.class);
            pager = panel == null ? null : panel.findViewById(R.id.pager);
        }
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third page; false jumps to it without a smooth scroll, so one idle is
        // enough.
        pager.setCurrentItem(2, false);
        idle();
        // getPrimaryFragment returns the fragment of the page now shown, which holds the sticker
        // grid.
        Fragment page = ((StickerPagerAdapter) pager.getAdapter()).getPrimaryFragment();
        GridView grid = page.getView().findViewById(R.id.sticker_grid);
        View root = editor.getWindow().getDecorView();
        // layOutAsPhone runs inside the condition, so every poll lays the window out again; the
        // wait ends once the first cell's drawable holds a bitmap, that is, once its image has
        // loaded.
        EditorTestSupport.waitFor(() -> EditorTestSupport.layOutAsPhone(root) && grid.getChildCount() > 0
                && ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap() != null);
        EditorTestSupport.tapInWindow(grid.getChildAt(0), 0.5f, 0.5f);
        for (int i = 0; i < 200 && project.getRootMaterial().getChildSize() == before; i++) {
            idle();
        }

        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        BaseMaterial2 sticker = project.getRootMaterial().getChild(before);
        assertTrue(sticker instanceof PIPWrapper);
        // The wrapper's media path must name a file that exists on the device.
        assertTrue(new File(sticker.getMediaPart().getPath()).isFile());
    }
}
