/*
 * Robolectric tests for cutting a video material on a project's main track, for the sound timing
 * that belongs to each piece, and for how a memento restores a rotation. makePhotoAndVideo writes
 * a real PNG and an empty mp4, then registers the mp4's metadata and first frame with the shadow
 * retriever under the file's path. makeProject places both on a new project's track. The loader
 * and draft tests reuse both helpers. Each test calls a helper first, because the helper also
 * fills the static context fields that the materials read.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import config.AppConfig;
import factory.MaterialFactory;
import mediaparts.AudioMediaPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.MixerMaterialMeo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTextureMaterialTest {

    /**
     * Duration registered for the clip, in ms. Tests compare material lengths and source range
     * ends against it.
     */
    public static final long VIDEO_MS = 2000;

    /**
     * Makes a 64x36 photo and a 320x240 video of VIDEO_MS (its metadata and first frame as the
     * media retriever reports them); returns their paths.
     */
    public static String[] makePhotoAndVideo(Application app) throws Exception {
        // These are static fields, so every call overwrites them for all code in the same test
        // run.
        AppConfig.context = app;
        AppConfig.appName = "VlogTest";
        AppConfig.filesDir = app.getFilesDir().getPath();
        VlogUApplication.context = app;

        // The same red 64x36 bitmap is saved as the photo and registered as the clip's frame at
        // time 0.
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The mp4 holds no bytes. Its size, rotation and duration exist only as the metadata
        // registered for its path below.
        File video = new File(app.getCacheDir(), "clip.mp4");
        video.createNewFile();
        // Metadata is keyed by this data source, so the tests can add keys to the same path later,
        // such as HAS_AUDIO or a different rotation.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(VIDEO_MS));
        ShadowMediaMetadataRetriever.addFrame(source, 0, picture);
        return new String[]{photo.getPath(), video.getPath()};
    }

    /**
     * The photo and the video on the main track of a new project.
     */
    public static VlogProjectEditor makeProject(Application app) throws Exception {
        String[] paths = makePhotoAndVideo(app);
        VlogProjectEditor project = new VlogProjectEditor();
        project.getTrackMaterial().addChild(
                VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath("file://" + paths[0])));
        project.getTrackMaterial().addChild(
                VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(paths[1])));
        return project;
    }

    @Test
    public void splittingAVideoCutsItsTimeAndSourceRangeAtThePlayTime() throws Exception {
        VideoLayerMaterial track = makeProject(RuntimeEnvironment.getApplication()).getTrackMaterial();
        BaseMaterial2 video = track.getChild(1);
        long start = video.getStartTime();
        long end = video.getEndTime();
        assertEquals(VIDEO_MS, end - start);
        assertTrue(start >= track.getChild(0).getEndTime());
        // The cut falls 500 ms into the clip, so the two pieces should cover 500 ms and 1500 ms of
        // it.
        long cut = start + 500;

        // splitByTime shortens the original and returns the remainder. The remainder is not on the
        // track until it is added, here at index 2, straight after the original.
        BaseMaterial2 second = video.splitByTime(cut);
        track.addChild(track.getIndexOfChild(video) + 1, second);

        assertEquals(3, track.getChildSize());
        assertSame(second, track.getChild(2));
        assertEquals(start, video.getStartTime());
        assertEquals(cut, video.getEndTime());
        // Source ranges are in clip time, not project time. The first piece keeps 0..500, and the
        // second takes 500..2000 (VIDEO_MS).
        assertEquals(0, video.getMediaPart().getRangeStart());
        assertEquals(500, video.getMediaPart().getRangeEnd());
        assertTrue(second.getStartTime() >= cut);
        assertEquals(end - cut, second.getEndTime() - second.getStartTime());
        assertEquals(500, second.getMediaPart().getRangeStart());
        assertEquals(VIDEO_MS, second.getMediaPart().getRangeEnd());
    }

    @Test
    public void theSoundOfAVideoIsSplitWithItAndKeepsItsSettingsInAMemento() throws Exception {
        String[] paths = makePhotoAndVideo(RuntimeEnvironment.getApplication());
        // The audio flag is added before the material is built from this path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(paths[1]),
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        VlogProjectEditor project = new VlogProjectEditor();
        BaseMaterial2 video = VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(paths[1]));
        project.getTrackMaterial().addChild(video);
        // The remainder is never added to the track, yet the project still hands out a sound
        // timing for it.
        BaseMaterial2 second = video.splitByTime(video.getStartTime() + 500);

        AudioMediaPart sound = project.getMediaTiming(video);
        AudioMediaPart secondSound = project.getMediaTiming(second);
        assertEquals(paths[1], sound.getMediaPath().getPath());
        assertEquals(500, sound.getRangeEnd());
        assertEquals(500, secondSound.getRangeStart());
        assertEquals(VIDEO_MS, secondSound.getRangeEnd());

        // Only the first piece's sound is changed. The check on secondSound below shows that the
        // two pieces do not share volume.
        sound.setVolume(0.4f);
        sound.setMute(true);
        VideoTextureMaterial restored = new VideoTextureMaterial();
        // The memento of the first piece carries its sound's volume and mute into a fresh
        // material.
        restored.restoreFromMemento(video.createMemento());
        assertEquals(0.4f, project.getMediaTiming(restored).getVolume(), 0f);
        assertTrue(project.getMediaTiming(restored).isMute());
        assertEquals(1f, secondSound.getVolume(), 0f);
    }

    @Test
    public void restoringAnOldMementoTurnsAVideoAndItsOverlayAtMinus90To90() throws Exception {
        String[] paths = makePhotoAndVideo(RuntimeEnvironment.getApplication());
        BaseMaterial2 video = VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(paths[1]));
        // The video is wrapped as an overlay, and both wrapper and content are turned -90 so that
        // each level's memento holds a rotation.
        MixerWrapper pip = new MixerWrapper(video);
        video.getTransform().setRotation(-90);
        pip.getTransform().setRotation(-90);
        MixerMaterialMeo meo = (MixerMaterialMeo) pip.createMemento();
        // Mementos of the old format carry no flag.
        meo.setIgnoreRotateBugStatus(false);
        // The content memento is cleared as well, so both levels go through the path for mementos
        // without the flag.
        meo.getContentMeo().setIgnoreRotateBugStatus(false);

        MixerWrapper restored = new MixerWrapper();
        restored.restoreFromMemento(meo);
        assertEquals(90f, restored.getTransform().getRotation(), 0.01f);
        assertEquals(90f, restored.getContent().getTransform().getRotation(), 0.01f);
    }
}
