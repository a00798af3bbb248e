/*
 * One test of export from the editor on a full EditActivity. It opens the export panel, closes it
 * and opens it again, and checks that btn_export is still shown. Next it finds the VideoExportView
 * by walking up from its export button, picks 720 and 24 fps, and presses export. The
 * ShareActivity intent it starts must carry those options as a serializable extra, while the
 * project itself goes by reference through the static ShareSwap.inputProjectX.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.exports.MaterialRecorder;
import mobi.alriro.ffplayerlib.core.ShapeControl;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.ShareActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.ShareSwap;

/**
 * Export from the editor: the panel opened by the export button hands the project and the chosen
 * output settings to the export screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportViewTest {

    @Test
    public void exportHandsTheProjectAndChosenSettingsToTheExportScreen() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        // Closed and opened again, the panel still shows its close button.
        editor.findViewById(R.id.video_export).performClick();
        editor.findViewById(R.id.btn_export).performClick();
        editor.findViewById(R.id.video_export).performClick();
        // One second of main-looper work lets the reopen finish before visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(editor.findViewById(R.id.btn_export).isShown());

        View panel = editor.findViewById(R.id.video_export_btn);
        // Climbs the parent chain from the export button until it reaches the VideoExportView that
        // holds it, so the option buttons are looked up inside that panel.
        while (!(panel instanceof VideoExportView)) {
            panel = (View) panel.getParent();
        }
        panel.findViewById(R.id.video_export_720).performClick();
        panel.findViewById(R.id.video_export_fps_24).performClick();
        panel.findViewById(R.id.video_export_btn).performClick();

        // getNextStartedActivity returns the intent recorded by the export click, or null if no
        // activity was started.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // assertSame requires the very same project object and not a copy; it is handed over
        // through the static field and not through the intent.
        assertSame(editor.getProjectX(), ShareSwap.inputProjectX);
        MaterialRecorder.Options options = (MaterialRecorder.Options) intent.getSerializableExtra(ShareActivity.OUT_PUT_CONFIG);
        assertEquals(ShapeControl.P720, options.resolution);
        // A delta of 0 requires exactly 24f.
        assertEquals(24f, options.frameRate, 0f);
    }
}
