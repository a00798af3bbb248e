/*
 * Robolectric tests that give the selected video a rotation tag in the shadow media retriever
 * before starting the editor with EditorTestSupport, so that the main track's child at index 1 is
 * read as a turned clip. One test selects that clip and taps FLIP, then checks that its texture is
 * mirrored but not flipped. The other checks that a clip turned by 270 degrees is scaled to fill
 * the frame height, as one turned by 90 degrees is.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;

/**
 * A video filmed upright (rotated 90 degrees in its file) on the main track: its picture's axes
 * are swapped on screen, so FLIP turns it upside down on screen through the texture's mirror.
 */
@RunWith(RobolectricTestRunner.class)
public class RotatedClipTest {

    @Test
    public void flipOfAVideoRotated90MirrorsItsTexture() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        // The tag must be registered before start(5), because only then does the editor read the
        // video's metadata.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(paths[1]),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial2 video = editor.getProjectX().getTrackMaterial().getChild(1);
        editor.selectAMaterial(video);

        EditorTestSupport.clickTool(editor, Anchor.FLIP);

        TextureMaterial texture = (TextureMaterial) video.getMainMaterial();
        // Because the picture's axes are swapped on screen, an on-screen upside-down flip is made
        // with the texture's mirror flag, and its flip flag stays false.
        assertTrue(texture.isTextureMirror());
        assertFalse(texture.isTextureFlip());
    }

    @Test
    public void aVideoRotated270FillsTheFrameHeightLikeOneRotated90() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(paths[1]),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "270");
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial track = editor.getProjectX().getTrackMaterial();
        BaseMaterial2 video = track.getChild(1);

        // turned a quarter, the clip's width lies along the frame's height
        float onScreenHeight = video.getTransform().getScaleX() * video.getShape().getWidth();
        // The 3-pixel tolerance absorbs rounding in the scale; for example, a 1920-wide clip in a
        // 1080-high interior needs a scaleX of 0.5625.
        assertEquals(track.getInteriorHeight(), onScreenHeight, 3f);
    }
}
