/*
 * Drives a compact audio player card. It loads one track into a MusicPlayer and shows its title,
 * artist, cover and waveform. The user can trim a start/end range, play, pause, favorite or copy
 * the track's info, and hand the trimmed track back through MusicListener. Player calls run on the
 * TaskExecutor, while a 100 ms main-thread tick updates the position label and waveform and pauses
 * at the range end. Locked titles are persisted in SharedPreferences; for non-VIP users a locked
 * track shows an unlock area instead of the add button. setDisposeTack and
 * setGetMusicControllerListener must be called before any play or pause, since those paths use
 * them without a null check.
 */
package com.fentalix.onlinemusic.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.LocalMusicActivity;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.localmusic.MusicPlayer;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.utils.CoverHelper;
import com.fentalix.onlinemusic.utils.TimeConvert;
import com.fentalix.onlinemusic.utils.ToastUtil;

import billing.BillingController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.TaskExecutor;

/**
 * Music Controller View
 * Handles music playback, UI controls, lock state management, and user interactions
 */
public class MusicControllerView extends FrameLayout {

    private static final String TAG = MusicControllerView.class.getSimpleName();
    private static final String PREF_LOCK_MUSIC = "lock_music_pref";
    private static final String KEY_LOCK_LIST = "locked_music_list";

    /**
     * Static, so it is shared by every instance; when null, tapping the unlock area only logs an
     * error.
     */
    public static ShowUnlockDialogCallBack ShowUnlockDialog;
    private LocalMusicActivity.GetMusicControllerListener getMusicControllerListener;
    /**
     * Titles of locked tracks, matched by exact title string; initLockMusicList replaces the whole
     * list.
     */
    private List<String> lockMusicList = new ArrayList<>();

    // UI Components
    private TextView currentTime;
    private TextView totalTime;
    private TextView musicName;
    private TextView artist;
    private View playButton;
    private ImageView playImage;
    CustomWaveView waveView;
    private View addMusic;
    private View collect;
    private View unlockLayout;
    private ImageView collectImg;
    private TextView startText;
    private TextView endText;
    private ImageView iconImage;

    // Music Player & Playback
    MusicPlayer musicPlayer;
    private Music music;
    /**
     * One-shot action that the next playMusic() runs before resuming; the progress tick sets it to
     * rewind to the range start after stopping at the range end.
     */
    Runnable seekRun;
    private Runnable updateProgress;
    /**
     * Selected clip bounds, in the same units as the player's position and duration; the add
     * button copies them into the Music object.
     */
    TimeRange timeRange;

    private Activity activity;
    /**
     * Bound to the main looper, so the progress tick and the delayed listener notifications run on
     * the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs play, pause and seek calls on the player away from the calling thread.
     */
    private TaskExecutor disposeTack;
    private MusicListener listener;

    public void setDisposeTack(TaskExecutor disposeTack) {
        this.disposeTack = disposeTack;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public MusicControllerView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attribute set
     */
    public MusicControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    Attribute set
     * @param defStyle Default style
     */
    public MusicControllerView(Context context, @Nullable AttributeSet attrs,
                               int defStyle) {
        // Order matters: initView must find the child views before initData hands this view to the
        // waveform and initListeners attaches click handlers to them.
        super(context, attrs, defStyle);
        initView();
        initData();
        initListeners();
    }

    /**
     * Initialize view components
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.music_controller_view, this, true);

        currentTime = findViewById(R.id.current_time);
        totalTime = findViewById(R.id.total_time);
        musicName = findViewById(R.id.music_name);
        artist = findViewById(R.id.artist);
        playButton = findViewById(R.id.play_btn);
        playImage = findViewById(R.id.img_play);
        waveView = findViewById(R.id.wave_view);
        addMusic = findViewById(R.id.use_music_txt);
        unlockLayout = findViewById(R.id.unlock_layout);
        collect = findViewById(R.id.music_collect);
        collectImg = findViewById(R.id.music_collect_img);
        startText = findViewById(R.id.start_time);
        endText = findViewById(R.id.end_time);
        iconImage = findViewById(R.id.img_music_icon);
    }

    /**
     * Initialize data
     */
    private void initData() {
        timeRange = new TimeRange();
        musicPlayer = new MusicPlayer();
        waveView.setControllerView(this);

        updateProgress = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself first so the tick keeps running; when it pauses at the range
                // end, pauseMusic removes this pending repeat and the loop stops. Example: with a
                // range of 10000 to 20000 and a position of 20040, playback pauses and the next
                // playMusic() seeks back to 10000 before resuming.
                handler.postDelayed(this, 100);
                if (musicPlayer.isPlaying()) {
                    long currentPosition = musicPlayer.getCurrentPosition();
                    if (currentPosition >= timeRange.endTime) {
                        pauseMusic();
                        seekRun = () -> seekTo((int) timeRange.startTime);
                    }
                    currentTime.setText(TimeConvert.convertDurationToHMS(currentPosition));
                    waveView.updatePlayTime(currentPosition);
                }
            }
        };
    }

    /**
     * Initialize listeners
     */
    private void initListeners() {
        // Reaching the end of the file is handled like a user pause, so the icon and the observers
        // are updated too.
        musicPlayer.setOnCompletionListener(this::pauseMusic);

        playButton.setOnClickListener(v -> {
            if (musicPlayer.isPlaying()) {
                pauseMusic();
            } else {
                playMusic();
            }
        });

        addMusic.setOnClickListener(v -> {
            // Drops its own click handler so repeated taps send only one onAddMusic call; nothing
            // in this class attaches it again.
            addMusic.setOnClickListener(null);
            // The trimmed range is written into the Music object itself, so the listener receives
            // the bounds with the track.
            music.setClipStartTime(timeRange.startTime);
            music.setClipEndTime(timeRange.endTime);
            if (listener != null) {
                listener.onAddMusic(music);
            }
        });

        unlockLayout.setOnClickListener(v -> {
            if (ShowUnlockDialog != null) {
                // On success the title is removed from the persisted lock list, and the add and
                // unlock buttons are refreshed.
                ShowUnlockDialog.show(activity, () -> {
                    if (music != null) {
                        removeLockedMusic(music.getTitle());
                    }
                    updateMusicLockState();
                });
            } else {
                Log.e(TAG, "Not set ShowUnlockDialog ");
            }
        });

        collect.setOnClickListener(v -> {
            // The icon toggles even without a listener, but the Music favorite flag and the
            // callbacks only change when a listener is set.
            collectImg.setSelected(!collectImg.isSelected());
            if (listener != null) {
                if (collectImg.isSelected()) {
                    listener.favoriteMusic(music);
                    music.setFavorite(true);
                } else {
                    listener.cancelFavoriteMusic(music);
                    music.setFavorite(false);
                }
            }
        });

        findViewById(R.id.use_music_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (music != null) {
                    try {
                        // The artist line is left out when the artist is empty; resetData shows
                        // the same format in the use_url_info label.
                        String info = "Music: " + music.getTitle() + "\n"
                                + (TextUtils.isEmpty(music.getArtist()) ? "" :
                                "Artist: " + music.getArtist() + "\n") + "URL: "
                                + music.getSource();

                        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData clip = ClipData.newPlainText("online", info);
                        clipboardManager.setPrimaryClip(clip);
                    } catch (Exception e) {
                        return;
                    }

                    new ToastUtil(getContext(), R.layout.copy_success_toast,
                            getContext().getString(R.string.app_name) + "：Copy success！").show();
                }
            }
        });
    }

    /**
     * Update time range
     *
     * @param startTime Start time
     * @param endTime   End time
     */
    public void updateTimeRange(int startTime, int endTime) {
        // Clamps negatives to 0 and forces the end past the start: (-500, -200) becomes start 0,
        // end 1, and (3000, 1000) becomes 3000, 3001.
        startTime = Math.max(startTime, 0);
        if (endTime < startTime) {
            endTime = startTime + 1;
        }
        timeRange.startTime = startTime;
        timeRange.endTime = endTime;

        // Label updates are posted to the views, so this may be called off the UI thread; the
        // range fields themselves change immediately.
        startText.post(() -> startText.setText(
                TimeConvert.convertDurationToHMS(timeRange.startTime)));
        endText.post(() -> endText.setText(
                TimeConvert.convertDurationToHMS(timeRange.endTime)));
        totalTime.post(() -> totalTime.setText(
                TimeConvert.convertDurationToHMS(timeRange.endTime - timeRange.startTime)));
    }

    /**
     * Reset data
     */
    private void resetData() {
        totalTime.setText(TimeConvert.convertDurationToHMS(
                timeRange.endTime - timeRange.startTime));

        String name = music.getTitle();
        if (name != null) {
            musicName.setText(name);
            // Cuts at the first ".mp3" after trimming, with case-sensitive matching: "Song.mp3"
            // shows "Song" and "a.mp3.bak" shows "a". A null title leaves the previous text in
            // place.
            name = name.trim();
            if (name.contains(".mp3")) {
                musicName.setText(name.substring(0, name.indexOf(".mp3")));
            } else {
                musicName.setText(name);
            }
        }

        // INVISIBLE keeps the artist row's space in the layout; "<Unknown>" is matched in any
        // letter case.
        if (!TextUtils.isEmpty(music.getArtist()) &&
                !"<Unknown>".equalsIgnoreCase(music.getArtist())) {
            artist.setVisibility(VISIBLE);
            artist.setText(music.getArtist());
        } else {
            artist.setVisibility(INVISIBLE);
        }

        // Cover extraction is asynchronous. noCover sets a placeholder, and a found cover is
        // loaded only while the activity is set and neither finishing nor destroyed.
        CoverHelper.extractCoverToFileAsync(getContext(), music.getLocalPath(),
                new CoverHelper.Callback() {
                    @Override
                    public void noCover() {
                        iconImage.setImageResource(R.drawable.music_controller_icon_none);
                    }

                    @Override
                    public void onResult(File coverFile) {
                        if (activity != null && !activity.isDestroyed() &&
                                !activity.isFinishing()) {
                            Glide.with(getContext())
                                    .load(coverFile)
                                    .into(iconImage);
                        }
                    }
                });

        TextView useInfo = findViewById(R.id.use_url_info);
        String info = "Music: " + music.getTitle() + "\n"
                + (TextUtils.isEmpty(music.getArtist()) ? "" :
                "Artist: " + music.getArtist() + "\n") + "URL: "
                + music.getSource();
        useInfo.setText(info);

        updateMusicLockState();
    }

    /**
     * Set listener
     */
    public void setListener(MusicListener listener) {
        this.listener = listener;
    }

    public void setGetMusicControllerListener(LocalMusicActivity.GetMusicControllerListener getMusicControllerListener) {
        this.getMusicControllerListener = getMusicControllerListener;
    }

    /**
     * Onclick Add Music Listener
     */
    public interface MusicListener {
        void onAddMusic(Music music);

        void favoriteMusic(Music music);

        void cancelFavoriteMusic(Music music);
    }

    /**
     * Save lock music list
     */
    private void saveLockMusicList() {
        SharedPreferences prefs = getContext()
                .getSharedPreferences(PREF_LOCK_MUSIC, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as a Set, so the list order is not kept across restarts; apply() writes
        // asynchronously.
        editor.putStringSet(KEY_LOCK_LIST, new HashSet<>(lockMusicList));
        editor.apply();
    }

    /**
     * Add locked music
     *
     * @param musicTitle Music title
     */
    public void addLockedMusic(String musicTitle) {
        // Duplicates are ignored, and preferences are rewritten only when the list actually
        // changes.
        if (!lockMusicList.contains(musicTitle)) {
            lockMusicList.add(musicTitle);
            saveLockMusicList();
        }
    }

    /**
     * Remove locked music
     *
     * @param musicTitle Music title
     */
    public void removeLockedMusic(String musicTitle) {
        // Removing an absent title does nothing and writes nothing.
        if (lockMusicList.contains(musicTitle)) {
            lockMusicList.remove(musicTitle);
            saveLockMusicList();
        }
    }

    /**
     * Clear all locked music
     */
    public void clearLockMusicList() {
        // Persists an empty set, so a later initLockMusicList keeps the list empty and ignores its
        // initialList.
        lockMusicList.clear();
        saveLockMusicList();
    }

    /**
     * Check if music is locked
     *
     * @param musicTitle Music title
     * @return true if music is locked
     */
    public boolean isMusicLocked(String musicTitle) {
        // For VIP users nothing counts as locked, whatever the list holds.
        return !BillingController.getInstance().isVipUser() && lockMusicList.contains(musicTitle);
    }

    /**
     * Init locked music
     *
     * @param initialList Initial list
     */
    public void initLockMusicList(@Nullable List<String> initialList) {
        SharedPreferences prefs = getContext()
                .getSharedPreferences(PREF_LOCK_MUSIC, Context.MODE_PRIVATE);
        Set<String> savedSet = prefs.getStringSet(KEY_LOCK_LIST, null);

        // A saved set, even an empty one, wins over initialList; initialList is used only when
        // nothing was saved, and it is then persisted. With neither, the current list stays as it
        // is.
        if (savedSet != null) {
            lockMusicList = new ArrayList<>(savedSet);
        } else {
            if (initialList != null) {
                lockMusicList = new ArrayList<>(initialList);
                saveLockMusicList();
            }
        }
    }

    /**
     * Update music lock state (UI)
     */
    public void updateMusicLockState() {
        // Does nothing before a track is loaded; after that, exactly one of the add button and the
        // unlock area is visible.
        if (music != null) {
            if (isMusicLocked(music.getTitle())) {
                addMusic.setVisibility(GONE);
                unlockLayout.setVisibility(VISIBLE);
            } else {
                unlockLayout.setVisibility(GONE);
                addMusic.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Release all resources
     */
    public void release() {
        // Clears every pending runnable on the main handler, including the progress tick and the
        // delayed play notifications, before the executor and the player are shut down.
        handler.removeCallbacksAndMessages(null);
        disposeTack.shutdown();
        musicPlayer.release();
    }

    /**
     * Stop playback
     */
    public void stop() {
        musicPlayer.stop();
    }

    /**
     * Music play
     *
     * @param music Music
     */
    public void playMusic(Music music) {
        // Records the track at once, so getPlayingMusic and the delayed notification check see the
        // new track even before it is prepared.
        this.music = music;
        // The prepared listener is set before the data source so it is in place when loading
        // completes; it clears itself so it runs once per track.
        musicPlayer.setOnPreparedListener(() -> {
            musicPlayer.setOnPreparedListener(null);
            music.setDuration(musicPlayer.getDuration());
            waveView.createAudioWaveWidget(music);
            // Each newly prepared track starts with the whole file selected, from 0 to its
            // duration.
            updateTimeRange(0, music.getDuration());
            post(() -> {
                collectImg.setSelected(music.isFavorite());
                playImage.setImageResource(R.mipmap.music_pause);
                resetData();
            });
            handler.post(updateProgress);
            // Observers hear about the play 100 ms later, and only if this music is still current.
            // setGetMusicControllerListener() must have been called before this.
            handler.postDelayed(() -> {
                if (this.music == music) {
                    MusicControllerListener controllerListener = getMusicControllerListener.getMusicControllerListener();
                    if (controllerListener != null) {
                        controllerListener.onPlayClicked(music);
                    }
                }
            }, 100);
        });
        musicPlayer.setDataSource(music.getLocalPath());
    }

    /**
     * Pause playback
     */
    public void pauseMusic() {
        // The pause itself is queued on the executor, but the tick is stopped here at once, so the
        // label stops even while the pause call is pending.
        disposeTack.execute(() -> musicPlayer.pause());
        handler.removeCallbacks(updateProgress);
        post(() -> playImage.setImageResource(R.mipmap.music_play));
        if (music != null) {
            MusicControllerListener controllerListener = getMusicControllerListener.getMusicControllerListener();
            if (controllerListener != null) {
                controllerListener.onPauseClicked(this.music);
            }
        }
    }

    /**
     * Start playback
     */
    public void playMusic() {
        if (music != null) {
            post(() -> playImage.setImageResource(R.mipmap.music_pause));
            // Applies any rewind left by the progress tick before resuming, and clears it so it
            // runs only once.
            if (seekRun != null) {
                seekRun.run();
                seekRun = null;
            }
            disposeTack.execute(() -> musicPlayer.play());
            handler.post(updateProgress);
            // Unlike the prepared path, this notification only checks that some track is loaded,
            // not that it is the same one.
            handler.postDelayed(() -> {
                if (music != null) {
                    MusicControllerListener controllerListener = getMusicControllerListener.getMusicControllerListener();
                    if (controllerListener != null) {
                        controllerListener.onPlayClicked(music);
                    }
                }
            }, 100);
        }
    }

    /**
     * Set fade show animation
     *
     * @param targetView Target view
     */
    public void setFadeShowAnimToView(View targetView) {
        if (targetView != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            targetView.clearAnimation();
            targetView.setAnimation(anim);
        }
    }

    /**
     * Set fade hide animation
     *
     * @param targetView Target view
     */
    public void setFadeHideAnimToView(View targetView) {
        if (targetView != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
            targetView.clearAnimation();
            targetView.setAnimation(anim);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Animates only on an actual change, and INVISIBLE gets no animation; the visibility is
        // applied either way.
        if (getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                setFadeShowAnimToView(this);
            }
            if (visibility == GONE) {
                setFadeHideAnimToView(this);
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Time range
     */
    public class TimeRange {
        long startTime;
        long endTime;
    }

    /**
     * Get duration
     */
    public int getDuration() {
        // Reports the player's full duration, not the length of the selected range.
        return musicPlayer.getDuration();
    }

    /**
     * Show listener text
     */
    public void showListenerText() {
        findViewById(R.id.certificate_layout).setVisibility(VISIBLE);
    }

    /**
     * Unlock callback
     */
    public interface ShowUnlockDialogCallBack {
        void show(Activity activity, Runnable success);
    }

    public interface MusicControllerListener {
        void onPlayClicked(Music music);

        void onPauseClicked(Music music);
    }

    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }

    public Music getPlayingMusic() {
        return music;
    }

    /**
     * Seek to
     *
     * @param position Position
     */
    public void seekTo(int position) {
        // The label shows the target position at once, before the executor has run the seek.
        disposeTack.execute(() -> musicPlayer.seekTo(position));
        post(() -> currentTime.setText(
                TimeConvert.convertDurationToHMS(position)));
    }
}
