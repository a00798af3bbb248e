/*
 * Provides one fragment page per sound-effect category for a tabbed pager, taking titles and icons
 * from AudioEffectMenuManager. Each page finds its category from the index in its arguments and
 * lists that category's effects. A tap on a row previews it through AudioPlayService, and the add
 * button passes the effect to the AudioEffectsListener. Effects not yet on the device are fetched
 * with OkHttp and unzipped beside the download, and the pending action then runs on the main
 * thread once the file exists. The adapter keeps the live pages so reset can reach every one.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draft.media.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import player.AudioPlayService;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.audioload.AVLoadingIndicatorView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioEffectsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PagerSlidingTabStrip;

/**
 * One page per sound-effect category of AudioEffectMenuManager. Each page lists the category's
 * effects: a tap previews the sound, "add" hands it to the listener. Categories kept online are
 * downloaded (one zip per category) before the first preview or add.
 */
public class AudioEffectsAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private final Context context;
    private final AudioEffectMenuManager menuManager;
    private final AudioEffectsView.AudioEffectsListener listener;
    /**
     * Holds the pages currently instantiated, keyed by position, so reset can reach them;
     * destroyItem drops them.
     */
    private final SparseArray<AudioEffectListFragment> pages = new SparseArray<>();

    public AudioEffectsAdapter(FragmentManager manager, Context context, AudioEffectsView.AudioEffectsListener listener) {
        // With this behavior only the shown page is resumed and the others are held at STARTED. A
        // page that stops being current is therefore paused, and its onPause resets it.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.menuManager = AudioEffectMenuManager.getInstance(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return menuManager.getCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only the category index goes into the fragment's arguments; the listener is attached in
        // instantiateItem.
        return AudioEffectListFragment.newInstance(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The fragment returned here may be a restored one that getItem never built, so the
        // listener is attached again each time.
        Object item = super.instantiateItem(container, position);
        if (item instanceof AudioEffectListFragment) {
            AudioEffectListFragment page = (AudioEffectListFragment) item;
            page.setListener(listener);
            pages.put(position, page);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // A page leaving the pager is forgotten and has its preview stopped before it is removed.
        pages.remove(position);
        if (object instanceof AudioEffectListFragment) {
            ((AudioEffectListFragment) object).stopPreview();
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuManager.getRes(position).getShowText();
    }

    @Override
    public String getPageIconResString(int position) {
        return menuManager.getRes(position).getIconFileName();
    }

    @Override
    public Bitmap getPageIconResBitmap(int position) {
        return menuManager.getRes(position).getIconBitmap();
    }

    /**
     * Stops any preview and clears the marked row on every page.
     */
    public void reset() {
        for (int i = 0; i < pages.size(); i++) {
            // Only pages still held in pages are reset.
            pages.valueAt(i).reset();
        }
    }

    /**
     * The effects of one category.
     */
    public static class AudioEffectListFragment extends Fragment {

        private static final String KEY_GROUP = "audio_effect_group";

        /**
         * OkHttp callbacks run off the main thread, so UI work after a download is posted through
         * this main-looper handler.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private AudioEffectsView.AudioEffectsListener listener;
        private AudioEffectManager manager;
        private EffectListAdapter adapter;
        private AudioPlayService playService;
        /**
         * This flag is written on the download callback thread and read on the main thread. While
         * it is true, taps on items that still need downloading are dropped.
         */
        private volatile boolean downloading;

        static AudioEffectListFragment newInstance(int groupIndex) {
            AudioEffectListFragment fragment = new AudioEffectListFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_GROUP, groupIndex);
            fragment.setArguments(args);
            return fragment;
        }

        void setListener(AudioEffectsView.AudioEffectsListener listener) {
            this.listener = listener;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.layout_audio_selected, container, false);
            // Without arguments the page falls back to the first category.
            int group = getArguments() != null ? getArguments().getInt(KEY_GROUP) : 0;
            AudioEffectMenuManager menuManager = AudioEffectMenuManager.getInstance(inflater.getContext().getApplicationContext());
            // The category entry must be an AudioEffectGroupRes, and each of its items an
            // OnlineEffectMusicRes, because getItem casts them.
            manager = ((AudioEffectGroupRes) menuManager.getRes(group)).getAudioEffectManager();
            RecyclerView list = root.findViewById(R.id.recycler_view);
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
            adapter = new EffectListAdapter();
            list.setAdapter(adapter);
            return root;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the resumed state stops the preview and clears the playing marker.
            reset();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            stopPreview();
            // Pending posts are dropped and the adapter is set to null, so a download that
            // finishes later finds no adapter and skips its UI work.
            handler.removeCallbacksAndMessages(null);
            adapter = null;
        }

        void reset() {
            stopPreview();
            if (adapter != null) {
                adapter.setPlayingPosition(-1);
            }
        }

        void stopPreview() {
            if (playService != null && playService.isPlaying()) {
                playService.stop();
            }
        }

        private OnlineEffectMusicRes getItem(int position) {
            return (OnlineEffectMusicRes) manager.getRes(position);
        }

        /**
         * A sound is ready when it is one of the built-in ones or its category is unpacked.
         */
        private static boolean isReady(OnlineEffectMusicRes res) {
            // A non-empty asset path counts as ready without checking the disk; otherwise the
            // native file must exist.
            return !TextUtils.isEmpty(res.getMusicAssetsPath())
                    || (res.getMusicNativePath() != null && new File(res.getMusicNativePath()).exists());
        }

        private static String getPreviewPath(OnlineEffectMusicRes res) {
            // The asset path wins when both paths are set.
            return TextUtils.isEmpty(res.getMusicAssetsPath()) ? res.getMusicNativePath() : res.getMusicAssetsPath();
        }

        /**
         * Runs the action once the sound's file is there, downloading and unpacking its category
         * first when needed.
         */
        private void whenReady(OnlineEffectMusicRes res, int position, Runnable action) {
            if (isReady(res)) {
                action.run();
                return;
            }
            // Only one download runs per page at a time. An action asked for meanwhile is not
            // queued, so the user must tap again.
            if (downloading) {
                return;
            }
            if (adapter != null) {
                // Marks the row as loading so its indicator shows during the download.
                adapter.setLoadingPosition(position);
            }
            downloading = true;
            res.setDownloadIng(true);
            res.download(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    res.setDownloadIng(false);
                    downloading = false;
                    handler.post(() -> {
                        if (adapter != null) {
                            adapter.setLoadingPosition(-1);
                        }
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    File zip = new File(res.getLocalFilePath());
                    // The zip is unpacked into a sibling folder named after the group in lower
                    // case. Locale.US keeps that folder name the same on every device language.
                    String folder = zip.getParent() + File.separator + res.getGroupName().toLowerCase(Locale.US);
                    ZipUtils.unzip(zip.getPath(), folder);
                    res.setDownloadIng(false);
                    downloading = false;
                    handler.post(() -> {
                        if (adapter == null) {
                            return;
                        }
                        adapter.setLoadingPosition(-1);
                        // Readiness is checked again because the unpacked archive may lack this
                        // item's file. If the file is there, the action the tap asked for runs; if
                        // not, an error is shown.
                        if (isReady(res)) {
                            action.run();
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        private void onItemClick(int position) {
            if (adapter == null) {
                return;
            }
            // Tapping the row that is playing stops it, which makes the tap a toggle.
            if (adapter.getPlayingPosition() == position) {
                reset();
                return;
            }
            OnlineEffectMusicRes res = getItem(position);
            whenReady(res, position, () -> play(res, position));
        }

        private void play(OnlineEffectMusicRes res, int position) {
            if (getContext() == null || adapter == null) {
                return;
            }
            // The player is created on first use. Its completion listener clears the playing
            // marker when a sound ends by itself.
            if (playService == null) {
                playService = new AudioPlayService(getContext());
                playService.setOnCompletionListener(mp -> {
                    if (adapter != null) {
                        adapter.setPlayingPosition(-1);
                    }
                });
            }
            // Any running preview is stopped before the new path is set.
            stopPreview();
            playService.setAudioPath(getPreviewPath(res));
            playService.play();
            adapter.setPlayingPosition(position);
        }

        private void onAddClick(int position) {
            OnlineEffectMusicRes res = getItem(position);
            whenReady(res, position, () -> {
                // Adding stops the preview first, then hands the effect to the listener.
                reset();
                if (listener != null) {
                    listener.onAddAudioEffect(res);
                }
            });
        }

        private class EffectListAdapter extends RecyclerView.Adapter<EffectHolder> {

            /**
             * A value of -1 means no row, and the playing and loading markers are independent.
             */
            private int playingPosition = -1;
            private int loadingPosition = -1;

            int getPlayingPosition() {
                return playingPosition;
            }

            void setPlayingPosition(int position) {
                int old = playingPosition;
                playingPosition = position;
                // Both the old and the new row are redrawn; refresh skips -1 and out-of-range
                // values.
                refresh(old);
                refresh(position);
            }

            void setLoadingPosition(int position) {
                int old = loadingPosition;
                loadingPosition = position;
                refresh(old);
                refresh(position);
            }

            private void refresh(int position) {
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position);
                }
            }

            @NonNull
            @Override
            public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new EffectHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_audio_effect_select, parent, false));
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
                OnlineEffectMusicRes res = getItem(position);
                holder.thumb.setImageBitmap(res.getIconBitmap());
                holder.name.setText(res.getMusicName());
                long time = res.getMusicTotalTime();
                // Shows the duration in milliseconds as minutes and seconds: 75,500 gives 75500 /
                // 60000 = 1 and (75500 / 1000) % 60 = 15, so 01:15.
                holder.duration.setText(String.format(Locale.US, "%02d:%02d", time / 60000, (time / 1000) % 60));
                // A playing or loading row swaps its thumbnail for the indicator, and INVISIBLE
                // keeps the thumbnail's space.
                boolean active = position == playingPosition || position == loadingPosition;
                holder.progress.setVisibility(active ? View.VISIBLE : View.GONE);
                holder.thumb.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
                // The indicator animates only on the playing row and stays paused while a row is
                // only loading.
                holder.progress.pauseAnimation(position != playingPosition);
                holder.itemView.setOnClickListener(v -> {
                    // The position is read when tapped, so rows that moved since binding still map
                    // to the right effect.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onItemClick(pos);
                    }
                });
                holder.add.setOnClickListener(v -> {
                    int pos = holder.getBindingAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onAddClick(pos);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Before onCreateView sets manager, the list counts as empty.
                return manager != null ? manager.getCount() : 0;
            }
        }

        private static class EffectHolder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView name;
            final TextView duration;
            final TextView add;
            final AVLoadingIndicatorView progress;

            EffectHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.thumb);
                name = itemView.findViewById(R.id.name);
                duration = itemView.findViewById(R.id.duration);
                add = itemView.findViewById(R.id.add);
                progress = itemView.findViewById(R.id.progress);
            }
        }
    }
}
