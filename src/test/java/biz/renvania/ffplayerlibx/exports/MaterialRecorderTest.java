package biz.renvania.ffplayerlibx.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.playback.ProjectEditor;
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

        MaterialRecorder.Options options = new MaterialRecorder.Options();
        options.resolution = ShapeControl.P480;
        options.frameRate = 10;
        options.bitRate = 2000000;
        MaterialRecorder recorder = new MaterialRecorder(project, options);
        assertEquals(480, Math.min(recorder.getWidth(), recorder.getHeight()));

        // The media store's file behind the row the recorder inserted.
        File output = new File(recorder.getOutputPath());
        output.getParentFile().mkdirs();
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(recorder.getOutputUri(), () -> {
            try {
                return new FileOutputStream(output);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });

        AtomicInteger progress = new AtomicInteger(-1);
        AtomicReference<String> end = new AtomicReference<>();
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

        assertTrue(done.await(120, TimeUnit.SECONDS));
        assertEquals("stop", end.get());
        assertEquals(1000, progress.get());
        assertTrue(output.length() > 0);
    }
}
