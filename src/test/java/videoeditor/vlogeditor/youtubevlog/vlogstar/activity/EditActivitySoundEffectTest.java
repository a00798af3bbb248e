/*
 * Opens the audio effect panel on a started editor, lays the window out at 1080 by 1920 until the
 * list in the panel's pager has rows, and clicks the add control of the first row. It then polls
 * the project's root material for an AudioEffectMaterial and checks that its media path is the
 * expected copy under the files directory and is not empty. Finally each AudioEffectsTypeEnum
 * category is walked through an AudioEffectManager to check that every listed resource has a
 * non-empty sound file.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import audiomaterials.AudioEffectMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.AudioEffectsTypeEnum;

/**
 * E17: the sound effects are copied out of the assets when the panel first opens, and an effect's
 * "add" puts it on the project, playing from its copy; every effect the panel lists has its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivitySoundEffectTest {

    @Test
    public void aSoundEffectIsCopiedAndAdded() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        EditActivityAudioTest.clickAudioTool(editor, Anchor.AUDIO_EFFECT);
        EditorTestSupport.waitFor(() -> editor.findViewById(R.id.pager) != null);
        View panel = editor.findViewById(R.id.pager);
        View root = editor.getWindow().getDecorView();
        // Layout is forced inside the wait because a RecyclerView creates its rows only when
        // measured and laid out; without it the list would have no child to click.
        EditorTestSupport.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView list = panel.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.add).performClick();

        // A one-element array lets the lambda hand the found material back, since a lambda can
        // only capture effectively final locals.
        AudioEffectMaterial[] effect = new AudioEffectMaterial[1];
        EditorTestSupport.waitFor(() -> {
            BaseMaterial2 rootMaterial = editor.getProjectX().getRootMaterial();
            for (int i = 0; i < rootMaterial.getChildSize(); i++) {
                if (rootMaterial.getChild(i) instanceof AudioEffectMaterial) {
                    effect[0] = (AudioEffectMaterial) rootMaterial.getChild(i);
                    return true;
                }
            }
            return false;
        });
        File copy = new File(effect[0].getMediaPart().getMediaPath().getPath());
        // The first row's effect must play from audio_effects/hot/Beaten_by_the_lid.mp3 in the
        // files directory, and a length above zero shows the copy has content.
        assertEquals(new File(editor.getFilesDir(), "audio_effects/hot/Beaten_by_the_lid.mp3"), copy);
        assertTrue(copy.length() > 0);
        for (AudioEffectsTypeEnum type : AudioEffectsTypeEnum.values()) {
            AudioEffectManager effects = new AudioEffectManager(editor, type);
            for (int i = 0; i < effects.getCount(); i++) {
                OnlineEffectMusicRes res = (OnlineEffectMusicRes) effects.getRes(i);
                // A resource with a native path is checked there; otherwise its assets path is
                // resolved against the files directory, where the copied sounds are expected.
                File sound = res.getMusicNativePath() != null ? new File(res.getMusicNativePath())
                        : new File(editor.getFilesDir(), res.getMusicAssetsPath());
                assertTrue(sound.getPath(), sound.length() > 0);
            }
        }
    }
}
