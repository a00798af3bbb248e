/*
 * Lists downloaded tracks and lets one row at a time expand into a small player. Tapping a row
 * asks the DownloadAdapterListener to start or stop playback, records the row's index in playPos
 * and rebinds the affected rows. Playback state comes back from outside through setTotalTimeStr,
 * setNowPlayTime, setPauseImg and setPlayImg, which change the cached holders directly instead of
 * going through a rebind. A delete click sets isDeleteClick, and the next bind of the playing row
 * collapses that row and clears playPos.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<MusicRes> musicResList;
	private DownloadAdapterListener listener;
	/**
	 * Index of the expanded, playing row, or -1 for none; seletedHolder is the holder last bound
	 * at that index.
	 */
	private int playPos = -1;

	private MusicHolder seletedHolder;

	private PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener;

	private String totalTimeStr;
	private String nowTimeStr;
	/**
	 * Duration and position in milliseconds, shared by all rows: each bind copies them onto the
	 * row's seek bar.
	 */
	private long totalTime;
	private long nowTime;

	/**
	 * Holds every holder ever created and nothing is ever removed, so the time setters also reach
	 * off-screen and recycled rows.
	 */
	private List<MusicHolder> musicHolderList;
	private DownloadSeekBarListener downloadSeekBarListener;
	/**
	 * Set by a delete click and consumed by the next bind of the playing row.
	 */
	private boolean isDeleteClick = false;
	private SimpleDateFormat formatter;

	public DownloadListAdapter(Context context, List<MusicRes> musicResList) {
		this.context = context;
		this.musicResList = musicResList;
		formatter = new SimpleDateFormat("mm:ss", Locale.US);
		// In UTC a millisecond count maps straight to minutes and seconds, e.g. 185000 gives
		// "03:05". Hours are not shown, so 3725000 also gives "02:05".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		musicHolderList = new ArrayList<>();
	}

	/**
	 * Like addMusicResList, this reloads the whole list from OnlineMusicManager and rebinds every
	 * row. playPos keeps its old index unless that index is past the end of the list.
	 */
	public void deletMusicResList(){
		musicResList = OnlineMusicManager.getInstance().getResList();
		// For example, with 5 rows and playPos 4, deleting one row leaves 4 rows, so playPos is
		// reset to -1.
		if(playPos >= getItemCount()){
			playPos = -1;
			seletedHolder = null;
			isDeleteClick = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Reloads the list without touching playPos or seletedHolder.
	 */
	public void addMusicResList(){
		musicResList = OnlineMusicManager.getInstance().getResList();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		if(musicResList != null){
			return musicResList.size();
		}else{
			return 0;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
		final MusicHolder holder = (MusicHolder) viewHolder;
		final MusicRes musicRes = musicResList.get(position);
		// The track's preformatted mm:ss string is used if present; only when it is null is the
		// raw total time formatted.
		String totalTimeText=musicRes.getMusicTotalTimeMMSS();
		if(totalTimeText!=null){
			holder.tv_time.setText(totalTimeText);
		}else{
			holder.tv_time.setText(formatter.format(musicRes.getMusicTotalTime()));
		}

		String nameText = musicRes.getMusicName();
		// The name is cut at the first ".mp3", e.g. "song.mp3" shows as "song". A name without it
		// is shown whole.
		int idx = nameText.indexOf(".mp3");
		if(idx != -1){
			holder.nameText.setText(nameText.substring(0, idx));
		}else{
			holder.nameText.setText(nameText);
		}
		// Each bind starts from the collapsed look; the branches below then either expand the row
		// or hide its controls.
		holder.nameText.setSelected(false);
		holder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
		holder.iconImage.setBackgroundResource(R.mipmap.ic_music_icon1);

		// The expanded row gets a rotating disc icon, a selected title, the mark and second-info
		// area, and the play, delete and use controls.
		if(playPos == position){
			Animation mRotateAnim = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
			holder.iconImage.clearAnimation();
			holder.iconImage.startAnimation(mRotateAnim);
			holder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
			holder.nameText.setSelected(true);
			seletedHolder = holder;

			holder.img_mark.setVisibility(View.VISIBLE);
			holder.second_info.setVisibility(View.VISIBLE);
			holder.dividing_line.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.VISIBLE);
			holder.use.setVisibility(View.VISIBLE);

			// The small play indicator follows listener.isPlay(): animated bars while playing, the
			// static icon while paused.
			if(listener != null){
				if(listener.isPlay()){
					setPlayIconAnim(holder);
				}else{
					holder.iconImage.clearAnimation();
					setPlayIconAnimStop(holder);
				}
			}
			// After a delete, playPos is cleared here, so later rebinds keep that row collapsed.
			if(isDeleteClick){
				// after a delete, collapse the item again
				holder.nameText.setSelected(false);
				holder.iconImage.clearAnimation();
				holder.second_info.setVisibility(View.GONE);
				holder.dividing_line.setVisibility(View.VISIBLE);

				holder.img_mark.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.GONE);
				holder.del.setVisibility(View.GONE);
				holder.use.setVisibility(View.GONE);

				holder.iconImage.clearAnimation();
				setPlayIconAnimStop(holder);
				isDeleteClick = false;
				playPos = -1;
				seletedHolder = null;
			}
		}else{
			// A recycled holder that used to be the selected one is cleared here. Otherwise
			// setPauseImg and setPlayImg would animate a row that now shows another track.
			if(seletedHolder == holder){
				seletedHolder = null;
			}
			holder.nameText.setSelected(false);
			holder.iconImage.clearAnimation();
			holder.second_info.setVisibility(View.GONE);
			holder.dividing_line.setVisibility(View.VISIBLE);

			holder.img_mark.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.GONE);
			holder.del.setVisibility(View.GONE);
			holder.use.setVisibility(View.GONE);


			holder.iconImage.clearAnimation();
			setPlayIconAnimStop(holder);

		}

		// Every row gets the shared total time and progress rather than values for its own track.
		// The left label resets to "0:00" until the next setNowPlayTime, and totalTimeStr stays
		// null until setTotalTimeStr is first called.
		holder.timeRightText.setText(totalTimeStr);
		holder.timeLeftText.setText("0:00");

		holder.playMusicControllerView.setMax((int) totalTime);
		holder.playMusicControllerView.setProgress((int) nowTime);

		// notifyItemChanged only schedules a rebind, and by the time it runs playPos already holds
		// the new row. Trace: playPos 2, tap row 5; row 2 is marked, playback starts, nowTime
		// becomes 0 and playPos becomes 5. On layout row 2 binds collapsed and row 5 binds
		// expanded. Tapping the playing row instead stops it and collapses it.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (playPos == position) {
						listener.stopPlayMusicRes(musicRes);
						playPos = -1;
						notifyItemChanged(position);
					} else {
						notifyItemChanged( playPos);
						listener.startPlayMusicRes(musicRes);
						nowTime = 0;
						playPos = position;
						notifyItemChanged(position);
					}
				}
			}
		});

		// Only the click is recorded here. The flag collapses the playing row and clears playPos
		// at its next bind, whichever row was deleted.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.delete(position);
					isDeleteClick = true;
				}
			}
		});
		holder.use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.use(musicRes);
				}
			}
		});
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickPlayButton(v);
				}
			}
		});
		holder.copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.copy(position);
				}
			}
		});
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int position) {

		// Inflating with a null parent means the layout params of the XML root are not applied.
		View view = View.inflate(context, R.layout.item_download_music_list , null);
		final MusicHolder holder = new MusicHolder(view);
		// The new holder is recorded so that setTotalTimeStr and setNowPlayTime can update it
		// later.
		musicHolderList.add(holder);
		return holder;
	}

	private void setPlayIconAnim(MusicHolder holder) {
		holder.playImage.setVisibility(View.GONE);
		holder.voicePlayingIcon.setVisibility(View.VISIBLE);
		holder.voicePlayingIcon.start();
	}

	private void setPlayIconAnimStop(MusicHolder holder) {
		holder.playImage.setImageResource(R.mipmap.ic_music_icon4);
		holder.playImage.setVisibility(View.VISIBLE);
		holder.voicePlayingIcon.setVisibility(View.GONE);
		holder.voicePlayingIcon.stop();
	}


	public class MusicHolder extends RecyclerView.ViewHolder {

		private View dividing_line;

		private VoicePlayingIcon voicePlayingIcon;
		private TextView tv_time;
		private ImageView img_mark;
		ImageView iconImage;
		TextView nameText;
		SeekBar playMusicControllerView;
		View itemLayout;
		View playLayout;
		TextView timeLeftText;
		TextView timeRightText;
		View playButton;
		ImageView playImage;
		private View use;
		private final TextView copy;
		private FrameLayout del;
		private View second_info;
		private TextView tv_name, tvMusicName;

		public MusicHolder(View itemView) {
			super(itemView);
			dividing_line=itemView.findViewById(R.id.view_line);
			voicePlayingIcon=itemView.findViewById(R.id.voice_play);
			tv_time=itemView.findViewById(R.id.tv_time);
			img_mark = itemView.findViewById(R.id.img_mark);
			itemLayout = itemView.findViewById(R.id.item_layout);
			iconImage = itemView.findViewById(R.id.img_music_icon);
			nameText = itemView.findViewById(R.id.txt_music_name);
			tv_name = itemView.findViewById(R.id.tv_name);
			tvMusicName = itemView.findViewById(R.id.tv_music_name_mark);
			TextView tvUrl = itemView.findViewById(R.id.tv_url);

			playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
			playMusicControllerView = itemView.findViewById(R.id.view_play_music_controller);
			timeLeftText = itemView.findViewById(R.id.txt_play_left);
			timeRightText = itemView.findViewById(R.id.txt_play_right);
			playButton = itemView.findViewById(R.id.btn_music_play);
			playImage = itemView.findViewById(R.id.img_music_play);
			use = itemView.findViewById(R.id.music_use);
			copy = itemView.findViewById(R.id.use_music_copy);
			del = itemView.findViewById(R.id.download_music_del);
			second_info = itemView.findViewById(R.id.second_info);
			// For German, the copy and use labels get smaller text, 10 sp and 14 sp, since
			// setTextSize(float) takes sp.
			if ("de".equals(Locale.getDefault().getLanguage())) {
				copy.setTextSize(10);
				if (use instanceof TextView) {
					((TextView) use).setTextSize(14);
				}
			}
			// The start and end of a drag go to downloadSeekBarListener, which must be set before
			// the user touches a seek bar; progress changes during the drag are not reported.
			playMusicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					downloadSeekBarListener.startTracking();
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					downloadSeekBarListener.stopTracking(seekBar.getProgress());
				}
			});



		}
	}

	public void setListener(DownloadAdapterListener listener) {
		this.listener = listener;
	}

	public interface DownloadAdapterListener{
		public void startPlayMusicRes(MusicRes musicRes);
		public void stopPlayMusicRes(MusicRes musicRes);

		public boolean isPlay();

		void delete(int position);

		void use(MusicRes musicRes);
		void copy(int position);

		void clickPlayButton(View v);
	}

	public void setDownloadSeekBarListener(DownloadSeekBarListener downloadSeekBarListener) {
		this.downloadSeekBarListener = downloadSeekBarListener;
	}

	/**
	 * Stores the duration for rows bound later and pushes it to every holder created so far; e.g.
	 * 240000 ms shows "04:00" on the right label.
	 */
	public void setTotalTimeStr(long totalTime) {
		this.totalTime = totalTime;
		totalTimeStr = formatter.format(totalTime);
		for(MusicHolder holder : musicHolderList){
			holder.playMusicControllerView.setMax((int) totalTime);
			holder.timeRightText.setText(totalTimeStr);
		}
	}

	/**
	 * Starts the playing look on the selected row: the disc rotation restarts and the animated
	 * bars replace the static icon. Nothing happens when no row is expanded.
	 */
	public void setPauseImg(){
		if(seletedHolder != null){
			Animation mRotateAnim = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
			seletedHolder.iconImage.clearAnimation();
			seletedHolder.iconImage.startAnimation(mRotateAnim);
			setPlayIconAnim(seletedHolder);
		}
	}

	/**
	 * Stops the disc rotation and shows the static play icon on the selected row, if there is one.
	 */
	public void setPlayImg(){
		if(seletedHolder != null){
			seletedHolder.iconImage.clearAnimation();
			setPlayIconAnimStop(seletedHolder);
		}
	}

	/**
	 * Pushes the position to every holder; e.g. 65000 ms shows "01:05" on the left label.
	 */
	public void setNowPlayTime(long nowTime){
		this.nowTime = nowTime;
		this.nowTimeStr = formatter.format(nowTime);
		for(MusicHolder holder : musicHolderList){
			holder.playMusicControllerView.setProgress((int) nowTime);
			holder.timeLeftText.setText(nowTimeStr);
		}
	}

	public void setOnMusicPlayControllerListener(PlayMusicControllerNewView.OnMusicPlayControllerListener listener){
		this.controllerListener = listener;
	}

	public interface DownloadSeekBarListener{
		public void startTracking();
		public void stopTracking(int pos);
	}

	/**
	 * Clears the expanded row without calling the listener, so playback itself is not stopped
	 * here. Only the old row is rebound, and it collapses.
	 */
	public void cancelPlay() {
		final int oldPos = playPos;
		playPos = -1;
		if(oldPos != -1){
			notifyItemChanged(oldPos);
		}
	}


}
