/*
 * Drives the editor's drawing tool under Robolectric and checks the project model afterwards. The
 * test opens DRAWING, takes the canvas beside the Done button and checks that it matches the
 * preview's size. It then sends a short stroke as raw touch events, clicks Done, and polls until
 * the root material gains a child that must be a PIPWrapper whose media file decodes to an image.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static drawing.DrawingManagerTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * DRAWING: a stroke drawn over the preview becomes a picture sticker holding the stroke.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityDrawingTest {

    /**
     * Sends one single-pointer event whose down time and event time are both now, then recycles it
     * back to the MotionEvent pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aStrokeBecomesAPictureSticker() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();
        // The new sticker is read at this index, so it must be appended after every existing
        // child.
        int before = project.getRootMaterial().getChildSize();
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.dispatch(editor, Anchor.DRAWING);
        EditorTestSupport.waitFor(() -> findText(root, "Done") != null && findText(root, "Done").isShown());
        // The canvas is the first child of Done's grandparent, so this lookup depends on the
        // panel's view nesting.
        ViewGroup panel = (ViewGroup) findText(root, "Done").getParent().getParent();
        View canvas = panel.getChildAt(0);
        View preview = editor.playView.getMaterialPlayView();
        assertEquals(preview.getWidth(), canvas.getWidth());
        assertEquals(preview.getHeight(), canvas.getHeight());

        float y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, 20, y);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, y);
        touch(canvas, MotionEvent.ACTION_UP, 60, y);
        findText(panel, "Done").performClick();
        EditorTestSupport.waitFor(() -> project.getRootMaterial().getChildSize() > before);

        BaseMaterial2 sticker = project.getRootMaterial().getChild(before);
        assertTrue(sticker instanceof PIPWrapper);
        Bitmap picture = BitmapFactory.decodeFile(sticker.getMediaPart().getPath());
        // The stroke runs from x 20 to x 60, which is 40 px, so the image must be wider than that
        // and more than 1 px tall.
        assertTrue(picture.getWidth() > 40 && picture.getHeight() > 1);
    }
}
