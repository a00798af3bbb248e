/*
 * Wraps one Android MediaPlayer and keeps paused, prepared and stopped flags next to it.
 * setDataSource resets the player, loads a path and prepares it asynchronously; when preparation
 * finishes, playback starts on its own, the flags are cleared and the prepared callback fires.
 * play resumes a paused track, and otherwise reloads the last path through setDataSource, so a
 * path must have been set first. Completion events reach the listener only once some track has
 * been prepared. Several methods swallow player exceptions and return 0 or false instead.
 */
package com.fentalix.onlinemusic.localmusic;

import android.media.MediaPlayer;

public class MusicPlayer {
    /**
     * Created once and reused for every track; only release() frees it.
     */
    private final MediaPlayer mediaPlayer;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    /**
     * Last path given to setDataSource; play() reloads it when nothing is paused, which restarts
     * the track from the beginning.
     */
    private String musicPath;

    /**
     * Set by pause() and cleared by a resume in play() or by the next successful preparation.
     */
    private boolean isPaused;
    /**
     * Becomes true on the first successful preparation; nothing in this class sets it back to
     * false.
     */
    private boolean isPrepared;
    /**
     * Set by stop() and cleared by the next successful preparation.
     */
    private boolean isStopped;

    public MusicPlayer() {
        this.mediaPlayer = new MediaPlayer();
        // Registered once here. The isPrepared guard keeps completion events from reaching the
        // listener before any track has been prepared.
        this.mediaPlayer.setOnCompletionListener(player -> {
            if (this.isPrepared && this.onCompletionListener != null) {
                this.onCompletionListener.onCompletion();
            }
        });
    }

    /**
     * Returns 0 when the player throws, for example when it is in a state where the position
     * cannot be read.
     */
    public int getCurrentPosition() {
        try {
            return this.mediaPlayer.getCurrentPosition();
        } catch (Exception exception) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return this.mediaPlayer.getDuration();
        } catch (Exception exception) {
            return 0;
        }
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    public boolean isPlaying() {
        try {
            return this.mediaPlayer.isPlaying();
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public boolean isPrepared() {
        return this.isPrepared;
    }

    public boolean isStopped() {
        return this.isStopped;
    }

    /**
     * Acts only while playing, so pausing an idle or already paused player leaves isPaused
     * unchanged.
     */
    public void pause() {
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.isPaused = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * If already playing, nothing happens. If paused, playback resumes at the current position.
     * Otherwise the track at musicPath is prepared again. For example, stop() followed by play()
     * leaves isPaused false, so the track restarts from 0 ms.
     */
    public void play() {
        try {
            if (!this.mediaPlayer.isPlaying()) {
                if (this.isPaused) {
                    this.mediaPlayer.start();
                    this.isPaused = false;
                } else {
                    setDataSource(this.musicPath);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * reset() runs first so the player is stopped and idle before its resources are released.
     */
    public void release() {
        reset();
        this.mediaPlayer.release();
    }

    /**
     * Not wrapped in try/catch, unlike most methods here, so any exception from stop() reaches the
     * caller.
     */
    public void reset() {
        this.mediaPlayer.stop();
        this.mediaPlayer.reset();
    }

    public void seekTo(int progressMs) {
        try {
            this.mediaPlayer.seekTo(progressMs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stopping and resetting return the player to the idle state, where a new source can be set.
     * The path is stored before the attempt, so a later play() retries the same path even if this
     * attempt throws. Failures are ignored: the flags stay as they were and no callback fires.
     */
    public void setDataSource(String path) {
        if (this.mediaPlayer.isPlaying())
            this.mediaPlayer.stop();
        this.mediaPlayer.reset();
        this.musicPath = path;
        try {
            this.mediaPlayer.setDataSource(path);
            // Replaced on every call. Playback starts in this callback rather than after
            // prepareAsync(), because prepareAsync() returns before preparation is done.
            this.mediaPlayer.setOnPreparedListener(player -> {
                this.mediaPlayer.start();
                this.isPrepared = true;
                this.isPaused = false;
                this.isStopped = false;
                if (this.onPreparedListener != null)
                    this.onPreparedListener.onPrepared();
            });
            this.mediaPlayer.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /**
     * Acts only while playing. Stopping a paused player does nothing, and play() then resumes that
     * player instead of reloading it.
     */
    public void stop() {
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
                this.isStopped = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fired from the MediaPlayer completion callback once isPrepared is true.
     */
    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Fired after a prepared track has started and the flags have been reset.
     */
    public interface OnPreparedListener {
        void onPrepared();
    }

}
