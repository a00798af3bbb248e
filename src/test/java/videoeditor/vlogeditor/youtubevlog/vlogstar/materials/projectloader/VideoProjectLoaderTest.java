/*
 * Tests for the VIDEO-mode project loader. They check that it builds the main track from the
 * gallery selection stored in preferences, that a clip filmed at 180 degrees keeps a landscape
 * ratio, and that a project is rebuilt from the current draft. Before each test, a count key and
 * one JSON item per index are written: the photo under key0, then the clip under key1. load sets
 * up the loader with a project type, a download helper with an empty callback, the app context and
 * a destroyed check that always answers false. It then reads the result as soon as runLoad
 * returns.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.draft.media.OnlineResourceLoader;
import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DownloadProgress;

/**
 * The editor's loader given a photo and a short video as the gallery leaves them selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoProjectLoaderTest {

    private Application app;
    private String photoPath;
    private String videoPath;

    @Before
    public void selectPhotoAndVideo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shared helper also registers the clip's metadata and sets the static context fields.
        String[] paths = VideoTextureMaterialTest.makePhotoAndVideo(app);
        photoPath = paths[0];
        videoPath = paths[1];
        ImageItemInfo image = new ImageItemInfo();
        // The photo is tagged type 1 and the clip type 2. The numbers are used as given.
        image.setType(1);
        image.setPath(photoPath);
        VideoItemInfo clip = new VideoItemInfo();
        clip.setType(2);
        clip.setPath(videoPath);
        Gson gson = new Gson();
        // The count of 2 matches the two entries written next, key0 and key1.
        PrefsHelper.putInt(app, "Tag", "gallery_video_info_number_key", 2);
        PrefsHelper.putString(app, "Tag", "gallery_select_video_info_key0", gson.toJson(image));
        PrefsHelper.putString(app, "Tag", "gallery_select_video_info_key1", gson.toJson(clip));
    }

    private ProjectEditor load(int projectType) {
        // The test that restores from a draft passes 4; the other tests pass 5.
        return BaseProjectLoader.createProject(EditActivity.ProjectModeType.VIDEO).setProjectType(projectType)
                .setOnlineSearcher(new OnlineResourceLoader(new DownloadProgress(app), () -> { }))
                .setContext(app).setDestroyedCallBack(() -> false).runLoad().getResult();
    }

    @Test
    public void aNewProjectPutsThePhotoThenTheVideoOnTheMainTrack() {
        ProjectEditor project = load(5);

        BaseMaterial track = project.getTrackMaterial();
        assertEquals(2, track.getChildSize());
        BaseMaterial2 photo = track.getChild(0);
        BaseMaterial2 video = track.getChild(1);
        assertTrue(photo.getMediaPart().getPath().endsWith(photoPath));
        assertEquals(videoPath, video.getMediaPart().getPath());
        // The photo takes 0..5000 ms. The clip starts at or after 5000 and lasts 2000 ms, and its
        // end is the project's total time.
        assertEquals(0, photo.getStartTime());
        assertEquals(5000, photo.getEndTime());
        assertTrue(video.getStartTime() >= photo.getEndTime());
        assertEquals(VideoTextureMaterialTest.VIDEO_MS, video.getEndTime() - video.getStartTime());
        assertEquals(video.getEndTime(), project.getTotalTime());
        // The ratio is the photo's 64/36, about 1.778, not the clip's 320/240.
        assertEquals(64f / 36f, project.getAspectRatio(), 0.001f);
    }

    @Test
    public void aVideoFilmedUpsideDownKeepsALandscapeFrame() {
        // Replaces the rotation of 0 that the helper registered for the same source.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(videoPath),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "180");
        VideoItemInfo clip = new VideoItemInfo();
        clip.setType(2);
        clip.setPath(videoPath);
        // The count drops to 1, so the selection is only this clip at key0. The key1 entry written
        // before the test stays in preferences.
        PrefsHelper.putInt(app, "Tag", "gallery_video_info_number_key", 1);
        PrefsHelper.putString(app, "Tag", "gallery_select_video_info_key0", new Gson().toJson(clip));

        ProjectEditor project = load(5);

        // 320/240 is about 1.333. A 180-degree turn leaves width and height unswapped, so the
        // frame stays landscape.
        assertEquals(320f / 240f, project.getAspectRatio(), 0.001f);
    }

    @Test
    public void theCurrentDraftRestoresTheProjectItWasMadeFrom() {
        ProjectEditor project = load(5);
        // Re-reads the draft that the first load left current, from its path, and installs that
        // copy as the holder's draft before the second load.
        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.OpenDraft(ProjectDraftXHolder.GetProjectDraft().getDraftPath()));

        ProjectEditor restored = load(4);

        assertNotSame(project, restored);
        assertEquals(project.getAspectRatio(), restored.getAspectRatio(), 0.0001f);
        assertEquals(project.getTotalTime(), restored.getTotalTime());
        assertEquals(project.getTrackMaterial().getChildSize(), restored.getTrackMaterial().getChildSize());
        // The clip at index 1 keeps the bare path it was selected with.
        assertEquals(videoPath, restored.getTrackMaterial().getChild(1).getMediaPart().getPath());
    }
}
