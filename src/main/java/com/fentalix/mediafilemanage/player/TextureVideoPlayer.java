/*
 * Plays one video URI through a MediaPlayer that draws onto this TextureView. Public calls update
 * volatile flags on the calling thread and queue the MediaPlayer work on a single-thread executor;
 * every task locks this view, so the player, the Surface and the flags change together.
 * Preparation starts once both a URI from setVideoPath and a Surface from
 * onSurfaceTextureAvailable exist, or when start() is called. prepareAsync ends in onPrepared,
 * which applies pendingSeek, starts playback if isPlay is set and posts onPrepared to the main
 * thread. Completion, stop and destroy release the player; destroy also sets isReleased, which
 * makes prepareMediaInternal return early.
 */
package com.fentalix.mediafilemanage.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener{

    private static final String TAG = "TextureVideoPlayer";
    private Surface mSurface;
    private String mUri;
    private SurfaceTexture mSurfaceTexture;
    private MediaPlayer mMediaPlayer;
    private OnPlayListener mOnPlayListener;
    /**
     * Only used to seed pendingSeek in setVideoPath.
     */
    private int position = 0;


    /**
     * The flags are volatile because the caller's thread writes them while the executor and
     * MediaPlayer callbacks read them. isPlay records that playback is wanted, so onPrepared can
     * start a player that was asked to play before it was ready.
     */
    private volatile boolean isPlay = false;
    private volatile boolean isPrepared = false;
    private volatile boolean isPreparing = false;
    private volatile boolean isCreate = false;
    private volatile boolean isReleased = false;

    /**
     * The single thread runs tasks one at a time in the order they were submitted. A task
     * submitted from inside another task runs only after the outer task has returned and released
     * the lock.
     */
    private final ExecutorService mediaExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Future<?> prepareTask;
    /**
     * Seek target in milliseconds, applied once the player is prepared; -1 means none, and
     * onPrepared only applies values above 0.
     */
    private int pendingSeek = -1;

    /**
     * The one-argument and two-argument constructors delegate down the chain, and each calls
     * initView again, which sets the same listener.
     */
    public TextureVideoPlayer(@NonNull Context context) {
        this(context,null);
        initView();
    }

    private void initView(){
        setSurfaceTextureListener(this);
    }

    private void mediaPlayerCreate(){
        // Every caller already holds the lock, so this check and the assignment below cannot
        // interleave with another task.
        if (mMediaPlayer != null) return;
        mMediaPlayer = new MediaPlayer();
        isCreate = true;
        isReleased = false;
        mMediaPlayer.setOnPreparedListener(mp -> {
            isPrepared = true;
            isPreparing = false;
            // Example: setVideoPath(uri, 5000) leaves pendingSeek at 5000, so the newly prepared
            // player seeks to 5000 ms before it starts. A position of 0 is not sought.
            if (pendingSeek > 0){
                try { mp.seekTo(pendingSeek); } catch (Throwable ignore) {}
                pendingSeek = -1;
            }
            if (isPlay){ try { mp.start(); } catch (Throwable e) { Log.e(TAG, "start failed on prepared", e); } }
            if (mOnPlayListener != null) {
                // Posting to mainHandler makes the listener run on the main thread, whatever
                // thread MediaPlayer used for this callback.
                mainHandler.post(() -> mOnPlayListener.onPrepared(mp));
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "MediaPlayer onError what=" + what + " extra=" + extra + " uri=" + mUri);
            // Returning false makes MediaPlayer call the completion listener next, so an error
            // also ends in the release path below.
            return false;
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mOnPlayListener != null) {
                mainHandler.post(() -> mOnPlayListener.OnCompletionListener(mp));
            }
            // The finished player is torn down on the executor. mMediaPlayer is cleared only if it
            // still refers to this player, so a newer one created in the meantime is kept. A later
            // start() then creates and prepares a fresh player from mUri.
            mediaExecutor.submit(() -> {
                synchronized (TextureVideoPlayer.this) {
                    try { mp.stop(); } catch (Throwable ignore) {}
                    try { mp.reset(); } catch (Throwable ignore) {}
                    try { mp.release(); } catch (Throwable ignore) {}
                    if (mMediaPlayer == mp) {
                        mMediaPlayer = null;
                    }
                    isPlay = false;
                    isCreate = false;
                    isPrepared = false;
                    isPreparing = false;
                }
            });
        });
        mMediaPlayer.setScreenOnWhilePlaying(true);
    }


    private void prepareMediaInternal(String uri){
        // Runs on the executor and does nothing once destroy has set isReleased.
        if (isReleased) return;
        try {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer == null) {
                    mediaPlayerCreate();
                }
                if (mMediaPlayer != null) {
                    isPreparing = true;
                    isPrepared = false;
                    // reset puts the player back in the idle state, the only state setDataSource
                    // accepts, so the same player can be reused for a new URI.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(uri));
                    // Preparation goes ahead even with no Surface yet; onSurfaceTextureAvailable
                    // attaches the Surface later.
                    if (mSurface != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                    // 异步准备，完成后在onPrepared中启动
                    mMediaPlayer.prepareAsync();
                }
            }
        } catch (Exception e) {
            // Clearing both flags lets a later start() or surface callback try again, because they
            // only prepare when neither flag is set.
            Log.e(TAG, "prepareMediaInternal error", e);
            // 准备失败时重置准备状态
            isPreparing = false;
            isPrepared = false;
        }
    }

    /**
     * The flags are cleared at once so that tasks already queued stop acting on the player. The
     * release itself runs after those earlier tasks.
     */
    public void destroy(){
        isPlay = false;
        isCreate = false;
        isPrepared = false;
        isReleased = true;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer != null) {
                    try {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                        }
                    } catch (Throwable ignore) {}
                    try { mMediaPlayer.reset(); } catch (Throwable ignore) {}
                    try { mMediaPlayer.release(); } catch (Throwable ignore) {}
                    mMediaPlayer = null;
                }
                if (mSurface != null) {
                    try { mSurface.release(); } catch (Throwable ignore) {}
                    mSurface = null;
                }
                if (mSurfaceTexture != null) {
                    try { mSurfaceTexture.release(); } catch (Throwable ignore) {}
                    mSurfaceTexture = null;
                }
            }
        });
    }

    /**
     * This getter and the four below it answer at once under the lock, so they may wait for a
     * running executor task. They return 0 (or false) when there is no player or the MediaPlayer
     * call throws.
     */
    public int getCurrentPosition(){
        synchronized (TextureVideoPlayer.this) {
            try {
                return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
            } catch (Throwable t) {
                return 0;
            }
        }
    }

    public int getDuration(){
        synchronized (TextureVideoPlayer.this) {
            try {
                return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
            } catch (Throwable t) {
                return 0;
            }
        }
    }

    public int getVideoHeight(){
        synchronized (TextureVideoPlayer.this) {
            try {
                return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
            } catch (Throwable t) {
                return 0;
            }
        }
    }

    public int getVideoWidth(){
        synchronized (TextureVideoPlayer.this) {
            try {
                return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
            } catch (Throwable t) {
                return 0;
            }
        }
    }

    public boolean isPlaying(){
        synchronized (TextureVideoPlayer.this) {
            try {
                return mMediaPlayer != null && mMediaPlayer.isPlaying();
            } catch (Throwable t) {
                return false;
            }
        }
    }

    public TextureVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
        initView();
    }

    public TextureVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each time the SurfaceTexture becomes available it gets a new Surface wrapper, and the
        // previous wrapper is released first.
        mSurfaceTexture = surface;
        if (mSurface != null) {
            try { mSurface.release(); } catch (Throwable ignore) {}
            mSurface = null;
        }
        mSurface = new Surface(surface);
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.setSurface(mSurface);
                    } catch (Throwable t) {
                        Log.e(TAG, "setSurface failed", t);
                    }
                }
                // Preparation starts only when a URI is known and no preparation is done or under
                // way. The new prepare task queues behind this one, and an earlier prepare task
                // that has not started yet is cancelled so it never runs.
                if (!TextUtils.isEmpty(mUri) && !isPrepared && !isPreparing) {
                    if (prepareTask != null && !prepareTask.isDone()) {
                        prepareTask.cancel(true);
                    }
                    prepareTask = mediaExecutor.submit(() -> prepareMediaInternal(mUri));
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface is captured so the queued task releases this one even if a newer one appears
        // first. mSurface is cleared only if it was not replaced in the meantime.
        final Surface oldSurface = mSurface;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (oldSurface != null) {
                    try { oldSurface.release(); } catch (Throwable ignore) {}
                }
                if (mSurface == oldSurface) {
                    mSurface = null;
                }
            }
        });
        mSurfaceTexture = null;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void pause(){
        // Cleared at once so that a preparation which finishes later does not start playback.
        isPlay = false;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer != null) {
                    try {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "pause error", t);
                    }
                }
            }
        });
    }

    public void play(){
        // Only resumes a player that is already prepared; while preparation is running, the isPlay
        // flag set here makes onPrepared start it. Unlike start(), this never creates or prepares
        // a player.
        isPlay = true;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer != null) {
                    try {
                        if (isPrepared) {
                            mMediaPlayer.start();
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "play error", t);
                    }
                }
            }
        });
    }

    public void seekTo(int milliseconds){
        // The target is stored first, so a seek asked for before preparation is applied by
        // onPrepared. Once the player is prepared, the seek happens here and the stored value is
        // dropped.
        pendingSeek = milliseconds;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer != null && isPrepared) {
                    try {
                        mMediaPlayer.seekTo(milliseconds);
                        pendingSeek = -1;
                    } catch (Throwable t) {
                        Log.e(TAG, "seekTo error", t);
                    }
                }
            }
        });
    }

    public void setOnPlayListener(OnPlayListener mOnPlayListener) {
        this.mOnPlayListener = mOnPlayListener;
    }

    public void setVideoPath(String uri, int position){
        this.position = position;
        // A repeated call with the same URI only updates position, so the current video is not
        // prepared or sought again.
        if (mUri != null && TextUtils.equals(uri, mUri)) return;
        this.mUri = uri;
        // The flags are reset before the task is queued, so the preparation started below, or by a
        // later surface or start() call, is not skipped.
        isPrepared = false;
        isPreparing = false;
        pendingSeek = this.position;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer == null && !isReleased) mediaPlayerCreate();
                if (mSurface != null && !TextUtils.isEmpty(mUri)) {
                    if (prepareTask != null && !prepareTask.isDone()) {
                        prepareTask.cancel(true);
                    }
                    prepareTask = mediaExecutor.submit(() -> prepareMediaInternal(mUri));
                }
            }
        });

    }

    public void setVolume(float leftVolume, float rightVolume){
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(leftVolume, rightVolume);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "setVolume error", t);
                }
            }
        });
    }

    /**
     * With no player, this creates one, attaches the Surface and prepares. With an idle player it
     * prepares, and with a prepared one it starts at once. While preparation is running, it relies
     * on isPlay so that onPrepared starts playback. With no URI it only sets isPlay.
     */
    public synchronized void start(){
        isPlay = true;
        if (TextUtils.isEmpty(mUri)) return;
        if (mMediaPlayer == null) {
            mediaExecutor.submit(() -> {
                synchronized (TextureVideoPlayer.this) {
                    if (mMediaPlayer == null) mediaPlayerCreate();
                    if (mSurface != null) {
                        try { mMediaPlayer.setSurface(mSurface); } catch (Throwable ignore) {}
                    }
                    if (!isPrepared && !isPreparing) {
                        if (prepareTask != null && !prepareTask.isDone()) {
                            prepareTask.cancel(true);
                        }
                        prepareTask = mediaExecutor.submit(() -> prepareMediaInternal(mUri));
                    } else if (isPrepared) {
                        try { mMediaPlayer.start(); } catch (Throwable t) { Log.e(TAG, "start error", t); }
                    }
                }
            });
        } else {
            mediaExecutor.submit(() -> {
                synchronized (TextureVideoPlayer.this) {
                    if (!isPrepared && !isPreparing) {
                        if (prepareTask != null && !prepareTask.isDone()) {
                            prepareTask.cancel(true);
                        }
                        prepareTask = mediaExecutor.submit(() -> prepareMediaInternal(mUri));
                    } else if (isPrepared) {
                        try { mMediaPlayer.start(); } catch (Throwable t) { Log.e(TAG, "start error", t); }
                    }
                }
            });
        }
    }

    /**
     * Releases the player but keeps mUri, the Surface and pendingSeek, so a later start() creates
     * and prepares a new player for the same video.
     */
    public void stop(){
        isPlay = false;
        isCreate = false;
        isPrepared = false;
        isPreparing = false;
        mediaExecutor.submit(() -> {
            synchronized (TextureVideoPlayer.this) {
                if (mMediaPlayer != null) {
                    try {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                        mMediaPlayer.stop();
                    } catch (Throwable ignore) {}
                    try { mMediaPlayer.reset(); } catch (Throwable ignore) {}
                    try { mMediaPlayer.release(); } catch (Throwable ignore) {}
                    mMediaPlayer = null;
                }
            }
        });
    }

    /**
     * Both callbacks arrive on the main thread through mainHandler.
     */
    public interface OnPlayListener{
        void onPrepared(MediaPlayer mp);
        void OnCompletionListener(MediaPlayer mp);
    }
}
