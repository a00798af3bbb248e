/*
 * Checks that audio effects are copied from assets into the app's files folder, that
 * needsAudioEffectCopy reports false after the first copy, and that a second copy leaves existing
 * files alone.
 */
package app.draft.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetCopierTest {

    @Test
    public void audioEffectsAreCopiedOnceAndTheStoredMarkKeepsLaterCopies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AssetCopier.needsAudioEffectCopy(context));

        AssetCopier.copyAudioEffects(context);

        // The test takes the first group folder and the first file in it, so it needs at least one
        // of each in the assets.
        String group = context.getAssets().list("audio_effects")[0];
        String name = context.getAssets().list("audio_effects/" + group)[0];
        File copy = new File(context.getFilesDir(), "audio_effects/" + group + "/" + name);
        assertTrue(copy.length() > 0);
        assertFalse(AssetCopier.needsAudioEffectCopy(context));

        // The copy is overwritten with three bytes. If the second copyAudioEffects wrote the file
        // again, these bytes would be lost.
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(new byte[]{1, 2, 3});
        }
        AssetCopier.copyAudioEffects(context);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // Asking for an asset that does not exist returns an empty result instead of throwing.
        assertEquals("", AssetCopier.copyAsset(context, "audio_effects/none.mp3", true));
    }
}
