/*
 * Wraps one MediaPlayer that is reused for every sound. setAudioPath resets the player and loads
 * the new source, prepare readies it lazily, and play and getDuration call prepare first. Two
 * flags, sourceSet and prepared, record the player's state and guard each call to it. Errors are
 * logged, not thrown, and leave the flags false, so later calls do nothing.
 */
package player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one short sound at a time, from the app's assets or from an absolute file path.
 */
public class AudioPlayService {

    private static final String TAG = "AudioPlayService";

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnCompletionListener completionListener;
    private boolean sourceSet;
    private boolean prepared;

    public AudioPlayService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        player.setOnCompletionListener(listener);
    }

    public void setAudioPath(String path) {
        player.reset();
        player.setOnCompletionListener(completionListener);
        sourceSet = false;
        prepared = false;
        if (path == null) {
            return;
        }
        try {
            // A leading slash marks a file path. Anything else is opened as an asset, with its
            // start offset and length, because the asset descriptor points into a larger packed
            // file.
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                // MediaPlayer lets the caller close the descriptor once setDataSource returns, and
                // the try block does that.
                try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            }
            sourceSet = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + path, e);
        }
    }

    public void prepare() {
        // Returns early when there is no source or the player is already prepared, so repeated
        // play or getDuration calls prepare only once per source.
        if (!sourceSet || prepared) {
            return;
        }
        try {
            player.prepare();
            prepared = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot prepare", e);
        }
    }

    public void play() {
        prepare();
        if (prepared) {
            player.start();
        }
    }

    public void stop() {
        // A stopped MediaPlayer must be prepared again. Clearing the flag makes the next play or
        // getDuration prepare first.
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public boolean isPlaying() {
        // The flag is checked first, so the player is not queried while unprepared, and not after
        // release either.
        return prepared && player.isPlaying();
    }

    /**
     * Length in milliseconds of the sound set last, or 0 when it could not be prepared.
     */
    public int getDuration() {
        prepare();
        return prepared ? player.getDuration() : 0;
    }

    /**
     * Frees the native player. The service must not be used after this call.
     */
    public void release() {
        // With both flags false, prepare, play, stop, isPlaying and getDuration return without
        // touching the released player.
        sourceSet = false;
        prepared = false;
        player.release();
    }
}
