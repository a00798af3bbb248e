/*
 * Lists local Music entries in a RecyclerView, with a footer row after the songs and a single
 * empty-state row when there are none. Binding loads each cover asynchronously through
 * CoverHelper, shows the title and duration, and highlights the row at selectedPosition. That row
 * shows the animated playing marker only while GetPlayStatusListener reports playback. Tapping
 * another row asks MusicLocalListener to play it and moves the highlight, and onPlayClicked and
 * onPauseClicked redraw the affected row so the marker follows the player state.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.utils.CoverHelper;
import com.fentalix.onlinemusic.utils.TimeConvert;
import com.fentalix.onlinemusic.view.MusicControllerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> implements MusicControllerView.MusicControllerListener {

    /**
     * Row kinds returned by getItemViewType: a song, the footer after the last song, and the lone
     * placeholder shown when the list is empty.
     */
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_END = 1;
    private static final int ITEM_TYPE_EMPTY = 2;
    private final List<Music> musicList = new ArrayList<>();
    /**
     * Index in musicList of the highlighted row, or -1 for none. Row taps update it and the play
     * and pause callbacks read it.
     */
    public int selectedPosition = -1;
    public MusicLocalListener listener;
    private GetPlayStatusListener getPlayStatusListener;
    /**
     * Set by destroy(). Once true, covers that finish loading afterwards are not drawn.
     */
    private boolean isDestroy;
    private Animation rotate;

    public void destroy() {
        this.isDestroy = true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rotate = AnimationUtils.loadAnimation(parent.getContext(), R.anim.id_rotate);

        final View view;
        if (viewType == ITEM_TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
        } else if (viewType == ITEM_TYPE_END) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_end_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            final Music music = musicList.get(position);
            final String pathLocal = music.getLocalPath();
            // The tag records which Music this view currently shows. The cover callbacks compare
            // against it before touching the view.
            holder.itemView.setTag(music);

            // The cover arrives asynchronously. The holder may have been detached or rebound by
            // then, so the result is used only if the view is still attached and shows this music.
            CoverHelper.extractCoverToFileAsync(holder.itemView.getContext(), pathLocal, new CoverHelper.Callback() {
                @Override
                public void onResult(File file) {
                    if (isDestroy || !ViewCompat.isAttachedToWindow(holder.itemView) || holder.itemView.getTag() != music) {
                        return;
                    }
                    Glide.with(holder.itemView.getContext()).load(file).into(holder.musicCD);
                }

                @Override
                public void noCover() {
                    if (holder.itemView.getTag() != music) {
                        return;
                    }
                    holder.musicCD.setImageResource(R.mipmap.img_onlinemusic_none);
                }
            });
            // The gif marker is loaded on every bind, and the code below decides whether it is
            // visible.
            Glide.with(holder.itemView.getContext()).asGif().load(R.mipmap.music_audition).into(holder.playingView);
            if (music.getTitle() != null) {
                // Every occurrence of "audio_" is removed, e.g. "audio_rain" is shown as "rain".
                holder.musicName.setText(music.getTitle().replace("audio_", ""));
            }
            String musicDuration = TimeConvert.convertDurationToHMS(music.getDuration());
            holder.musicDuration.setText(musicDuration);
            // Only the selected row gets the tint and, while playing, the marker. Every other row
            // is reset here because views are recycled.
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.online_music_music_select_color));

                if (null != getPlayStatusListener) {
                    if (getPlayStatusListener.isPlaying()) {
                        holder.playingView.setVisibility(View.VISIBLE);
                    } else {
                        holder.playingView.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.itemView.setBackgroundColor(0);
                holder.playingView.setVisibility(View.GONE);
            }

            // position is the one bound here. Tapping the already selected row does nothing.
            // Otherwise the song goes to the listener, and both the old and the new row are
            // redrawn so the highlight moves, e.g. moving from 2 to 5 redraws rows 2 and 5.
            holder.itemView.setOnClickListener(view -> {
                int lastSelectedPosition = selectedPosition;
                if (lastSelectedPosition == position) {
                    return;
                }
                if (listener != null) {
                    listener.playMusic(music);
                }
                selectedPosition = position;
                notifyItemChanged(lastSelectedPosition);
                notifyItemChanged(selectedPosition);
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows one placeholder row. Otherwise one extra row is added for the
        // footer, e.g. 4 songs give 5 rows.
        if (musicList.isEmpty()) {
            return 1;
        }
        return musicList.size() + 1;
    }

    public void setListener(MusicLocalListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows and redraws everything. A null list is ignored.
     */
    public void setMusicList(List<Music> musicList) {
        if (musicList != null) {
            this.musicList.clear();
            this.musicList.addAll(musicList);
            notifyDataSetChanged();
        }
    }

    public void setGetPlayStatusListener(GetPlayStatusListener getPlayStatusListener) {
        this.getPlayStatusListener = getPlayStatusListener;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it are not announced to
     * RecyclerView.
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    public void clearMusicList() {
        // Removing size rows from position 0 matches the count change: 5 songs give 6 rows before
        // and 1 row after.
        int size = musicList.size();
        this.musicList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemViewType(int position) {
        if (musicList.isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }
        if (position < musicList.size()) {
            return ITEM_TYPE_NORMAL;
        }
        return ITEM_TYPE_END;
    }

    @Override
    public void onPlayClicked(Music music) {
        // Redraws the row of the given music so its marker matches the new state. If the music is
        // not in the list, the selected row is redrawn instead when it is within the item count.
        int indexOf = musicList.indexOf(music);
        if (indexOf >= 0) {
            notifyItemChanged(indexOf);
        } else if (selectedPosition != -1 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onPauseClicked(Music music) {
        // Works like onPlayClicked. Only the affected row needs redrawing, since binding reads
        // isPlaying().
        int indexOf = musicList.indexOf(music);
        if (indexOf >= 0) {
            notifyItemChanged(indexOf);
        } else if (selectedPosition != -1 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
        }
    }

    public interface MusicLocalListener {
        void playMusic(Music music);

        void favoriteMusic(Music music);

        void cancelFavoriteMusic(Music music);
    }

    /**
     * Queried during binding to decide whether the selected row shows the playing marker.
     */
    public interface GetPlayStatusListener {
        boolean isPlaying();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView musicName;
        private final TextView musicDuration;
        private final ImageView musicCD;
        private ImageView playingView;

        public ViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.music_name);
            musicDuration = itemView.findViewById(R.id.music_duration);
            musicCD = itemView.findViewById(R.id.music_cd);
            playingView = itemView.findViewById(R.id.music_audition);
        }
    }
}
