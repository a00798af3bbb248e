/*
 * Checks the ANIM panel on the main track's photo. openPanel selects the material, taps the tool
 * and polls the window for the AnimateView. The first test taps each list entry after "None" and
 * reads the material last attached to the photo. The second picks an entry on tab 2 and then
 * "None" on tab 0, and expects a FREE-type AnimateMaterial to stay on the photo.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimateView;

/**
 * The in-animations the animation panel lists for the photo of the main track: each one tapped
 * goes on the photo with the length its asset gives (500 ms for the fade-in).
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityAnimationTest {

    /** Selects the material, taps the animation tool and returns its panel once shown. */
    private static AnimateView openPanel(EditActivity editor, BaseMaterial2 material) throws Exception {
        editor.selectAMaterial(material);
        EditorTestSupport.clickTool(editor, Anchor.ANIM);
        // One-element holder, because the lambda can only capture effectively final locals;
        // waitFor keeps polling until the search finds the panel.
        AnimateView[] panel = new AnimateView[1];
        EditorTestSupport.waitFor(() -> (panel[0] = EditorTestSupport.find(editor.getWindow().getDecorView(), AnimateView.class)) != null);
        return panel[0];
    }

    @Test
    public void eachListedInAnimationKeepsItsLength() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        // Child 0 of the main track is the photo.
        BaseMaterial2 photo = editor.getProjectX().getTrackMaterial().getChild(0);
        AnimateView panel = openPanel(editor, photo);
        RecyclerView list = panel.findViewById(R.id.recycler_view);

        // "None", then the in-animations; the assets hold one, the 500 ms fade-in.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            EditorTestSupport.tap(list, i);
            // The last material on the photo is taken as the one the tap just attached.
            AnimateMaterial animation = (AnimateMaterial) photo.getMaterial(photo.getMaterialSize() - 1);
            assertEquals(500, animation.getDuration());
            assertEquals(AnimateMaterial.AnimationType.IN, animation.getAnimationType());
            assertEquals(0, animation.getStartTime());
        }
        // Checked after the loop, so the per-entry checks run first; 2 is "None" plus the one
        // fade-in.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noneOnTheInTabKeepsTheComboAnimation() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial2 photo = editor.getProjectX().getTrackMaterial().getChild(0);
        AnimateView panel = openPanel(editor, photo);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        TabLayout tabs = panel.findViewById(R.id.tab_layout);

        // Tab 2's entry at index 1 (after "None") is expected to show up as FREE type; "None" on
        // tab 0 must leave it in place.
        tabs.getTabAt(2).select();
        EditorTestSupport.tap(list, 1);
        tabs.getTabAt(0).select();
        EditorTestSupport.tap(list, 0);

        AnimateMaterial combo = null;
        // Every attached material is scanned, and the last FREE AnimateMaterial found is kept; any
        // one makes the assertion pass.
        for (int i = 0; i < photo.getMaterialSize(); i++) {
            if (photo.getMaterial(i) instanceof AnimateMaterial
                    && ((AnimateMaterial) photo.getMaterial(i)).getAnimationType() == AnimateMaterial.AnimationType.FREE) {
                combo = (AnimateMaterial) photo.getMaterial(i);
            }
        }
        assertNotNull(combo);
    }
}
