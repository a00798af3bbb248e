package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;
import timeline.MaterialUtils;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;

/**
 * Keyframes on the photo of the main track: a key at 1 s, the photo turned and keyed at 3 s; the
 * play head between them shows the turn partly done, also in the reopened draft.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityKeyframeTest {

    private static void seek(EditActivity editor, long time) {
        editor.playView.seekPlayTime(time);
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == time);
    }

    /** Taps the keyframe tool and waits, as a user does, until the editor has saved the draft. */
    private static void key(EditActivity editor) {
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        int saved = draft.getDraftCount();
        EditorTestSupport.clickTool(editor, Anchor.KEYFRAME);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() > saved);
    }

    @Test
    public void theTransformBetweenTwoKeysIsInterpolatedAndTheDraftKeepsTheKeys() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        ActivityController<EditActivity> first = EditorTestSupport.start(5);
        EditActivity editor = first.get();
        BaseMaterial2 photo = editor.getProjectX().getTrackMaterial().getChild(0);
        editor.selectAMaterial(photo);

        seek(editor, 1000);
        key(editor);
        seek(editor, 3000);
        EditorTestSupport.clickTool(editor, Anchor.ROTATE);
        key(editor);
        seek(editor, 2000);

        assertEquals(2, MaterialUtils.findKeyframeLayer(photo).getChildSize());
        assertEquals(45f, photo.getTransform().getRotation(), 0.5f);

        String draftPath = ProjectDraftXHolder.GetProjectDraft().getDraftPath();
        first.pause().stop().destroy();
        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.OpenDraft(draftPath));
        EditActivity reopened = EditorTestSupport.start(4).get();
        BaseMaterial2 restored = reopened.getProjectX().getTrackMaterial().getChild(0);
        assertEquals(2, MaterialUtils.findKeyframeLayer(restored).getChildSize());
        seek(reopened, 2500);
        assertEquals(67.5f, restored.getTransform().getRotation(), 0.5f);
    }
}
