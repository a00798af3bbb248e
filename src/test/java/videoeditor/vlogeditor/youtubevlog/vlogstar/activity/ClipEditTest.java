/*
 * Robolectric tests of the editor's clip tools on a project built by EditorTestSupport. Before
 * each test a photo and a video are picked, EditActivity is started, and the project's main track
 * material is kept. Each test selects a clip, clicks a tool through clickTool, works the panel
 * that opens, then waits with waitFor for work finished on other threads before checking the
 * track's children, times and materials. Two helpers find the transition or animation tied to a
 * clip by scanning materials.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.decor.PlaySpeedDecor;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import operate.Anchor;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.AnimationMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * Editing the clips of the main track (a 5 s photo, then a 2 s video) as the user does: select
 * the clip, tap the tool, use its panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipEditTest {

    /**
     * The activity is started anew before every test, so tests share no track state.
     */
    private EditActivity editor;
    private BaseMaterial track;

    @Before
    public void openEditor() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        editor = EditorTestSupport.start(5).get();
        // Tests index the track's children, with 0 as the photo and 1 as the video.
        track = editor.getProjectX().getTrackMaterial();
    }

    @Test
    public void splitCutsThePhotoAtThePlayhead() {
        editor.playView.seekPlayTime(2000);
        // Seeking completes asynchronously, so the cut waits until the play time reads 2000.
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == 2000);

        editor.findViewById(R.id.video_cut).performClick();
        // Cutting at the playhead splits the photo in two, giving three children.
        EditorTestSupport.waitFor(() -> track.getChildSize() == 3);

        // The 5000 ms photo cut at 2000 leaves a first part ending at 2000 and a second part of
        // 5000 - 2000 = 3000 ms. The video keeps its own length.
        assertEquals(2000, track.getChild(0).getEndTime());
        assertEquals(3000, track.getChild(1).getDuration());
        assertEquals(VideoTextureMaterialTest.VIDEO_MS, track.getChild(2).getDuration());
    }

    @Test
    public void speedTwiceHalvesTheVideo() {
        editor.selectAMaterial(track.getChild(1));
        EditorTestSupport.clickTool(editor, Anchor.SPEED);
        SeekBar seekBar = editor.findViewById(R.id.seekBar);
        assertNotNull(seekBar);

        // The test expects progress 300 to mean 2x, so the 2000 ms video becomes 2000 / 2 = 1000
        // ms.
        seekBar.setProgress(300);
        // setProgress does not fire stop-tracking, so the shadow's listener is called as a finger
        // lift would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The clip is swapped for its speed decor on the project's worker thread.
        EditorTestSupport.waitFor(() -> track.getChild(1) != null && track.getChild(1).getDuration() == 1000);

        assertEquals(2f, ((PlaySpeedDecor) track.getChild(1)).getSpeedMultiple(), 0f);
    }

    @Test
    public void speedShowsTheSpeedPickedOnItsLabel() {
        editor.selectAMaterial(track.getChild(1));
        EditorTestSupport.clickTool(editor, Anchor.SPEED);
        SeekBar seekBar = editor.findViewById(R.id.seekBar);

        // Only the progress changes here: the label follows the progress without a stop-tracking
        // call.
        seekBar.setProgress(210);

        assertEquals("1.10X", ((TextView) editor.findViewById(R.id.speedText)).getText().toString());
    }

    @Test
    public void rotateTurnsAndMirrorMirrorsTheSelectedPhoto() {
        BaseMaterial2 photo = track.getChild(0);
        editor.selectAMaterial(photo);

        EditorTestSupport.clickTool(editor, Anchor.ROTATE);
        // Both tools act on the same selected photo, one after the other.
        EditorTestSupport.clickTool(editor, Anchor.MIRROR);

        assertEquals(90f, photo.getTransform().getRotation(), 0.01f);
        assertTrue(((TextureMaterial) photo.getMainMaterial()).isTextureMirror());
    }

    @Test
    public void photoDurationLengthensThePhotoAndMovesTheVideo() {
        BaseMaterial2 photo = track.getChild(0);
        editor.selectAMaterial(photo);
        EditorTestSupport.clickTool(editor, Anchor.PHOTO_DURATION);
        SeekBar seekBar = editor.findViewById(R.id.seek_bar);
        // The panel finds the photo's place on the slider first.
        EditorTestSupport.waitFor(() -> shadowOf(seekBar).getOnSeekBarChangeListener() != null);

        // The test expects progress 1000 to give 30000 ms. The next clip then starts at 30001, one
        // millisecond after the photo's end.
        seekBar.setProgress(1000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // the panel lengthens the photo, then moves the clips after it, on its own thread
        EditorTestSupport.waitFor(() -> photo.getDuration() == 30000 && track.getChild(1).getStartTime() == 30001);

        assertEquals(30001, track.getChild(1).getStartTime());
    }

    @Test
    public void photoDurationShowsAPhotoLongerThanAMinute() {
        BaseMaterial2 photo = track.getChild(0);
        // Lengthening the photo to 90 s before opening the panel checks that a length past a
        // minute is still shown in seconds.
        photo.setEndTime(photo.getStartTime() + 90000);
        editor.selectAMaterial(photo);
        EditorTestSupport.clickTool(editor, Anchor.PHOTO_DURATION);
        SeekBar seekBar = editor.findViewById(R.id.seek_bar);
        EditorTestSupport.waitFor(() -> shadowOf(seekBar).getOnSeekBarChangeListener() != null);

        TextView duration = editor.findViewById(R.id.pic_dur_time_txt);
        assertEquals("90.0s", duration.getText().toString());
    }

    @Test
    public void photoAnimationZoomsIntoThePhoto() {
        BaseMaterial2 photo = track.getChild(0);
        editor.selectAMaterial(photo);
        EditorTestSupport.clickTool(editor, Anchor.PHOTO_ANIM);

        ViewGroup types = editor.findViewById(R.id.video_anim_list);
        // The item at index 5 of the list is the one expected to set the zoom type.
        types.getChildAt(5).performClick();

        assertEquals(VideoAnimBuilderType.ZOOM_BIG, ((VideoTextureMaterial) photo.getMainMaterial()).getAnimType());
    }

    @Test
    public void freezeInsertsAStillOfTheFrameAfterTheVideo() {
        BaseMaterial2 video = track.getChild(1);
        // Seeks to one second into the video, so the frozen frame lies inside it.
        editor.playView.seekPlayTime(video.getStartTime() + 1000);
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == video.getStartTime() + 1000);
        editor.selectAMaterial(video);

        EditorTestSupport.clickTool(editor, Anchor.FREEZE);
        EditorTestSupport.waitFor(() -> track.getChildSize() == 3);

        // The video stays at index 1, and the still goes in after it at index 2.
        assertEquals(video, track.getChild(1));
        String still = track.getChild(2).getMediaPart().getPath();
        assertTrue(still.endsWith(".png"));
        // The path is kept as a file URI string, so the scheme is stripped before File checks the
        // size.
        assertTrue(new File(still.replace("file://", "")).length() > 0);
    }

    @Test
    public void addPutsTheGalleryPickNextToThePlayhead() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        editor.findViewById(R.id.video_add).performClick();
        // Peek waits without taking the intent; get then takes it, so receiveResult matches the
        // same request.
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(21, gallery.getIntExtra("gallery_type_key", 0));

        // The gallery leaves the photo picked under its keys for an added clip.
        ImageItemInfo image = new ImageItemInfo();
        image.setType(1);
        image.setPath(paths[0]);
        // The count key records one pick, and the info key holds the picked photo as JSON.
        PrefsHelper.putInt(editor, "Tag", "gallery_video_info_number_key_1_", 1);
        PrefsHelper.putString(editor, "Tag", "gallery_select_video_info_key_10", new Gson().toJson(image));
        // The result carries an empty Intent; the editor reads the pick from the preferences
        // written above.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        EditorTestSupport.waitFor(() -> editor.getProjectX().getTrackMaterial().getChildSize() == 3);

        // With the playhead at 0, the added clip lands at index 0 and gets a length of 5000 ms.
        BaseMaterial2 added = editor.getProjectX().getTrackMaterial().getChild(0);
        assertTrue(added.getMediaPart().getPath().endsWith(paths[0]));
        assertEquals(5000, added.getDuration());
    }

    /** Taps the first transition the panel lists after the photo and waits until it is on; returns the photo. */
    private BaseMaterial2 putFirstTransitionAfterPhoto() {
        BaseMaterial2 photo = track.getChild(0);
        // Opens the transition panel for the photo the way the tracks' listener would.
        new TracksListenerImpl(editor).onClickTransition(photo);
        RecyclerView list = editor.findViewById(R.id.trans_list);
        // A RecyclerView makes no item views until it is measured and laid out, so it is given
        // 1080x300 here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Child 1 is tapped as the first transition the panel lists.
        list.getChildAt(1).performClick();
        EditorTestSupport.waitFor(() -> transitionOf(photo) != null);
        return photo;
    }

    @Test
    public void aTransitionIsPutAtTheEndOfThePhoto() {
        BaseMaterial2 photo = putFirstTransitionAfterPhoto();

        // Checks that the transition ends exactly where the photo ends.
        assertEquals(photo.getEndTime(), transitionOf(photo).getEndTime());
    }

    @Test
    public void aTransitionTakesSixTenthsOfTheLongestItCanHave() {
        // Six tenths of the 1000 ms allowed is 600 ms.
        BaseMaterial2 photo = putFirstTransitionAfterPhoto();

        // the 2 s video allows at most 1 s
        assertEquals(600, transitionOf(photo).getDuration());
    }

    @Test
    public void anAnimationIsAddedToTheSelectedPhoto() {
        BaseMaterial2 photo = track.getChild(0);
        editor.selectAMaterial(photo);
        EditorTestSupport.clickTool(editor, Anchor.ANIM);
        // The list is searched inside lyt_third_view, where the animation panel's list is
        // expected.
        RecyclerView list = editor.findViewById(R.id.lyt_third_view).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);

        list.getChildAt(1).performClick();
        EditorTestSupport.waitFor(() -> animationOf(photo) != null);

        // The animation is expected to begin with the photo.
        assertEquals(photo.getStartTime(), animationOf(photo).getStartTime());
    }

    @Test
    public void reverseReplacesTheVideoWithItsReversedCopy() {
        BaseMaterial2 video = track.getChild(1);
        editor.selectAMaterial(video);
        EditorTestSupport.clickTool(editor, Anchor.REVERSE);
        // Reversing swaps in a new child, so the wait is on the identity of child 1 changing.
        EditorTestSupport.waitFor(() -> track.getChild(1) != video);

        // The count stays at two, so the video was replaced rather than joined by a copy.
        assertEquals(2, track.getChildSize());
        String reversed = track.getChild(1).getMediaPart().getPath();
        assertTrue(reversed.endsWith(".mp4"));
        assertTrue(new File(reversed).exists());
    }

    /**
     * Scans the clip's own materials and returns the first AnimationMaterial, or null.
     */
    private AnimationMaterial animationOf(BaseMaterial2 clip) {
        for (int i = 0; i < clip.getMaterialSize(); i++) {
            if (clip.getMaterial(i) instanceof AnimationMaterial) {
                return (AnimationMaterial) clip.getMaterial(i);
            }
        }
        return null;
    }

    /**
     * Transitions are looked for among the track's materials, not the clip's, and are matched to
     * the clip by an equal end time.
     */
    private VideoTransitionMaterial transitionOf(BaseMaterial2 clip) {
        for (int i = 0; i < track.getMaterialSize(); i++) {
            if (track.getMaterial(i) instanceof VideoTransitionMaterial
                    && track.getMaterial(i).getEndTime() == clip.getEndTime()) {
                return (VideoTransitionMaterial) track.getMaterial(i);
            }
        }
        return null;
    }
}
