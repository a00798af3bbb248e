package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.decor.PlaySpeedDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;

/**
 * The editing session around the clips: every change saved to the draft, undo and redo, and
 * leaving the editor with or without keeping the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSessionTest {

    private EditActivity editor;
    private ProjectDraftX draft;

    @Before
    public void openEditor() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        editor = EditorTestSupport.start(5).get();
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
}
