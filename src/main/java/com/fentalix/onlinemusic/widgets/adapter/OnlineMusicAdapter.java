/*
 * Shows a RecyclerView list of online music tracks, binding each row from the MusicRes that
 * OnlineJsonManage returns for that index: its cover, trimmed name, duration, download indicator
 * and a highlight for the selected row. Tapping a row plays the track through
 * OnlineMusicPlayListener when its file is on disk. Otherwise it downloads the file with xUtils
 * HTTP, or opens a dialog leading to Wi-Fi settings when no network is available. Each download
 * adds a playback Runnable to playMusicQueue, and a finished download plays only if it empties
 * that queue. The player's play and pause callbacks find rows by matching the title to the music
 * name, then update selectedPosition and redraw those rows.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.utils.CoverHelper;
import com.fentalix.onlinemusic.view.MusicControllerView;
import com.fentalix.onlinemusic.widgets.ConnectWifiDialog;

import app.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.NetworkUtil;
import androidx.core.view.ViewCompat;

public class OnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MusicControllerView.MusicControllerListener {
    private RecyclerView.LayoutManager layoutManager;
    private OnlineJsonManage manager;
    Context mContext;
    private ConnectWifiDialog connectWifiDialog;
    private MusicAdapter.GetPlayStatusListener getPlayStatusListener;
    OnlineMusicPlayListener playListener;

    /**
     * Index of the highlighted row, or -1 for none; onPlayClicked sets it and onBindViewHolder
     * compares each bound position against it.
     */
    public int selectedPosition = -1;
    /**
     * Holds one playback Runnable per download in progress: toStartState adds it, and onSuccess or
     * onFinished removes it, so an empty queue means no other download is still pending.
     */
    public List<Runnable> playMusicQueue = new ArrayList<>();

    public OnlineMusicAdapter(Context context, RecyclerView.LayoutManager layoutManager, OnlineJsonManage jsonManage) {
        this.mContext = context;
        this.manager = jsonManage;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getItemCount() {
        // The count is read from the manager on every call, so swapping the data must go through
        // refresh to notify the RecyclerView.
        return manager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;

        // The cast requires the manager to hold MusicRes items; the row is tagged with this
        // instance so the async cover callbacks can tell whether the row still shows it.
        final MusicRes musicRes = (MusicRes) manager.getRes(position);
        holder.itemView.setTag(musicRes);
        // A cover is extracted only from a track already on disk; rows for tracks not yet
        // downloaded get the placeholder image straight away.
        if (musicRes.isExistMusic()) {
            CoverHelper.extractCoverToFileAsync(holder.itemView.getContext(), musicRes.getMusicNativePath(), new CoverHelper.Callback() {
                @Override
                public void onResult(File file) {
                    // The cover arrives asynchronously. If the row's view is no longer attached or
                    // now shows another track, the load is skipped so the image does not land in
                    // the wrong view.
                    if (!ViewCompat.isAttachedToWindow(holder.itemView) || holder.itemView.getTag() != musicRes) {
                        return;
                    }
                    Glide.with(holder.itemView.getContext()).load(file).into(myHolder.musicIcon);
                }

                @Override
                public void noCover() {
                    if (holder.itemView.getTag() != musicRes) {
                        return;
                    }
                    myHolder.musicIcon.setImageResource(R.mipmap.img_onlinemusic_none);
                }
            });

        } else {
            myHolder.musicIcon.setImageResource(R.mipmap.img_onlinemusic_none);
        }

        // Cuts the name at the first ".mp3", e.g. "Rain.mp3" becomes "Rain" and "a.mp3.mp3"
        // becomes "a"; names without it are only trimmed.
        String itemName = musicRes.getMusicName().trim();
        if (itemName.contains(".mp3")) {
            itemName = itemName.substring(0, itemName.indexOf(".mp3"));
        }
        myHolder.musicName.setText(itemName);
        myHolder.musicTime.setText(musicRes.getMusicTotalTimeMMSS());
        myHolder.fl_download_progress.setTag(position);
        if (musicRes.isDownloadIng()) {
            myHolder.fl_download_progress.setVisibility(View.VISIBLE);
        } else {
            myHolder.fl_download_progress.setVisibility(View.GONE);
        }
        // The selected row is highlighted and shows the animated GIF only while the status
        // listener reports playing; when no status listener is set, playingView keeps the
        // visibility the recycled view already had.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.online_music_music_select_color));
            if (getPlayStatusListener != null) {
                if (getPlayStatusListener.isPlaying()) {
                    myHolder.playingView.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).asGif().load(R.mipmap.music_audition).into(myHolder.playingView);
                } else {
                    myHolder.playingView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            myHolder.playingView.setVisibility(View.GONE);
        }

        // The click listener is re-attached on every bind so that it captures this row's current
        // position and MusicRes rather than those of an earlier bind of the same view.
        btnDownloadClick(position, myHolder, musicRes);
    }

    @Override
    public void onPauseClicked(Music music) {
        // Pausing leaves selectedPosition unchanged and only redraws the matching row, so its
        // playing GIF is hidden on the next bind.
        int position = findIndexForMusicName(music.getTitle());
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.online_muisc_item, parent, false);
        return new MyHolder(itemView);
    }

    private void btnDownloadClick(final int position, MyHolder holder, final MusicRes musicRes) {
        OnlineMusicAdapter adapter = this;
        holder.itemView.setOnClickListener(view -> {
            // Whether to play or download is decided by the file actually existing at the native
            // path, not by the isExistMusic flag.
            if (new File(musicRes.getMusicNativePath()).exists()) {
                if (playListener != null) {
                    playListener.playMusic(musicRes);
                }
            } else {
                //没有联网
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    showConnWifiDialog();
                    return;
                }

                //不存在数据，则下载
                if (!musicRes.isDownloadIng()) {
                    RequestParams params = new RequestParams(musicRes.getUrLPath());
                    params.setSaveFilePath(musicRes.getMusicNativePath());
                    params.setAutoRename(true);
                    x.http().get(params, new Callback.ProgressCallback<File>() {
                        // Shared by all callbacks of this one request; created lazily on the first
                        // start event.
                        private Runnable playRun;

                        // Marks the item as downloading and queues playback once per download
                        private void toStartState() {
                            musicRes.setDownloadIng(true);
                            adapter.notifyItemChanged(position);
                            // Both onWaiting and onStarted call this, so the null check keeps it
                            // to a single queued Runnable per download.
                            if (playRun == null) {
                                playRun = () -> {
                                    if (adapter.playListener != null) {
                                        adapter.playListener.playMusic(musicRes);
                                    }
                                };
                                adapter.playMusicQueue.add(playRun);
                            }
                        }

                        @Override
                        public void onWaiting() {
                            toStartState();
                        }

                        @Override
                        public void onStarted() {
                            toStartState();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                        }

                        @Override
                        public void onSuccess(File result) {
                            musicRes.setDownloadIng(false);
                            musicRes.setExistMusic(true);
                            adapter.notifyItemChanged(position);

                            // Only play when this was the last pending download
                            if (adapter.playMusicQueue.remove(playRun) && adapter.playMusicQueue.size() == 0) {
                                playRun.run();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // The queued Runnable is left in place here and removed in onFinished,
                            // after which it no longer holds back playback of other downloads.
                            musicRes.setDownloadIng(false);
                            adapter.notifyItemChanged(position);
                            Toast.makeText(adapter.mContext, adapter.mContext.getString(R.string.warning_failed_download), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            musicRes.setDownloadIng(false);
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinished() {
                            // Clears the flag without a redraw, and removes playRun on the error
                            // and cancel paths as well; after a success the removal finds nothing
                            // left.
                            musicRes.setDownloadIng(false);
                            adapter.playMusicQueue.remove(playRun);
                        }
                    });
                }
            }
        });
    }

    /**
     * selectedPosition is not reset, so after a refresh it refers to that index in the new data.
     */
    public void refresh(OnlineJsonManage manager) {
        this.manager = manager;
        notifyDataSetChanged();
    }

    @Override
    public void onPlayClicked(Music music) {
        int position = findIndexForMusicName(music.getTitle());
        if (position >= 0) {
            // Example: with row 2 selected, playing the track at row 5 redraws row 2 without its
            // highlight and row 5 with it. The old index is bounds-checked because the data may
            // have shrunk after a refresh.
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            if (oldSelectedPosition >= 0 && oldSelectedPosition < getItemCount()) {
                notifyItemChanged(oldSelectedPosition);
            }
            notifyItemChanged(position);
        }
    }

    public void setGetPlayStatusListener(MusicAdapter.GetPlayStatusListener getPlayStatusListener) {
        this.getPlayStatusListener = getPlayStatusListener;
    }

    /**
     * Linear search that compares the title exactly against the untrimmed music name, ".mp3"
     * included; the first match wins, and -1 is returned for a null title or no match.
     */
    private int findIndexForMusicName(String musicName) {
        if (musicName == null) {
            return -1;
        }

        for (int i = 0; i < manager.getCount(); i++) {
            if (musicName.equals(((MusicRes) manager.getRes(i)).getMusicName())) {
                return i;
            }
        }
        return -1;
    }

    public void setPlayListener(OnlineMusicPlayListener playListener) {
        this.playListener = playListener;
    }

    public interface OnlineMusicPlayListener {
        void playMusic(MusicRes musicRes);
    }

    public void showConnWifiDialog() {
        Bitmap bitmap = BitmapUtils.loadAssetBitmap(mContext.getResources(), "ad/img_no_internet_mymovie.png");
        // The cast requires the adapter's context to be an Activity.
        connectWifiDialog = new ConnectWifiDialog((Activity) mContext, R.style.dialog, bitmap);
        connectWifiDialog.show();
        connectWifiDialog.setConnWifiListener(new ConnectWifiDialog.ConnWifiInterface() {
            @Override
            public void onClickConnWifi() {
                // The dismiss listener is removed first, so this branch clears the field itself
                // before opening the Wi-Fi settings screen.
                connectWifiDialog.setOnDismissListener(null);
                connectWifiDialog.dismiss();
                connectWifiDialog = null;
                mContext.startActivity(new Intent().setAction(Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onClickCancel() {
                if (connectWifiDialog != null)
                    connectWifiDialog.dismiss();
            }
        });

        // Clears the field on any other dismissal, such as cancel or back.
        connectWifiDialog.setOnDismissListener(dialogInterface -> {
            connectWifiDialog = null;
        });
    }

    public void setListener(onlineMusicListener listener) {
    }

    /**
     * Looks up the row's child views once per inflated row so that each bind reuses them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView musicIcon;
        private TextView musicName;
        private TextView musicTime;
        private FrameLayout fl_download_progress;
        private ImageView playingView;

        public MyHolder(View itemView) {
            super(itemView);
            musicIcon = itemView.findViewById(R.id.img_music_icon);
            musicName = itemView.findViewById(R.id.tv_music_name);
            musicTime = itemView.findViewById(R.id.tv_music_time);
            fl_download_progress = itemView.findViewById(R.id.fl_download_progress);

            playingView = itemView.findViewById(R.id.music_audition);
        }
    }

    public interface onlineMusicListener {
        void rightThumb();

        void leftThumb();

        void scroll();

        void copy(MusicRes template);

        void useMusic(MusicRes template, long startTime, long endTime);
    }
}
