/*
 * Lists MusicRes entries with an inline player. The row at playPos expands to show a seek bar,
 * times, a play button and a use button, while the other rows stay collapsed. For MusicType.NATIVE
 * a scan header takes adapter position 0, so data indexes are shifted by one whenever RecyclerView
 * is notified. Row taps call MusicAdapterListener to start or stop a track and move playPos. The
 * host pushes playback state back through setNowPlayTime, setTotalTimeStr, setPauseImg and
 * setPlayImg, and seek bar drags go out through MusicLocalSeekBarListener.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.MusicListFragment;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import utils.DensityUtil;

public class MusicListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is used directly. Changes the caller makes to it must be
     * followed by a notify call.
     */
    private List<MusicRes> musicResList;
    private Context context;
    /**
     * Data index in musicResList of the expanded row, or -1 for none. For NATIVE add 1 to get the
     * adapter position, e.g. playPos 2 is row 3.
     */
    private int playPos = -1;
    private MusicAdapterListener listener;
    private PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener;
    private String totalTimeStr;
    private String nowTimeStr;
    /**
     * The last total and current times in milliseconds. They are kept so that rows bound later
     * start with the current seek bar range and position.
     */
    private long totalTime;
    private long nowTime;
    private MusicLocalSeekBarListener musicLocalSeekBarListener;
    /**
     * Every MusicHolder created so far, whatever item it is bound to. Time updates are written to
     * all of them, so both recycled and visible rows hold the current values.
     */
    private List<MusicHolder> musicHolderList;
    /**
     * The holder bound to playPos, or null. It is cleared when that holder is rebound to another
     * item, so setPauseImg and setPlayImg only touch a view that shows the playing item.
     */
    private MusicHolder seletedHolder;
    private SimpleDateFormat formatter;
    private MusicListFragment.MusicType musicType;

    public MusicListNewAdapter(Context context, List<MusicRes> musicResList, MusicListFragment.MusicType musicType) {
        this.context = context;
        this.musicResList = musicResList;
        this.musicType = musicType;
        // Formats millisecond values as minutes and seconds. GMT is used so the time zone adds no
        // offset, e.g. 125000 gives "02:05". For an hour or more, only the minutes within the hour
        // are shown.
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        musicHolderList = new ArrayList<>();
    }

    /**
     * Replaces the still play icon with the animated VoicePlayingIcon and starts it.
     * setPlayIconAnimStop does the reverse.
     */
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

    /**
     * Collapses the expanded row without calling the listener and redraws it, shifted by one for
     * NATIVE. Nothing is redrawn when no row was expanded.
     */
    public void cancelPlay() {
        int oldPos = playPos;
        playPos = -1;
        seletedHolder = null;
        if (oldPos != -1) {
            if (musicType == MusicListFragment.MusicType.NATIVE) {
                notifyItemChanged(oldPos + 1);
            } else {
                notifyItemChanged(oldPos);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (null != musicResList) {
            // NATIVE adds the scan header row. A null list shows nothing.
            if (musicType == MusicListFragment.MusicType.NATIVE) {
                return musicResList.size() + 1;
            } else {
                return musicResList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and exists only at position 0 for non-ASSETS lists. Type 0 is a
        // music row.
        if (musicType == MusicListFragment.MusicType.ASSETS) {
            return 0;
        }
        if (position == 0)
            return 1;
        else
            return 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated without a parent. Every music holder is also recorded so that time updates
            // reach it.
            @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.item_download_music_list, null);

            MusicHolder holder = new MusicHolder(view);
            musicHolderList.add(holder);
            return holder;
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_scan, null, true);
            // Gives the header full width and a height from DensityUtil.dip2px(context, 74), since
            // it is inflated without a parent.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 74.0F)));
            return new HeadHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int holderPosition) {
        //有头 所以position-1
        if (viewHolder instanceof MusicHolder) {
            // Only NATIVE lists have the header, so only they shift the index.
            if (musicType == MusicListFragment.MusicType.NATIVE) {
                holderPosition -= 1;
            }
            final int position = holderPosition;
            MusicHolder holder = (MusicHolder) viewHolder;
            final MusicRes musicRes = musicResList.get(position);
            // Recycled views are first reset to the collapsed look, and then the playing row is
            // expanded.
            holder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
            holder.iconImage.setBackgroundResource(R.mipmap.ic_music_icon1);
            holder.use_info.setVisibility(View.GONE);
            holder.rl_copy.setVisibility(View.GONE);
            holder.nameText.setSelected(false);
            holder.tv_time.setText(formatter.format(musicRes.getMusicTotalTime()));
            holder.nameText.setText(musicRes.getMusicName());
            holder.del.setVisibility(View.GONE);
            // In the playing row the icon spins. The play icon animates only when
            // listener.isPlay() is true; if the player is paused, the spin is cleared again.
            if (playPos == position) {
                Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
                holder.iconImage.clearAnimation();
                holder.iconImage.startAnimation(rotateAnimation);
                holder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
                holder.nameText.setSelected(true);
                seletedHolder = holder;
                holder.use.setVisibility(View.VISIBLE);
                holder.second_info.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
                if (null != listener) {
                    if (listener.isPlay()) {
                        setPlayIconAnim(holder);
                    } else {
                        holder.iconImage.clearAnimation();
                        setPlayIconAnimStop(holder);
                    }
                }
                holder.img_mark.setVisibility(View.VISIBLE);
            } else {
                if (seletedHolder == holder) {
                    seletedHolder = null;
                }
                holder.iconImage.clearAnimation();
                holder.use.setVisibility(View.GONE);
                holder.second_info.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.iconImage.clearAnimation();
                setPlayIconAnimStop(holder);
                holder.img_mark.setVisibility(View.GONE);
            }
            // Every row gets the stored times, so a row expanded later shows the current progress
            // at once.
            holder.timeRightText.setText(totalTimeStr);
            holder.timeLeftText.setText(nowTimeStr);
            holder.playMusicControllerView.setMax((int) totalTime);
            holder.playMusicControllerView.setProgress((int) nowTime);

            final int itemPosition = position;
            // Tapping the playing row stops it and collapses it. Tapping another row starts it,
            // collapses the old row and expands the new one. With no listener the tap does
            // nothing. Example for NATIVE: with playPos 1, tapping item 3 redraws rows 2 and 4.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        if (playPos == itemPosition) {
                            listener.stopPlayMusicRes(musicRes);
                            playPos = -1;
                            seletedHolder = null;
                            if (musicType == MusicListFragment.MusicType.NATIVE) {
                                notifyItemChanged(itemPosition + 1);
                            } else {
                                notifyItemChanged(itemPosition);
                            }
                        } else {
                            listener.startPlayMusicRes(musicRes);
                            if (playPos != -1) {
                                if (musicType == MusicListFragment.MusicType.NATIVE) {
                                    notifyItemChanged(playPos + 1);
                                } else {
                                    notifyItemChanged(playPos);
                                }
                            }
                            playPos = itemPosition;

                            if (musicType == MusicListFragment.MusicType.NATIVE) {
                                notifyItemChanged(itemPosition + 1);
                            } else {
                                notifyItemChanged(itemPosition);
                            }
                        }
                    }
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.clickPlayButton(v);
                    }
                }
            });
            holder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.use(musicRes);
                }
            });
        } else if (viewHolder instanceof HeadHolder) {
            // The header only forwards taps to onSearchMusic.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearchMusic();
                    }
                }
            });
        }
    }

    public void setListener(MusicAdapterListener listener) {
        this.listener = listener;
    }

    public void setMusicLocalSeekBarListener(MusicLocalSeekBarListener musicLocalSeekBarListener) {
        this.musicLocalSeekBarListener = musicLocalSeekBarListener;
    }

    /**
     * Stores the time for later binds and writes it to every holder. The bar is never set below
     * 999, e.g. 0 and 500 both give 999 while 1500 stays 1500, but the left text shows the real
     * time.
     */
    public void setNowPlayTime(long progress) {
        this.nowTime = progress;
        this.nowTimeStr = formatter.format(progress);
        long barProgress = progress < 1000 ? 999 : progress;
        for (MusicHolder holder : musicHolderList) {
            holder.playMusicControllerView.setProgress((int) barProgress);
            holder.timeLeftText.setText(this.nowTimeStr);
        }
    }

    public void setOnMusicPlayControllerListener(PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Starts the spin and the animated icon on the expanded row, if one is bound. setPlayImg stops
     * both.
     */
    public void setPauseImg() {
        if (null != seletedHolder) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
            seletedHolder.iconImage.clearAnimation();
            seletedHolder.iconImage.startAnimation(rotateAnimation);
            setPlayIconAnim(seletedHolder);
        }
    }

    public void setPlayImg() {
        if (null != seletedHolder) {
            seletedHolder.iconImage.clearAnimation();
            setPlayIconAnimStop(seletedHolder);
        }
    }

    /**
     * Sets the expanded row from outside and redraws only that row, shifted by one for NATIVE.
     */
    public void setPlayPos(int position) {
        this.playPos = position;
        if (musicType == MusicListFragment.MusicType.NATIVE) {
            notifyItemChanged(playPos + 1);
        } else {
            notifyItemChanged(playPos);
        }
    }

    /**
     * Sets the seek bar range on every holder and stores it for later binds. The long value is
     * cast to int.
     */
    public void setTotalTimeStr(long length) {
        this.totalTime = length;
        this.totalTimeStr = formatter.format(length);

        for (MusicHolder holder : musicHolderList) {
            holder.playMusicControllerView.setMax((int) length);
            holder.timeRightText.setText(this.totalTimeStr);
        }
    }

    public interface MusicAdapterListener {

        /**
         * Read when binding the expanded row to choose between the animated and the still icon.
         */
        boolean isPlay();

        void startPlayMusicRes(MusicRes musicRes);

        void stopPlayMusicRes(MusicRes musicRes);

        void clickPlayButton(View v);

        void use(MusicRes musicRes);

        void onSearchMusic();
    }


    /**
     * An inner class, so the seek bar callbacks read the adapter's current
     * musicLocalSeekBarListener at touch time.
     */
    public class MusicHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;
        View playLayout;
        SeekBar playMusicControllerView;
        TextView timeLeftText;
        TextView timeRightText;
        View playButton;
        ImageView playImage;
        View itemLayout;
        private TextView use;
        private FrameLayout del;
        private View dividing_line;
        private View second_info;
        private VoicePlayingIcon voicePlayingIcon;
        private ImageView img_mark;
        private TextView tv_time;
        private TextView use_info;
        private RelativeLayout rl_copy;

        public MusicHolder(View itemView) {
            super(itemView);
            dividing_line = itemView.findViewById(R.id.view_line);
            voicePlayingIcon = itemView.findViewById(R.id.voice_play);
            // Hides the view with id dividing_line in every row.
            itemView.findViewById(R.id.dividing_line).setVisibility(View.GONE);
            img_mark = itemView.findViewById(R.id.img_mark);
            tv_time = itemView.findViewById(R.id.tv_time);
            use_info = itemView.findViewById(R.id.use_info);
            rl_copy = itemView.findViewById(R.id.rl_copy);
            itemLayout = itemView.findViewById(R.id.item_layout);
            iconImage = itemView.findViewById(R.id.img_music_icon);
            nameText = itemView.findViewById(R.id.txt_music_name);
            playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
            playMusicControllerView = itemView.findViewById(R.id.view_play_music_controller);
            timeLeftText = itemView.findViewById(R.id.txt_play_left);
            timeRightText = itemView.findViewById(R.id.txt_play_right);
            playButton = itemView.findViewById(R.id.btn_music_play);
            playImage = itemView.findViewById(R.id.img_music_play);
            use = itemView.findViewById(R.id.music_use);
            del = itemView.findViewById(R.id.download_music_del);
            second_info = itemView.findViewById(R.id.second_info);
            String language = Locale.getDefault().getLanguage();
            // When the default language is German, the use button gets a smaller text size.
            if ("de".equals(language)) {
                use.setTextSize(14);
            }
            // Only touch start and release are reported, and progress changes while dragging are
            // ignored. The release passes the bar's final position.
            playMusicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (musicLocalSeekBarListener != null) {
                        musicLocalSeekBarListener.startTracking();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (musicLocalSeekBarListener != null) {
                        musicLocalSeekBarListener.stopTracking(seekBar.getProgress());
                    }
                }
            });
            // Gives the expanded section a fixed height from DensityUtil.dip2px(context, 60).
            LinearLayout.LayoutParams secondInfoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60.0F));
            second_info.setLayoutParams(secondInfoParams);
        }
    }

    public interface MusicLocalSeekBarListener {
        void startTracking();

        void stopTracking(int progress);
    }


    /**
     * Holds the scan header row, which has no child views to bind.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }
}
