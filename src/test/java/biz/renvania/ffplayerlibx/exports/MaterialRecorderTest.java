/*
 * Runs a real export of a test project at 480p and checks how it ends. One case succeeds, writes
 * output and reaches full progress. The other fails on an unwritable output and leaves the shared
 * render size unchanged. Robolectric's ContentResolver shadow is given a stream supplier for the
 * recorder's output URI. record() blocks on a latch until one of the end callbacks fires.
 */
package biz.renvania.ffplayerlibx.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.RenderOptions;
import mobi.alriro.ffplayerlib.core.RecordCallback;
import mobi.alriro.ffplayerlib.core.ShapeControl;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialRecorderTest {

    @Test
    public void exportEndsWithTheOutputFileAndFullProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        project.pauseNotifications();

        MaterialRecorder recorder = newRecorder(project);
        // With ShapeControl.P480, the shorter side of the output is 480 whichever way the project
        // is oriented.
        assertEquals(480, Math.min(recorder.getWidth(), recorder.getHeight()));

        // The media store's file behind the row the recorder inserted.
        File output = new File(recorder.getOutputPath());
        // FileOutputStream does not create missing folders, so the parent folder must exist before
        // the supplier runs.
        output.getParentFile().mkdirs();
        // The shadow resolver has no storage of its own. This supplier points the recorder's
        // writes at a real file whose length can then be checked.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(recorder.getOutputUri(), () -> {
            try {
                return new FileOutputStream(output);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });

        AtomicInteger progress = new AtomicInteger(-1);
        assertEquals("stop", record(recorder, progress));
        // Progress is reported on a scale where 1000 means complete.
        assertEquals(1000, progress.get());
        assertTrue(output.length() > 0);
    }

    @Test
    public void anExportThatCannotOpenItsOutputLeavesTheRenderSizeAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        project.pauseNotifications();

        MaterialRecorder recorder = newRecorder(project);
        // The storage refuses the output file.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(recorder.getOutputUri(), () -> {
            // The supplier cannot throw checked exceptions, so the IOException is wrapped.
            throw new UncheckedIOException(new IOException("No space left on device"));
        });
        // The value is captured before recording so the assertion can confirm the failed export
        // did not leave it changed.
        Point renderSize = RenderOptions.getInstance().getRenderSize();

        assertEquals("error", record(recorder, new AtomicInteger(-1)));
        assertEquals(renderSize, RenderOptions.getInstance().getRenderSize());
        assertFalse(recorder.isRecording());
    }

    private static MaterialRecorder newRecorder(ProjectEditor project) {
        MaterialRecorder.Options options = new MaterialRecorder.Options();
        options.resolution = ShapeControl.P480;
        options.frameRate = 10;
        options.bitRate = 2000000;
        return new MaterialRecorder(project, options);
    }

    /** Records and returns how the recording ended: "stop", "cancel" or "error". */
    private static String record(MaterialRecorder recorder, AtomicInteger progress) throws InterruptedException {
        // The callbacks may run on another thread, so the outcome is stored in a thread-safe
        // holder and the wait uses a latch.
        AtomicReference<String> end = new AtomicReference<>();
        // The count is one because exactly one of stop, cancel or onError ends the wait. Whichever
        // comes first releases it.
        CountDownLatch done = new CountDownLatch(1);
        recorder.startRecording(new RecordCallback() {
            @Override
            public void start() {
            }

            @Override
            public void codingProgress(int value) {
                progress.set(value);
            }

            @Override
            public void stop() {
                end.set("stop");
                done.countDown();
            }

            @Override
            public void cancel() {
                end.set("cancel");
                done.countDown();
            }

            @Override
            public void onError() {
                end.set("error");
                done.countDown();
            }
        }, null);

        // The bound makes a recording that never reports an end fail the test instead of hanging
        // it.
        assertTrue(done.await(120, TimeUnit.SECONDS));
        return end.get();
    }
}
