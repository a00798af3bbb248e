/*
 * Checks that the editor's extract-audio tool opens the gallery and, once the gallery answers,
 * adds the picked video's sound as an ExtractedAudioMaterial. The gallery never runs: the test
 * reads the started intent, writes the pick into shared preferences and delivers the result
 * itself.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import audiomaterials.ExtractedAudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import operate.Anchor;
import utils.PrefsHelper;

/**
 * E19: a video picked in the gallery (type 23) gives its sound track to the project as an
 * extracted audio material at the play head.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityExtractAudioTest {

    @Test
    public void theAudioOfAVideoIsExtracted() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        // Registers audio metadata for the video's path, so the retriever reports a sound track.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(paths[1]),
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        EditActivity editor = EditorTestSupport.start(5).get();
        EditActivityAudioTest.clickAudioTool(editor, Anchor.EXTRACT);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        // The default 0 is returned when the extra is missing, which fails the check.
        assertEquals(23, gallery.getIntExtra("gallery_type_key", 0));

        // The gallery leaves the picked video as it does for type 23 and answers 100.
        VideoItemInfo clip = new VideoItemInfo();
        clip.setType(2);
        clip.setPath(paths[1]);
        PrefsHelper.commitInt(editor, "Tag", "gallery_select_video_key", 1);
        PrefsHelper.putString(editor, "Tag", "gallery_select_video_number_key0", new Gson().toJson(clip));
        // Result code 100 comes with null data, so the editor must read the pick from the
        // preferences written above: one video, at index 0.
        shadowOf(editor).receiveResult(gallery, 100, null);

        // A one-slot array lets the polling lambda hand the found material out.
        BaseMaterial2[] audio = new BaseMaterial2[1];
        EditorTestSupport.waitFor(() -> {
            BaseMaterial2 root = editor.getProjectX().getRootMaterial();
            for (int i = 0; i < root.getChildSize(); i++) {
                if (root.getChild(i) instanceof ExtractedAudioMaterial) {
                    audio[0] = root.getChild(i);
                    return true;
                }
            }
            return false;
        });
        // The audio must point at the picked video's file.
        assertEquals(paths[1], audio[0].getMediaPart().getMediaPath().getPath());
    }
}
