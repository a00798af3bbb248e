/*
 * Drives the AI cut tool end to end on the main track's video. A 6 s mono WAV is written over the
 * video's path, and its duration is registered with the metadata shadow. The editor is then
 * started, the clip selected, the tool tapped and its dialog confirmed. The test waits until the
 * track holds three children and the progress dialog is gone, then checks each kept piece with
 * assertSpan.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import biz.renvania.component.R;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import operate.Anchor;

/**
 * The AI cut on the video clip: after the user confirms, the clip is cut where speech starts and
 * stops, and only the spoken pieces stay on the track.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityAiCutTest {

    /**
     * Sample rate in Hz; writeWav uses it for the header fields and to turn a sample index into
     * milliseconds.
     */
    private static final int RATE = 16000;

    @Test
    public void aiCutKeepsTheSpokenPiecesOfTheClip() throws Exception {
        String video = EditorTestSupport.selectPhotoAndVideo()[1];
        // 6 s of sound: a tone (speech to the detector) from 1.0 to 2.5 s and from 3.5 to 5.0 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // The video's file now holds this PCM, so whatever reads the clip's sound sees 1.5 s of
        // tone twice, with silence around it.
        writeWav(video, 6000, new long[][]{{1000, 2500}, {3500, 5000}});
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial track = editor.getProjectX().getTrackMaterial();
        // Child 0 is the photo and child 1 the video whose file was just overwritten.
        BaseMaterial2 clip = track.getChild(1);
        editor.selectAMaterial(clip);

        EditorTestSupport.clickTool(editor, Anchor.AI_CUT);
        Fragment dialog = editor.getSupportFragmentManager().findFragmentByTag("AiCutDialog");
        dialog.requireView().findViewById(R.id.tx_ok).performClick();
        // Three children means the photo plus the two spoken pieces. The check on the progress
        // dialog makes the assertions run only once the cut has finished.
        EditorTestSupport.waitFor(() -> track.getChildSize() == 3
                && editor.getSupportFragmentManager().findFragmentByTag("AICutProgressDialog") == null);

        assertSpan(1000, 2500, track.getChild(1));
        assertSpan(3500, 5000, track.getChild(2));
    }

    /**
     * Each end may be off by up to 50 ms: a start of 1040 passes for 1000, and one of 1060 fails.
     * The duration must equal end minus start exactly.
     */
    private static void assertSpan(long from, long to, BaseMaterial2 piece) {
        long start = piece.getMediaPart().getRangeStart();
        long end = piece.getMediaPart().getRangeEnd();
        assertTrue("starts at " + start, Math.abs(start - from) <= 50);
        assertTrue("ends at " + end, Math.abs(end - to) <= 50);
        assertEquals(end - start, piece.getDuration());
    }

    private static void writeWav(String path, int ms, long[][] tones) throws Exception {
        // 16000 * 6000 / 1000 = 96000 samples. The product is an int, so this overflows for ms
        // above 134217.
        int samples = RATE * ms / 1000;
        // 44 header bytes plus 2 bytes per 16-bit sample, 192044 bytes for 6 s. RIFF fields are
        // little-endian.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus the
        // data.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // fmt body of 16 bytes: PCM format 1, one channel, the rate, byte rate RATE * 2, block
        // align 2 and 16 bits per sample.
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Time in ms of sample i; the long multiply avoids overflow. Sample 16000 gives 1000
            // ms, the first tone sample.
            long t = i * 1000L / RATE;
            boolean tone = false;
            for (long[] span : tones) {
                // Spans are half-open, so the sample at exactly 2500 ms is already silent.
                tone |= t >= span[0] && t < span[1];
            }
            // A 440 Hz sine at amplitude 8000 of 32767; silent samples are written as 0.
            wav.putShort(tone ? (short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)) : 0);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wav.array());
        }
    }
}
