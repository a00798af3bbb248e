/*
 * Combines a MusicPlayer, the track labels, a play button, a CustomWaveView and an add button into
 * one playback panel. A Runnable on the main-looper handler polls the player every 10 ms and,
 * while it plays, updates the time label and the wave view's progress. Pausing removes the
 * Runnable and playing posts it again. Play and pause also notify the MusicControllerListener
 * returned by the activity-supplied getter, which must be set before either runs. The constructor
 * order matters: views are found first, then the player and loop are created and linked to the
 * wave view, then listeners are attached.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.localmusic.MusicPlayer;
import com.fentalix.onlinemusic.localmusic.models.Music;

import timeutils.TimeFormatter;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.LocalMusicActivity;

public class MusicControllerView extends FrameLayout {

	private TextView currentTime;

	private TextView totalTime;

	private TextView musicName;

	private TextView artist;

	private ImageView playBtn;

	private CustomWaveView waveView;

	private MusicPlayer musicPlayer;

	private MusicListener listener;

	private LocalMusicActivity.GetMusicControllerListener getMusicControllerListener;

	/**
	 * Bound to the main looper, so queued Runnables may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Reposts itself every 10 ms whether or not the player is playing; only removeCallbacks ends
	 * the chain.
	 */
	private Runnable updateProgress;

	// 添加音乐的按钮
	private View addMusic;

	/**
	 * The track last passed to playMusic(Music); null before that.
	 */
	private Music music;

	public MusicControllerView(@NonNull Context context) {
		this(context, null);
	}

	public MusicControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MusicControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		initData();
		initListeners();
	}

	private void initData() {
		musicPlayer = new MusicPlayer();
		waveView.setControllerView(this);
		updateProgress = new Runnable() {
			@Override
			public void run() {
				if (musicPlayer.isPlaying()) {
					currentTime.setText(TimeFormatter.format(musicPlayer.getCurrentPosition()));
					// A position of 15000 ms in a 60000 ms track gives 0.25.
					float progress = musicPlayer.getCurrentPosition() / (float) musicPlayer.getDuration();
					waveView.updateProgress(progress);
				}
				handler.postDelayed(this, 10);
			}
		};
		// The loop starts at construction, before any track is set.
		handler.post(updateProgress);
	}

	private void initListeners() {
		// Completion is handled like a pause: the loop stops, the icon resets and the listener is
		// told.
		musicPlayer.setOnCompletionListener(() -> pauseMusic());
		playBtn.setOnClickListener(v1 -> {
			if (musicPlayer.isPlaying()) {
				pauseMusic();
			} else {
				playMusic();
			}
		});
		addMusic.setOnClickListener(v1 -> {
			// The handler removes itself on the first click, so later clicks do nothing, since
			// nothing here sets it again.
			addMusic.setOnClickListener(null);
			if (listener != null) {
				listener.onAddMusic(music);
			}
		});
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_music_controller_view, this, true);
		currentTime = findViewById(R.id.tv_play_progress);
		totalTime = findViewById(R.id.tv_total_time);
		musicName = findViewById(R.id.tv_music_title);
		artist = findViewById(R.id.tv_music_artist);
		playBtn = findViewById(R.id.img_play_btn);
		waveView = findViewById(R.id.wave_view);
		addMusic = findViewById(R.id.add_music);
	}

	private void resetData() {
		// Needs music to be non-null; it runs only after playMusic(Music) has set it.
		totalTime.setText(TimeFormatter.format(music.getDuration()));
		musicName.setText(music.getTitle());
		// An empty artist, or "<Unknown>" in any case, hides the label while keeping its space.
		if (TextUtils.isEmpty(music.getArtist()) || "<Unknown>".equalsIgnoreCase(music.getArtist())) {
			artist.setVisibility(View.INVISIBLE);
		} else {
			artist.setVisibility(View.VISIBLE);
			artist.setText(music.getArtist());
		}
	}

	public int getDuration() {
		// Read by the wave view to turn pixels into milliseconds.
		return musicPlayer.getDuration();
	}

	public Music getPlayingMusic() {
		return music;
	}

	public boolean isPlaying() {
		return musicPlayer.isPlaying();
	}

	public void pauseMusic() {
		musicPlayer.pause();
		handler.removeCallbacks(updateProgress);
		post(() -> playBtn.setImageResource(R.drawable.ic_play));
		// Dereferenced without a null check, so setGetMusicControllerListener must have been
		// called first.
		MusicControllerListener controllerListener = getMusicControllerListener.getMusicControllerListener();
		if (controllerListener != null) {
			controllerListener.onPauseClicked(music);
		}
	}

	public void playMusic() {
		// Without a track nothing plays, but the listener below is still notified.
		if (music != null) {
			post(() -> playBtn.setImageResource(R.drawable.ic_pause));
			musicPlayer.play();
			handler.post(updateProgress);
		}
		// The listener hears of the play 100 ms later.
		handler.postDelayed(() -> {
			MusicControllerListener controllerListener = getMusicControllerListener.getMusicControllerListener();
			if (controllerListener != null) {
				controllerListener.onPlayClicked(music);
			}
		}, 100);
	}

	public void playMusic(Music music) {
		this.music = music;
		// Only sets the data source here; this method makes no play() call.
		musicPlayer.setDataSource(music.getLocalPath());
		// Posted so the widget is built on the main thread from the wave view's current bar
		// bounds.
		waveView.post(() -> {
			waveView.createAudioWaveWidget(music);
		});
		post(() -> {
			playBtn.setImageResource(R.drawable.ic_pause);
			resetData();
		});
		handler.post(updateProgress);
		handler.postDelayed(() -> {
			MusicControllerListener controllerListener = getMusicControllerListener.getMusicControllerListener();
			if (controllerListener != null) {
				controllerListener.onPlayClicked(music);
			}
		}, 100);
	}

	public void release() {
		// Stops the loop first so it does not query the released player.
		handler.removeCallbacks(updateProgress);
		musicPlayer.release();
	}

	public void seekTo(int position) {
		// The label is refreshed at once, because the loop updates it only while the player is
		// playing.
		musicPlayer.seekTo(position);
		post(() -> {
			currentTime.setText(TimeFormatter.format(musicPlayer.getCurrentPosition()));
		});
	}

	public void setGetMusicControllerListener(LocalMusicActivity.GetMusicControllerListener getMusicControllerListener) {
		this.getMusicControllerListener = getMusicControllerListener;
	}

	public void setListener(MusicListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike pauseMusic, this leaves the loop and the icon as they are.
	 */
	public void stop() {
		musicPlayer.stop();
	}

	/**
	 * Receives the add button click with the current track, which is null if no track has been
	 * set.
	 */
	public interface MusicListener {
		void onAddMusic(Music music);
	}

	/**
	 * Lets a list such as MusicAdapter repaint its playing row.
	 */
	public interface MusicControllerListener {
		void onPauseClicked(Music music);
		void onPlayClicked(Music music);
	}
}
