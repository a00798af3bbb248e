package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.decor.PlaySpeedDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import operate.Anchor;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;

/**
 * The editing session around the clips: every change saved to the draft, undo and redo, and
 * leaving the editor with or without keeping the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSessionTest {

    private ActivityController<EditActivity> controller;
    private EditActivity editor;
    private ProjectDraftX draft;

    @Before
    public void openEditor() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        controller = EditorTestSupport.start(5);
        editor = controller.get();
        draft = ProjectDraftXHolder.GetProjectDraft();
    }

    private BaseMaterial track() {
        return editor.getProjectX().getTrackMaterial();
    }

    private BaseMaterial2 lastClip() {
        return track().getChild(track().getChildSize() - 1);
    }

    @Test
    public void aChangeIsSavedAndUndoRedoSwitchBetweenTheSavedStates() {
        // The first change after loading, the photo split at 2 s, is saved like any other.
        int loaded = draft.getDraftCount();
        editor.playView.seekPlayTime(2000);
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == 2000);
        editor.findViewById(R.id.video_cut).performClick();
        EditorTestSupport.waitFor(() -> track().getChildSize() == 3);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == loaded + 1 && !ProjectDraftXHolder.isIsLoading());
        int saved = draft.getDraftCount();

        editor.selectAMaterial(track().getChild(2));
        EditorTestSupport.clickTool(editor, Anchor.SPEED);
        SeekBar seekBar = editor.findViewById(R.id.seekBar);
        seekBar.setProgress(300);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == saved + 1);

        editor.findViewById(R.id.btn_undo).performClick();
        EditorTestSupport.waitFor(() -> draft.getNowDraftIndex() == saved && !ProjectDraftXHolder.isIsLoading()
                && track() != null && !(lastClip() instanceof PlaySpeedDecor));
        assertEquals(VideoTextureMaterialTest.VIDEO_MS, lastClip().getDuration());

        // The buttons are set up again 300 ms after the restore.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.btn_redo).performClick();
        // The restored project is put in place after the draft index moves.
        EditorTestSupport.waitFor(() -> draft.getNowDraftIndex() == saved + 1 && !ProjectDraftXHolder.isIsLoading()
                && track() != null && track().getChild(2) instanceof PlaySpeedDecor);
        assertEquals(1000, track().getChild(2).getDuration());
    }

    /**
     * Puts the play head in the later half of the clip at index, adds the photo through the
     * bottom add button and the gallery (left and come back to, as the device does), and checks
     * that it goes right after that clip.
     */
    private void addPhotoAfter(int index) {
        BaseMaterial2 before = track().getChild(index);
        BaseMaterial2 after = track().getChild(index + 1);
        long time = before.getEndTime() - 100;
        editor.playView.seekPlayTime(time);
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == time);
        editor.findViewById(R.id.video_add).performClick();
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(21, gallery.requestCode);
        controller.pause().stop();
        PrefsHelper.putInt(editor, "Tag", "gallery_video_info_number_key_1_", 1);
        PrefsHelper.putString(editor, "Tag", "gallery_select_video_info_key_10",
                PrefsHelper.getString(editor, "Tag", "gallery_select_video_info_key0"));
        controller.restart();
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        controller.resume();
        int size = track().getChildSize();
        EditorTestSupport.waitFor(() -> track().getChildSize() == size + 1);
        assertSame(before, track().getChild(index));
        assertSame(after, track().getChild(index + 2));
        // The play head then goes to the added photo.
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == track().getChild(index + 1).getStartTime());
    }

    @Test
    public void clipsAddedFromTheBottomButtonGoNextToThePlayHeadEachTime() {
        addPhotoAfter(0);
        addPhotoAfter(1);
    }

    /** Adds a text of words at the play head through the main bar's text tool. */
    private static void addText(EditActivity target, String words) {
        target.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) RecordTextView.getInstance().findViewById(R.id.input_et)).setText(words);
        RecordTextView.getInstance().findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * The editor goes on with the project the gallery trip released: an add as the first change
     * is taken out by one Undo, and a text over the video moves with it when a photo goes in
     * before it.
     */
    @Test
    public void afterAGalleryTripUndoWorksAndTextsStayOnTheirClip() {
        int loaded = draft.getDraftCount();
        addPhotoAfter(0);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == loaded + 1 && !ProjectDraftXHolder.isIsLoading());
        editor.findViewById(R.id.btn_undo).performClick();
        EditorTestSupport.waitFor(() -> draft.getNowDraftIndex() == loaded && !ProjectDraftXHolder.isIsLoading()
                && track() != null && track().getChildSize() == 2);

        long time = lastClip().getStartTime() + 500;
        editor.playView.seekPlayTime(time);
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == time);
        addText(editor, "On the video");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BaseMaterial2 text = null;
        for (int i = 0; i < editor.getProjectX().getRootMaterial().getChildSize(); i++) {
            if (editor.getProjectX().getRootMaterial().getChild(i) instanceof TextWrapper) {
                text = editor.getProjectX().getRootMaterial().getChild(i);
            }
        }
        // A text starts 100 ms before the play head.
        assertEquals(time - 100, text.getStartTime());

        addPhotoAfter(0);
        assertEquals(lastClip().getStartTime() + 400, text.getStartTime());
    }

    /**
     * The text panel opened on a text moves the player up; closed while the track height animates,
     * it still moves the player back once that animation has ended.
     */
    @Test
    public void closingTheTextPanelDuringAHeightAnimationMovesThePlayerBack() {
        addText(editor, "Over the player");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editor.playView.getLayoutParams();
        int top = params.topMargin;
        EditorTestSupport.clickTool(editor, Anchor.REVISE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(0, params.bottomMargin);

        // As the switch to the mixed tracks starts it.
        editor.playMoveAnimHolder.animTrackHeight(false, false);
        RecordTextView.getInstance().findViewById(R.id.confirm_btn).performClick();
        EditorTestSupport.settle(editor.getWindow().getDecorView(), 1000);
        assertEquals(0, params.bottomMargin);
        assertEquals(top, params.topMargin);
    }

    private void leave(int button) {
        editor.findViewById(R.id.btn_back).performClick();
        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        EditorTestSupport.waitFor(() -> editor.isFinishing());
    }

    @Test
    public void leavingANewProjectWithNoDeletesItsDraft() {
        leave(R.id.no);
        assertFalse(new File(draft.getDraftPath()).exists());
    }

    @Test
    public void leavingANewProjectWithYesKeepsItsDraft() {
        leave(R.id.yes);
        assertTrue(new File(draft.getDraftPath()).exists());
    }

    /**
     * A collage with a text, made in the same run after a video project was kept, saves nothing
     * into the video's draft, and the draft opened as the Studio opens it loads the video's clips.
     */
    @Test
    public void aCollageAfterAKeptVideoLeavesTheVideosDraft() throws Exception {
        leave(R.id.yes);
        int kept = ProjectDraftX.OpenDraft(draft.getDraftPath()).getDraftCount();
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity collage = EditActivitySlideTest.startCollage();
        addText(collage, "Quay lights");
        EditorTestSupport.settle(collage.getWindow().getDecorView(), 2000);
        assertEquals(kept, ProjectDraftX.OpenDraft(draft.getDraftPath()).getDraftCount());

        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.OpenDraft(draft.getDraftPath()));
        EditActivity reopened = EditorTestSupport.start(4).get();
        EditorTestSupport.waitFor(() -> reopened.getProjectX() != null
                && reopened.getProjectX().getTrackMaterial().getChildSize() == 2);
        assertEquals(VideoTextureMaterialTest.VIDEO_MS, reopened.getProjectX().getTrackMaterial().getChild(1).getDuration());
    }
}
