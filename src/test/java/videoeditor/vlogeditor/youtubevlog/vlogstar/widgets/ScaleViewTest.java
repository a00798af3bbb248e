package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.playback.VlogProjectEditor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * The canvas panel the editor opens for SCALE: a ratio item sets the project's canvas, and
 * "Original" goes back to the first clip's own ratio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleViewTest {

    @Test
    public void aRatioSetsTheCanvasAndOriginalTakesTheFirstClips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        LinearLayout ratios = new ScaleView(app, project).findViewById(R.id.scale_view_list);

        ratios.getChildAt(2).performClick();
        assertEquals(4f / 5f, project.getAspectRatio(), 0.001f);

        ratios.getChildAt(0).performClick();
        assertEquals(64f / 36f, project.getAspectRatio(), 0.001f);
    }
}
