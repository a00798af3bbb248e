/*
 * Starts a collage through EditActivitySlideTest.startCollage, opens the slide editor on the slide
 * material, presses REPLACE and checks the gallery request it starts. The gallery's answer is
 * faked by writing a serialized VideoItemInfo into PrefsHelper and delivering a result through
 * Robolectric's shadow activity. The test then polls until the first slide's media path changes.
 * The slide's start and end times are captured before the replacement and compared afterwards.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import localserver.LocalServer;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import operate.Anchor;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;

/**
 * REPLACE on a slide of a collage project: the gallery opens in its replace mode (32) and the
 * media picked there takes the slide's place, keeping the slide's timing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityReplaceTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.start();
    }

    @Test
    public void thePickedVideoTakesThePlaceOfTheSlide() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditActivitySlideTest.startCollage();
        MySlideMaterial slides = (MySlideMaterial) editor.projectX.getTrackMaterial().getChild(1);
        BaseMaterial2 photo = slides.getChild(0);
        // Timing is read before the replacement; the final asserts compare the new first slide
        // against these two values.
        long start = photo.getMediaPart().getStartTime();
        long end = photo.getMediaPart().getEndTime();
        editor.operateBar.setSelectedMaterial(slides);
        EditorTestSupport.dispatch(editor, Anchor.SLIDE_EDIT);
        // waitFor polls until the slide editor view has been created, so REPLACE below is clicked
        // with that editor open.
        EditorTestSupport.waitFor(() -> editor.slideEditView != null);

        EditorTestSupport.clickTool(editor, Anchor.REPLACE);
        // The gallery is started asynchronously, so the wait peeks without consuming;
        // getNextStartedActivityForResult then removes that same recorded request.
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(32, gallery.getIntExtra("gallery_type_key", 0));

        // The gallery leaves the picked video under its replace key and answers with its mode.
        VideoItemInfo clip = new VideoItemInfo();
        clip.setType(2);
        clip.setPath(paths[1]);
        PrefsHelper.putString(editor, "Tag", "gallery_select_pip_key", new Gson().toJson(clip));
        // The result code given is 32, the same value checked in the request's gallery_type_key
        // extra; the result Intent is empty since the pick is read back from preferences.
        shadowOf(editor).receiveResult(gallery, 32, new Intent());
        // Polling on the path, not a fixed delay, waits for the asynchronous replacement to land
        // on the slide.
        EditorTestSupport.waitFor(() -> paths[1].equals(slides.getChild(0).getMediaPart().getPath()));

        // Two children remain, so the pick took the slide's place rather than being added beside
        // it.
        assertEquals(2, slides.getChildSize());
        assertEquals(start, slides.getChild(0).getMediaPart().getStartTime());
        assertEquals(end, slides.getChild(0).getMediaPart().getEndTime());
    }
}
