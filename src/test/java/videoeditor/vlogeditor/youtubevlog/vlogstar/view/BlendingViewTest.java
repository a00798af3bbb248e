/*
 * Builds a project with an overlay wrapping a clone of the first clip's main material, then opens
 * the blending panel on that overlay. The test drives the panel's two controls directly: it sets a
 * SeekBar progress and clicks a list row. The asserts read the overlay afterwards, so they check
 * that the panel writes to the very material it was given.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import factory.MaterialFactory;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BlendMananger;

/**
 * The blending panel the editor opens for BLENDING on a selected overlay: the opacity bar sets
 * the overlay's opacity and a mode from the list becomes its blend mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlendingViewTest {

    @Test
    public void opacityAndModeGoToTheOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        // The overlay wraps a clone of the first clip's main material and joins the root as a
        // picture-in-picture layer.
        PIPWrapper overlay = MaterialFactory.createPIPWrapper(project.getTrackMaterial().getChild(0).getMainMaterial().clone());
        project.getRootMaterial().addChild(overlay);
        BlendingView view = new BlendingView(app, project, overlay) {
            @Override
            public long getNowPlayTime() {
                return 0;
            }
        };

        ((SeekBar) view.findViewById(R.id.mSeekBar)).setProgress(40);
        // A progress of 40 becomes an alpha of 0.4, so the bar's value is read as hundredths.
        assertEquals(0.4f, overlay.getAlpha(), 0.001f);

        RecyclerView list = view.findViewById(R.id.rv_list);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the holder lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        BlendMananger modes = BlendMananger.getInstance(app);
        // Confirming the overlay does not already have mode 2 makes the later equality prove that
        // the click changed it.
        assertNotEquals(modes.getRes(2).getBlendMode(), overlay.getBlendMode());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(modes.getRes(2).getBlendMode(), overlay.getBlendMode());
    }
}
