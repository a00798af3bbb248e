package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.decor.ChromaKeyDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import factory.MaterialFactory;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;

/**
 * CHROMA_KEY on a picture-in-picture video: the first drag in the preview keys the overlay, the
 * next moves the marker, picks the colour under it and saves the draft when the finger lifts, and
 * the strength bar sets how much around that colour is keyed out. On a main-track clip the key
 * takes the clip's place, and the strength bar sets it from the first pick on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityChromaKeyTest {

    @Test
    public void thePickedColourAndStrengthGoOnTheOverlaysChromaKey() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        MixerWrapper pip = new MixerWrapper(VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(paths[1])));
        editor.projectX.getRootMaterial().addChild(pip);
        // The picture takes a phone screen's width and height, and the touch layer over it takes
        // the project and the picture's place from it.
        editor.playView.getMaterialPlayView().layout(0, 0, 320, 320);
        ShadowLooper.idleMainLooper();
        editor.selectAMaterial(pip);

        EditorTestSupport.clickTool(editor, Anchor.CHROMA_KEY);
        View preview = editor.findViewById(R.id.material_touch_view);
        EditorTestSupport.drag(preview);
        EditorTestSupport.waitFor(() -> pip.getContent() instanceof ChromaKeyDecor && !ProjectDraftXHolder.isIsLoading());
        ChromaKeyDecor decor = (ChromaKeyDecor) pip.getContent();
        float centreX = decor.getColorPoint().x;

        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        int saved = draft.getDraftCount();
        EditorTestSupport.drag(preview);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == saved + 1);
        // The marker moved right with the finger, and the key colour is the pixel under it in the
        // frame read back from the preview (the stand-in renderer's frame is black).
        assertTrue(decor.getColorPoint().x > centreX);
        assertEquals(Color.BLACK, decor.getColor());

        SeekBar strength = editor.chromaKeyView.findViewById(R.id.startSeekBar);
        strength.setProgress(800);
        ShadowLooper.idleMainLooper();
        assertEquals(0.64f, decor.getThresholdSensitivity(), 0.001f);
        assertEquals("64%", ((TextView) editor.chromaKeyView.findViewById(R.id.startPercent)).getText().toString());
        assertTrue(decor.getContent() instanceof VideoTextureMaterial);
    }

    @Test
    public void theStrengthBarSetsTheKeyOfAMainTrackClipFromItsFirstPick() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial2 photo = editor.projectX.getTrackMaterial().getChild(0);
        editor.playView.getMaterialPlayView().layout(0, 0, 320, 320);
        ShadowLooper.idleMainLooper();
        editor.selectAMaterial(photo);

        EditorTestSupport.clickTool(editor, Anchor.CHROMA_KEY);
        EditorTestSupport.drag(editor.findViewById(R.id.material_touch_view));
        // The key takes the clip's place on the main track, and the panel takes it up: its swatch
        // shows the key colour.
        View swatch = editor.chromaKeyView.findViewById(R.id.backgroundView);
        EditorTestSupport.waitFor(() -> editor.projectX.getTrackMaterial().getChild(0) instanceof ChromaKeyDecor
                && swatch.getBackground() instanceof ColorDrawable);
        ChromaKeyDecor decor = (ChromaKeyDecor) editor.projectX.getTrackMaterial().getChild(0);

        SeekBar strength = editor.chromaKeyView.findViewById(R.id.startSeekBar);
        strength.setProgress(800);
        ShadowLooper.idleMainLooper();
        assertEquals(0.64f, decor.getThresholdSensitivity(), 0.001f);
        assertEquals("64%", ((TextView) editor.chromaKeyView.findViewById(R.id.startPercent)).getText().toString());
    }
}
