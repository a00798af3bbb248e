/*
 * Shows a list of Music rows in a RecyclerView, followed by one footer row, or by a single
 * placeholder row when the list is empty. Tapping a row hands its Music to the MusicActionListener
 * and moves the selectedIndex highlight. The favorite area toggles the item's favorite flag
 * through the same listener. As a MusicControllerListener, the adapter repaints the selected row
 * on every play or pause, and that rebind asks the PlaybackState whether to start or clear the
 * play icon animation.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.localmusic.models.Music;

import java.util.ArrayList;
import java.util.List;

import timeutils.TimeFormatter;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.MusicControllerView;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder>
		implements MusicControllerView.MusicControllerListener {
	/**
	 * View types returned by getItemViewType and used by onCreateViewHolder to pick the layout.
	 */
	private static final int MUSIC_TYPE = 0;
	private static final int FOOTER = 1;
	private static final int EMPTY = 2;

	/**
	 * Raw list of Music items; onBindViewHolder casts each element, and getItemViewType and
	 * getItemCount compare positions against its size.
	 */
	private final List musics = new ArrayList();

	/**
	 * Reloaded on every onCreateViewHolder and shared by all holders, so the selected row animates
	 * with the most recently loaded instance.
	 */
	private Animation animation;

	/**
	 * Null until setPlaybackState is called; while null, the selected row neither starts nor
	 * clears its animation.
	 */
	private PlaybackState playbackState;

	public MusicActionListener musicListener;

	// 当前已选中的播放的歌曲位置 先默认未选中
	public int selectedIndex = -1;

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		animation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.text_show_anim);
		if (viewType == MUSIC_TYPE) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_item, parent, false);
		} else if (viewType == FOOTER) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_more, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_music, parent, false);
		}
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Only music rows carry data; footer and empty rows keep their inflated layout as is.
		int type = getItemViewType(position);
		if (type != MUSIC_TYPE) return;
		Music music = (Music) musics.get(position);
		if (music.getTitle() != null) {
			// Every "audio_" in the title is removed, so "audio_rain" shows as "rain".
			holder.titleText.setText(music.getTitle().replace("audio_", ""));
		}
		String time = TimeFormatter.format(music.getDuration());
		holder.durationText.setText(time);
		// Holders are recycled, so the icon is reset before the selection state is applied.
		holder.playIcon.setImageResource(R.drawable.ic_play_btn);
		holder.playIcon.setBackgroundResource(R.drawable.layout_common_white_60_circle_bg);
		if (position == selectedIndex) {
			holder.itemView.setBackgroundColor(Color.parseColor("#2D2D2D"));
			holder.favoriteArea.setVisibility(View.VISIBLE);
			holder.playIcon.setImageResource(R.drawable.ic_play_btn);
			holder.playingIndicator.setVisibility(View.VISIBLE);
			if (playbackState != null) {
				if (playbackState.isPlaying()) {
					holder.playIcon.startAnimation(animation);
				} else {
					holder.playIcon.clearAnimation();
				}
			}
		} else {
			// A recycled view may have been the selected row, so highlight, favorite area,
			// animation and indicator are all reset.
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
			holder.favoriteArea.setVisibility(View.INVISIBLE);
			holder.playIcon.clearAnimation();
			holder.playingIndicator.setVisibility(View.GONE);
		}
		holder.favoriteIcon.setSelected(music.isFavorite());
		// Both handlers capture the position and Music of this bind.
		holder.itemView.setOnClickListener(view -> handleItemClick(position, music, view));
		holder.favoriteArea.setOnClickListener(v -> handleFavoriteClick(holder, music, v));
	}

	private void handleItemClick(int position, Music music, View v) {
		// Tapping the already selected row neither replays the track nor repaints the row.
		if (selectedIndex == position) return;
		if (musicListener != null) {
			musicListener.playMusic(music);
		}
		int oldIndex = selectedIndex;
		selectedIndex = position;
		// Repaints the old row without its highlight and the new row with it; with selectedIndex 2
		// and a tap on row 5, rows 2 and 5 both rebind.
		notifyItemChanged(oldIndex);
		notifyItemChanged(selectedIndex);
	}

	private void handleFavoriteClick(ViewHolder holder, Music music, View v) {
		// The flipped icon state decides which listener call is made, and the Music flag is set to
		// match so later binds show the same state; without a listener only the icon flips.
		holder.favoriteIcon.setSelected(!holder.favoriteIcon.isSelected());
		if (musicListener != null) {
			if (!holder.favoriteIcon.isSelected()) {
				musicListener.cancelFavoriteMusic(music);
				music.setFavorite(false);
			} else {
				musicListener.favoriteMusic(music);
				music.setFavorite(true);
			}
			// Repaints the selected row, which need not be the row whose favorite was tapped.
			notifyItemChanged(selectedIndex);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With items present, positions 0 to size-1 are music and position size is the footer; 3
		// items give music at 0–2 and the footer at 3.
		if (musics.isEmpty()) return EMPTY;
		return position < musics.size() ? MUSIC_TYPE : FOOTER;
	}

	@Override
	public int getItemCount() {
		// The extra row is the footer, or the empty placeholder when there are no items.
		return musics.isEmpty() ? 1 : musics.size() + 1;
	}

	public void setPlaybackState(PlaybackState state) {
		this.playbackState = state;
	}

	public void setMusicListener(MusicActionListener listener) {
		this.musicListener = listener;
	}

	public void setMusics(List musics) {
		// A null list is ignored and the current items stay; otherwise the items are copied in,
		// and selectedIndex is left unchanged.
		if (musics != null) {
			this.musics.clear();
			this.musics.addAll(musics);
			notifyDataSetChanged();
		}
	}

	public void clearMusics() {
		int oldSize = musics.size();
		musics.clear();
		// After the n music rows are removed, the footer moves to position 0, where
		// getItemViewType now returns EMPTY, so it is rebound as the placeholder.
		notifyItemRangeRemoved(0, oldSize);
		notifyItemChanged(0);
	}

	public List getMusics() {
		// Returns the adapter's own list; changes made through it trigger no notify calls.
		return this.musics;
	}

	/**
	 * Play and pause in the controller rebind the selected row so its animation follows the
	 * PlaybackState.
	 */
	@Override
	public void onPauseClicked(Music music) {
		notifyItemChanged(selectedIndex);
	}

	@Override
	public void onPlayClicked(Music music) {
		notifyItemChanged(selectedIndex);
	}

	/**
	 * Holds the views of a music row; on footer and empty layouts these lookups may find nothing,
	 * which does no harm because only music rows are bound.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView titleText;
		private final TextView durationText;
		private final ImageView playIcon;
		private final ImageView playingIndicator;
		private final View favoriteArea;
		private final ImageView favoriteIcon;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.tv_music_title);
			durationText = itemView.findViewById(R.id.tv_music_time);
			favoriteArea = itemView.findViewById(R.id.favorite_area);
			favoriteIcon = itemView.findViewById(R.id.img_favorite_icon);
			playIcon = itemView.findViewById(R.id.play_icon);
			playingIndicator = itemView.findViewById(R.id.playing_indicator);
		}
	}

	/**
	 * Asked at bind time whether the selected row should animate.
	 */
	public interface PlaybackState {
		boolean isPlaying();
	}

	/**
	 * Receives a row tap and each favorite toggle.
	 */
	public interface MusicActionListener {
		void playMusic(Music music);
		void favoriteMusic(Music music);
		void cancelFavoriteMusic(Music music);
	}
}
