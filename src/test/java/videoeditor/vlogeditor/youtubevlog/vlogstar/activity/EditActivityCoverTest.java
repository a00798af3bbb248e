/*
 * Exercises the cover panel. openCoverPanel shows it, polls the window until it is found and laid
 * out, and waits for the gallery button to turn INVISIBLE. coverPath scans the root for a
 * CoverMaterial and returns its path, or null. The tests press Done in frame mode with a writable
 * and a blocked covers folder, and run the gallery and crop round trip through ShadowActivity
 * results. They also tap the image button by its drawn place after a full layout and draw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import config.AppConfig;
import mobi.alriro.cutoutlayout.view.CropImageView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView;

/**
 * The cover button of the tracks opens the cover panel: Done in frame mode saves the shown frame
 * as the project's cover; in picture mode the gallery's picture, cropped, becomes the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityCoverTest {

    private static CoverSwipeView openCoverPanel(EditActivity editor) {
        editor.addCoverSwipeView();
        CoverSwipeView[] panel = new CoverSwipeView[1];
        EditorTestSupport.waitFor(() -> (panel[0] = EditorTestSupport.find(editor.getWindow().getDecorView(), CoverSwipeView.class)) != null
                && panel[0].getWidth() > 0);
        // bindProject runs on the editor's dispose thread once the panel is laid out.
        EditorTestSupport.waitFor(() -> panel[0].findViewById(R.id.btn_gallery).getVisibility() == View.INVISIBLE);
        return panel[0];
    }

    private static String coverPath(EditActivity editor) {
        RootMaterial root = editor.projectX.getRootMaterial();
        // The first CoverMaterial's path is returned; null means the project has no cover.
        for (int i = 0; i < root.getChildSize(); i++) {
            if (root.getChild(i) instanceof CoverMaterial) {
                return root.getChild(i).getMediaPart().getMediaPath().getPath();
            }
        }
        return null;
    }

    @Test
    public void doneInFrameModeSavesTheShownFrameAsCover() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        CoverSwipeView panel = openCoverPanel(editor);

        panel.findViewById(R.id.btn_done).performClick();
        EditorTestSupport.waitFor(() -> coverPath(editor) != null);

        // The stored path is a URI string; Uri.parse(...).getPath() gives the file path on disk.
        File shot = new File(Uri.parse(coverPath(editor)).getPath());
        assertTrue(shot.getName(), shot.getName().startsWith("cover_shot_"));
        assertTrue(shot.length() > 0);
    }

    @Test
    public void aFrameThatCannotBeSavedBecomesNoCover() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        CoverSwipeView panel = openCoverPanel(editor);
        // A file where the covers folder belongs: the shot cannot be written.
        File covers = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppConfig.appName + "/.covers");
        covers.getParentFile().mkdirs();
        // createNewFile asserts nothing was there, so the covers path is now a plain file, not a
        // folder.
        assertTrue(covers.createNewFile());
        EditorTestSupport.settleTracks();

        panel.findViewById(R.id.btn_done).performClick();
        // The panel still closes when the shot cannot be written; the check below finds no cover.
        EditorTestSupport.waitFor(() -> panel.getVisibility() != View.VISIBLE);

        assertNull(coverPath(editor));
    }

    @Test
    public void theCroppedGalleryPictureBecomesTheCover() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        CoverSwipeView panel = openCoverPanel(editor);
        // Switches the panel to picture mode, where the gallery button is used.
        panel.findViewById(R.id.btn_cover_image).performClick();
        panel.findViewById(R.id.btn_gallery).performClick();

        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(VideoManageActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // Gallery type 25 is also sent back as the result code below, with the photo's path.
        assertEquals(25, gallery.intent.getIntExtra("gallery_type_key", 0));
        shadow.receiveResult(gallery.intent, 25, new Intent().putExtra("path", paths[0]));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The crop request starts only after the gallery result is handled, so it is polled for.
        EditorTestSupport.waitFor(() -> (crop[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(4098, crop[0].requestCode);

        // Builds the crop activity from the editor's intent by hand, since started activities are
        // only recorded.
        CoverCropActivity cropper = Robolectric.buildActivity(CoverCropActivity.class, crop[0].intent).setup().get();
        CropImageView cropView = cropper.findViewById(R.id.CropImageView);
        // Confirm needs the crop view laid out and its image rect set.
        EditorTestSupport.waitFor(() -> cropView.getWidth() > 0 && cropView.getWholeImageRect() != null);
        cropper.findViewById(R.id.btn_confirm).performClick();
        EditorTestSupport.waitFor(cropper::isFinishing);
        Intent result = shadowOf(cropper).getResultIntent();
        assertNotNull(result);
        ImageView thumb = panel.findViewById(R.id.iv_cover_image);
        // Keeps the frame's drawable so the wait below sees the cropped picture replace it.
        Drawable frame = thumb.getDrawable();
        shadow.receiveResult(crop[0].intent, shadowOf(cropper).getResultCode(), result);
        EditorTestSupport.waitFor(() -> thumb.getDrawable() != frame);
        panel.findViewById(R.id.btn_done).performClick();
        EditorTestSupport.waitFor(() -> coverPath(editor) != null);

        File picture = new File(Uri.parse(coverPath(editor)).getPath());
        // Imported pictures are named cover_import_, where frame shots are cover_shot_.
        assertTrue(picture.getName(), picture.getName().startsWith("cover_import_"));
        assertTrue(picture.length() > 0);
    }

    /** In frame mode the panel hands a touch on to its buttons by their drawn places. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnImageSwitchesToPictureMode() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        CoverSwipeView panel = openCoverPanel(editor);
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.layOutAsPhone(root);
        // 1080 by 1920 is 360dp by 640dp at xxhdpi (3x); drawing sets the places the panel routes
        // touches by.
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));

        EditorTestSupport.tapInWindow(panel.findViewById(R.id.btn_cover_image), 0.5f, 0.5f);

        // A visible gallery button marks picture mode.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_gallery).getVisibility());
    }
}
