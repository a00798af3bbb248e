/*
 * One test saves a three-piece project into a new draft. It then reopens the draft from its path
 * and restores its current memento into a new editor. It checks that aspect ratio, total time and,
 * piece by piece, class, times, path and source range all match. Saving finishes through a
 * callback, so a latch holds the test until the save completes or 20 seconds pass.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectDraftXHolderTest {

    @Test
    public void aSavedDraftReopensAndRestoresTheSameProject() throws Exception {
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(RuntimeEnvironment.getApplication());
        VideoLayerMaterial track = project.getTrackMaterial();
        // Cuts the clip 500 ms in and inserts the remainder at index 2. The track then holds the
        // photo, clip range 0..500 and clip range 500..2000.
        track.addChild(2, track.getChild(1).splitByTime(track.getChild(1).getStartTime() + 500));
        // A fresh draft is installed before the save, so the save writes into it.
        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.CreateDraft());

        CountDownLatch saved = new CountDownLatch(1);
        ProjectDraftXHolder.SaveMementosToDraft(project, saved::countDown);
        // If the callback never runs, await returns false after 20 seconds and the test fails.
        assertTrue(saved.await(20, TimeUnit.SECONDS));

        // Opening the draft again from its path checks what the save wrote, not the holder's
        // in-memory copy.
        ProjectDraftX reopened = ProjectDraftX.OpenDraft(ProjectDraftXHolder.GetProjectDraft().getDraftPath());
        ProjectXMeo memento = reopened.getNowMemento();
        assertNotNull(memento);
        VlogProjectEditor restored = new VlogProjectEditor();
        restored.restoreFromMemento(memento);

        assertEquals(project.getAspectRatio(), restored.getAspectRatio(), 0.0001f);
        assertEquals(project.getTotalTime(), restored.getTotalTime());
        VideoLayerMaterial again = restored.getTrackMaterial();
        assertEquals(track.getChildSize(), again.getChildSize());
        // Pieces are compared by index, so restoring must also keep their order.
        for (int i = 0; i < track.getChildSize(); i++) {
            BaseMaterial2 a = track.getChild(i);
            BaseMaterial2 b = again.getChild(i);
            assertEquals(a.getClass(), b.getClass());
            assertEquals(a.getStartTime(), b.getStartTime());
            assertEquals(a.getEndTime(), b.getEndTime());
            assertEquals(a.getMediaPart().getPath(), b.getMediaPart().getPath());
            assertEquals(a.getMediaPart().getRangeStart(), b.getMediaPart().getRangeStart());
            assertEquals(a.getMediaPart().getRangeEnd(), b.getMediaPart().getRangeEnd());
        }
    }
}
