package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import factory.MaterialFactory;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

/**
 * A picture-in-picture video over the first clip, swapped with that clip by EXCHANGE: the clip's
 * media goes into the overlay and the overlay's video takes the clip's place on the main track.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityPipTest {

    @Test
    public void exchangeSwapsTheOverlayVideoWithTheClipUnderIt() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial2 photo = editor.projectX.getTrackMaterial().getChild(0);
        MixerWrapper pip = new MixerWrapper(VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(paths[1])));
        pip.move(1000);
        editor.projectX.getRootMaterial().addChild(pip);
        editor.operateBar.setSelectedMaterial(pip);

        editor.exchangePIPAndVideo();
        EditorTestSupport.waitFor(() -> pip.getContent() == photo);

        BaseMaterial2 clip = editor.projectX.getTrackMaterial().getChild(0);
        assertEquals(paths[1], clip.getMediaPart().getPath());
        assertEquals(0, clip.getStartTime());
        assertSame(photo, pip.getContent());
        assertEquals(2, editor.projectX.getTrackMaterial().getChildSize());
    }
}
