/*
 * Robolectric tests that drive the editor activity through EditorTestSupport. Each test first
 * saves a photo and a video as the gallery selection, then starts the editor as a new project
 * (type 5) or from the current draft (type 4). It taps views and polls with waitFor until the
 * background load, playback change or finish has happened. Checks read the project's track, the
 * play state (read by reflection), view visibility, and the result and started intents that
 * Robolectric records.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import player.PlayState;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;

/**
 * The editor's session: load the picked media or a draft, play and pause.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void pickedMediaLoadAndThePlayButtonPlaysAndPauses() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        // One clip is expected for each of the two selected items, the photo and the video.
        assertEquals(2, editor.getProjectX().getTrackMaterial().getChildSize());

        editor.findViewById(R.id.image_play).performClick();
        // Playback switches asynchronously, so the state is polled rather than checked straight
        // after the click, and the second click must bring it back to PAUSE.
        EditorTestSupport.waitFor(() -> EditorTestSupport.playState(editor) == PlayState.PLAYING);
        editor.findViewById(R.id.image_play).performClick();
        EditorTestSupport.waitFor(() -> EditorTestSupport.playState(editor) == PlayState.PAUSE);
    }

    /** As the start command does: the picked photo loads under native graphics, and the window is pictured. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theEditorWithAPhotoIsPicturedUnderNativeGraphics() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        assertEquals(2, editor.getProjectX().getTrackMaterial().getChildSize());

        View root = editor.getWindow().getDecorView();
        // An exact 1080x1920 measure matches the w360dp-h640dp qualifiers at xxhdpi (360*3,
        // 640*3), so the bitmap below gets the whole laid-out window.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/editor.png");
        // The target/screens directory may not exist yet, and FileOutputStream would throw without
        // it.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when encoding fails, and PNG ignores the quality of 100
            // because it is lossless.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void aDraftOpensWithItsClips() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        ActivityController<EditActivity> first = EditorTestSupport.start(5);
        // The total time and draft path are taken from the first session so the reopened draft can
        // be compared against them.
        long total = first.get().getProjectX().getTotalTime();
        String draftPath = ProjectDraftXHolder.GetProjectDraft().getDraftPath();
        // The first editor goes through its full shutdown before its draft is read back from the
        // path.
        first.pause().stop().destroy();

        // With project type 4 below, the editor loads whatever draft the holder contains, here the
        // one just reopened.
        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.OpenDraft(draftPath));
        EditActivity editor = EditorTestSupport.start(4).get();

        assertEquals(2, editor.getProjectX().getTrackMaterial().getChildSize());
        // Child 1 is the video, whose path is paths[1] from selectPhotoAndVideo.
        assertEquals(paths[1], editor.getProjectX().getTrackMaterial().getChild(1).getMediaPart().getPath());
        assertEquals(total, editor.getProjectX().getTotalTime());

        // Leaving an opened draft keeps it and tells the Studio to reload it.
        editor.findViewById(R.id.btn_back).performClick();
        EditorTestSupport.waitFor(editor::isFinishing);
        assertEquals(808, shadowOf(editor).getResultCode());
        assertTrue(new File(draftPath).exists());
    }

    @Test
    public void fullScreenHidesTheEditingViewsUntilItIsLeft() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ViewGroup controls = editor.findViewById(R.id.lyt_preview_control);

        editor.findViewById(R.id.full_screen_btn).performClick();
        // Full screen is detected by the top view becoming INVISIBLE, while the preview controls
        // stay visible and the operate bar is hidden.
        EditorTestSupport.waitFor(() -> editor.findViewById(R.id.video_top_view).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, editor.operateBar.getVisibility());

        controls.findViewById(R.id.video_control_fullscreen).performClick();
        EditorTestSupport.waitFor(() -> editor.findViewById(R.id.video_top_view).getVisibility() == View.VISIBLE);
        // Leaving full screen empties the controls container, and the operate bar shows again.
        assertEquals(0, controls.getChildCount());
        assertEquals(View.VISIBLE, editor.operateBar.getVisibility());
    }

    @Test
    public void helpOpensTheTutorials() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();

        editor.findViewById(R.id.video_help).performClick();
        editor.findViewById(R.id.help_directory_open).performClick();

        // getNextStartedActivity takes the intent that the help button's directory entry started.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
    }
}
