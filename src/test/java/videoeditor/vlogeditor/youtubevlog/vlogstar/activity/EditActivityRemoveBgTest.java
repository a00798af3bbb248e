/*
 * Drives the editor's REMOVE_BG tool twice on the second child of a freshly started project's
 * track material, and inspects that clip's attached materials after each tap. segmenterOf is run
 * on the same clip reference after both clicks, so the test relies on the tool acting on the
 * selected clip in place.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;

/**
 * Remove background on the selected video clip: the first tap puts a background-removal
 * segmenter on the clip, the second tap takes it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityRemoveBgTest {

    /**
     * Returns the clip's single SegmenterMaterial, or null when it has none; a second segmenter
     * fails the test through assertNull, so a tap that stacks segmenters instead of toggling one
     * is caught here.
     */
    private static SegmenterMaterial segmenterOf(BaseMaterial2 clip) {
        SegmenterMaterial found = null;
        for (int i = 0; i < clip.getMaterialSize(); i++) {
            if (clip.getMaterial(i) instanceof SegmenterMaterial) {
                assertNull(found);
                found = (SegmenterMaterial) clip.getMaterial(i);
            }
        }
        return found;
    }

    @Test
    public void removeBgCutsOutThePersonAndASecondTapUndoesIt() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        // Child 1 of the track material is the clip under test, selected directly rather than by a
        // tap.
        BaseMaterial2 video = editor.projectX.getTrackMaterial().getChild(1);
        editor.selectAMaterial(video);

        EditorTestSupport.clickTool(editor, Anchor.REMOVE_BG);

        SegmenterMaterial segmenter = segmenterOf(video);
        assertEquals("bg_effect_remove", segmenter.getEffecter().getName());
        assertTrue(segmenter.isEffecterReady());
        assertTrue(segmenter.isInfinite());

        EditorTestSupport.clickTool(editor, Anchor.REMOVE_BG);

        assertNull(segmenterOf(video));
    }
}
