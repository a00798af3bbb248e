/*
 * Checks that the frame rate picked in the FPS panel reaches the export. The test checks the 60
 * radio button in one view, then presses export in a separately built VideoExportView on the same
 * project and activity. That press must start ShareActivity with recorder options whose frameRate
 * is exactly 60. The two views share only the project and the activity, so the rate must reach the
 * export through one of them.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.exports.MaterialRecorder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.ShareActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * The frame-rate panel the editor opens for FPS: the rate picked there is the one the export
 * panel then sends to the export screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FpsViewTest {

    @Test
    public void thePickedRateIsTheOneExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        // A set-up activity is needed so that Robolectric records the started intent for
        // getNextStartedActivity to read back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FpsView fps = new FpsView(activity, project, project.getTrackMaterial().getChild(0));
        ((RadioGroup) fps.findViewById(R.id.video_export_fps)).check(R.id.video_export_fps_60);

        VideoExportView export = new VideoExportView(activity, project);
        export.findViewById(R.id.video_export_btn).performClick();

        // getNextStartedActivity returns null if nothing was started, which would fail on the
        // component lookup below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The recorder options travel as a serializable extra under OUT_PUT_CONFIG.
        MaterialRecorder.Options options = (MaterialRecorder.Options) intent.getSerializableExtra(ShareActivity.OUT_PUT_CONFIG);
        // A delta of 0 demands exactly 60.
        assertEquals(60f, options.frameRate, 0f);
    }
}
