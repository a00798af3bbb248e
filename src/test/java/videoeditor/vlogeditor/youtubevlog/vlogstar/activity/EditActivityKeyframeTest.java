package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import factory.MaterialFactory;
import operate.Anchor;
import timeline.MaterialUtils;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;

/**
 * Keyframes: on the photo of the main track a key at 1 s, the photo turned and keyed at 3 s, and
 * the play head between them shows the turn partly done, also in the reopened draft; on an overlay
 * a drag before any key leaves it unkeyed, a key at 1 s, then a drag at 3 s that keys it again, and
 * the move half done at 2 s.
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
        // the draft of the step before is saved first, as it is by the time a user taps again
        EditorTestSupport.waitFor(() -> !ProjectDraftXHolder.isIsLoading());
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
        EditorTestSupport.settleTracks();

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

    @Test
    public void aDragOnAKeyedOverlayKeysItAgainAndTheMoveIsInterpolated() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        MixerWrapper pip = new MixerWrapper(VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(paths[0])));
        pip.setEndTime(4000);
        editor.projectX.getRootMaterial().addChild(pip);
        editor.playView.getMaterialPlayView().layout(0, 0, 320, 320);
        ShadowLooper.idleMainLooper();
        editor.selectAMaterial(pip);
        EditorTestSupport.settleTracks();

        seek(editor, 1000);
        View preview = editor.findViewById(R.id.material_touch_view);
        EditorTestSupport.drag(preview);
        assertNull(MaterialUtils.findKeyframeLayer(pip));
        key(editor);
        float[] start = new float[9];
        pip.getTransform().getTransMatValues(start);
        seek(editor, 3000);
        EditorTestSupport.drag(preview);
        float[] end = new float[9];
        pip.getTransform().getTransMatValues(end);
        assertTrue(end[2] > start[2]);
        assertEquals(2, MaterialUtils.findKeyframeLayer(pip).getChildSize());

        seek(editor, 2000);
        float[] half = new float[9];
        pip.getTransform().getTransMatValues(half);
        assertEquals((start[2] + end[2]) / 2, half[2], 0.5f);
    }
}
