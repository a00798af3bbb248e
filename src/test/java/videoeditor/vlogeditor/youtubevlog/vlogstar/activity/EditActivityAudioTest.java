/*
 * Covers music and voice-over work in the editor through shared helpers. clickAudioTool opens the
 * audio bar and fires an anchor straight through its listener. added polls the root for the first
 * child of a type. pickMusic answers the local picker through FindOnlineMusicActivity.musicRes,
 * not the result intent. useMicrophone swaps the AudioRecord source for one that sleeps instead of
 * giving data at once. The music tests chain pickMusic with VOLUME, CUT and DELETE, and the
 * voice-over tests press the record button twice per take.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;

import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.LocalMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import audiomaterials.VoiceoverMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import mediaparts.AudioMediaPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioSelectBar;

/**
 * The editor's audio jobs: music picked in the local or online library and a recorded voice-over
 * each end as a material of the project; the music's split and delete tools act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityAudioTest {

    /**
     * selectPhotoAndVideo must run before start, so the editor opens on the photo and the video.
     */
    private static EditActivity startEditor() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        return EditorTestSupport.start(5).get();
    }

    /** Taps the operate bar's AUDIO item, then anchor on the audio bar it opens. */
    static void clickAudioTool(EditActivity editor, Anchor anchor) {
        EditorTestSupport.clickTool(editor, Anchor.AUDIO);
        // Only a visible AudioSelectBar among operateBar's direct children counts, so a hidden one
        // is skipped. The anchor is fired through the adapter's listener, not a tap. The main
        // looper is then idled so posted work has run before the method returns.
        for (int i = 0; i < editor.operateBar.getChildCount(); i++) {
            View child = editor.operateBar.getChildAt(i);
            if (child instanceof AudioSelectBar && child.getVisibility() == View.VISIBLE) {
                BaseEditOperateAdapter adapter = ((AudioSelectBar) child).getAdapter();
                assertTrue(adapter.hasItem(anchor));
                adapter.getOperateListener().onItemClick(anchor);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no audio bar");
    }

    /** The first material of the given kind on the project's root, once there is one. */
    private static <T extends BaseMaterial2> T added(EditActivity editor, Class<T> type) {
        // Holder for the lambda's find. The first matching child in root order wins, and waitFor
        // keeps polling until there is one.
        BaseMaterial2[] found = new BaseMaterial2[1];
        EditorTestSupport.waitFor(() -> {
            BaseMaterial2 root = editor.getProjectX().getRootMaterial();
            for (int i = 0; i < root.getChildSize(); i++) {
                if (type.isInstance(root.getChild(i))) {
                    found[0] = root.getChild(i);
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    private static String path(BaseMaterial2 material) {
        return material.getMediaPart().getMediaPath().getPath();
    }

    /** Picks a 500 ms song in the local library as the user does; returns the material it became. */
    private static AudioMaterial pickMusic(EditActivity editor) throws Exception {
        clickAudioTool(editor, Anchor.LOCAL);
        // The intent the LOCAL anchor started, asserted to target LocalMusicActivity.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(LocalMusicActivity.class.getName(), picker.getComponent().getClassName());

        // The picker leaves the song as LocalMusicActivity's and FindOnlineMusicActivity's "use".
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        // createNewFile returns false for an existing file, so a second pickMusic in one test
        // would fail here.
        assertTrue(song.createNewFile());
        MusicRes res = new MusicRes();
        res.setMusicName("Song");
        res.setMusicNativePath(song.getPath());
        res.setStartTime(0);
        // A 0 to 500 ms span, which becomes the material's length.
        res.setEndTime(500);
        FindOnlineMusicActivity.musicRes = res;
        // Result code 1 with an empty intent; the song reaches the editor only through the static
        // musicRes set above.
        shadowOf(editor).receiveResult(picker, 1, new Intent());

        AudioMaterial music = added(editor, AudioMaterial.class);
        assertEquals(song.getPath(), path(music));
        return music;
    }

    @Test
    public void pickedMusicIsAddedAtThePlayHead() throws Exception {
        EditActivity editor = startEditor();
        AudioMaterial music = pickMusic(editor);
        assertEquals(500, music.getEndTime() - music.getStartTime());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnTheVolumeThumbKeepsTheMusicsVolume() throws Exception {
        EditActivity editor = startEditor();
        AudioMaterial music = pickMusic(editor);
        // VOLUME acts on the selection, so this waits until the picked music is selected.
        EditorTestSupport.waitFor(() -> editor.operateBar.getSelectedMaterial() == music);
        AudioMediaPart audio = editor.getProjectX().getMediaTiming(music);
        float volume = audio.getVolume();
        EditorTestSupport.clickTool(editor, Anchor.VOLUME);
        View window = editor.getWindow().getDecorView();
        // layOutAsPhone runs on each poll, before the bar is looked up; the bar must also be
        // shown.
        EditorTestSupport.waitFor(() -> EditorTestSupport.layOutAsPhone(window)
                && editor.findViewById(R.id.text_seek_bar) != null
                && editor.findViewById(R.id.text_seek_bar).isShown());
        SeekBar bar = editor.findViewById(R.id.text_seek_bar);
        assertEquals(bar.getMax(), bar.getProgress());

        // the thumb stands at the bar's end; a finger lifted where it went down moves nothing
        EditorTestSupport.tapInWindow(bar, 1 - bar.getPaddingRight() / (float) bar.getWidth(), 0.5f);
        assertEquals(bar.getMax(), bar.getProgress());
        // The volume read before the tool opened must still hold, within 0.001.
        assertEquals(volume, audio.getVolume(), 0.001f);
    }

    @Test
    public void theMusicIsSplitAtThePlayHeadAndDeleted() throws Exception {
        EditActivity editor = startEditor();
        AudioMaterial music = pickMusic(editor);
        EditorTestSupport.waitFor(() -> editor.operateBar.getSelectedMaterial() == music);
        // The ends are read before the cut; the second piece must keep the old end.
        long start = music.getStartTime();
        long end = music.getEndTime();
        // The track view follows the selection and the play head with scrolls timed on the wall
        // clock, and the end of such a scroll may move the head by its pixel rounding; each is let
        // to finish, and the cut is made where the head then stands.
        EditorTestSupport.settleTracks();
        editor.playView.seekPlayTime(start + 200, true);
        EditorTestSupport.settleTracks();
        long head = editor.playTime.getPlayTime();
        // Accepts 50 ms either side of start + 200, since the settled head may differ from the
        // seek.
        assertTrue(head > start + 150 && head < start + 250);

        EditorTestSupport.clickTool(editor, Anchor.CUT);
        BaseMaterial2 root = editor.getProjectX().getRootMaterial();
        // The split piece is expected directly after the original among root's children.
        BaseMaterial2 second = root.getChild(root.getIndexOfChild(music) + 1);
        assertTrue(second instanceof AudioMaterial);
        // With start 0, head 203 and end 500, the pieces become 0 to 203 and 203 to 500.
        assertEquals(head, music.getEndTime());
        assertEquals(head, second.getStartTime());
        assertEquals(end, second.getEndTime());

        // DELETE removes the original (index -1), and the split piece stays under root.
        EditorTestSupport.clickTool(editor, Anchor.DELETE);
        assertEquals(-1, root.getIndexOfChild(music));
        assertEquals(root, second.getParent());
    }

    /**
     * A microphone that gives its samples as they are spoken (44.1 kHz, 16-bit mono), not at once;
     * while silent gives true, each read waits a second.
     */
    private static void useMicrophone(BooleanSupplier silent) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted on the application shadow so recording code that checks it
        // finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // 88200 bytes per second is 44100 samples of 2 bytes, so a 4410-byte read
                    // sleeps 50 ms. While silent, each read sleeps 1 s whatever its size.
                    Thread.sleep(silent.getAsBoolean() ? 1000 : sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                // Reports a full read and leaves the buffer as it was given.
                return sizeInBytes;
            }
        });
    }

    /** Opens the voice-over tool and returns its record button. */
    private static View openRecorder(EditActivity editor) {
        clickAudioTool(editor, Anchor.VOICEOVER);
        // The recorder view is created later, so this polls until it exists.
        EditorTestSupport.waitFor(() -> editor.audioHolder.getRecorderView() != null);
        return editor.audioHolder.getRecorderView().findViewById(R.id.img_recorder);
    }

    @Test
    public void aVoiceOverIsRecordedIntoTheProject() throws Exception {
        // Never silent, so samples come in real time for the whole take.
        useMicrophone(() -> false);
        EditActivity editor = startEditor();
        View record = openRecorder(editor);

        record.performClick();
        VoiceoverMaterial voice = added(editor, VoiceoverMaterial.class);
        File wav = new File(path(voice));
        // Registers 1200 ms for the recorded file, and the wait below expects the material to take
        // that length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(wav.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1200");
        // About 1 s of wall-clock recording, with the main looper drained every 100 ms.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        record.performClick();

        // More than 44 bytes means data past the header was written.
        EditorTestSupport.waitFor(() -> wav.length() > 44 && voice.getEndTime() - voice.getStartTime() == 1200);
        assertEquals(editor.getProjectX().getRootMaterial(), voice.getParent());
    }

    @Test
    public void aSecondVoiceOverStoppedAtOnceIsDiscardedAsTooShort() throws Exception {
        // The second take is stopped before its first samples come.
        AtomicBoolean secondTake = new AtomicBoolean();
        // secondTake is false during the first take; setting it later makes each read wait 1 s.
        useMicrophone(secondTake::get);
        EditActivity editor = startEditor();
        View record = openRecorder(editor);
        record.performClick();
        VoiceoverMaterial first = added(editor, VoiceoverMaterial.class);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        record.performClick();
        // The second take must not start until the first has stopped and its file holds samples.
        EditorTestSupport.waitFor(() -> !editor.audioHolder.isRecording() && new File(path(first)).length() > 44);

        secondTake.set(true);
        record.performClick();
        EditorTestSupport.waitFor(() -> editor.audioHolder.isRecording());
        // Stopped while the first read of the take is still sleeping, so it gets no samples.
        record.performClick();
        EditorTestSupport.settle(editor.getWindow().getDecorView(), 300);

        BaseMaterial2 root = editor.getProjectX().getRootMaterial();
        int voiceOvers = 0;
        // Only the first take may remain as a VoiceoverMaterial on root.
        for (int i = 0; i < root.getChildSize(); i++) {
            if (root.getChild(i) instanceof VoiceoverMaterial) {
                voiceOvers++;
            }
        }
        assertEquals(1, voiceOvers);
        assertEquals(root, first.getParent());
    }
}
