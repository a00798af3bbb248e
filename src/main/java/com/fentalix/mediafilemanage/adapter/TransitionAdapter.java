/*
 * Shows media items in a grid, where each cell is a square thumbnail with a selection badge, an
 * imported tag and a download state icon. On bind, each row loads its icon through Glide and then
 * checks on a small thread pool whether the file is cached locally; the result is posted back to
 * the main thread to switch between the loading, download and hidden states. A click on a cached
 * item goes to the fragment listener, while a click on a missing item starts a DownloadManager
 * job. The shared selection order comes from SelectMediaAdapter's static selection list.
 */
package com.fentalix.mediafilemanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import resource.ResourceCacheChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.utils.NetWordUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.sysdownloader.DownloadListener;
import mobi.alriro.sysdownloader.DownloadManager;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import utils.DensityUtil;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.MediaInfoHolder> {
    /**
     * Backing data for the grid; setMediaBeanList swaps it in place, so row indexes always refer
     * to whichever list is current.
     */
    private List<MediaItemInfoHolder> mediaBeanList;
    final Context context;
    /**
     * When true, onBindViewHolder resizes each cell to a wide, half-height shape instead of
     * keeping the square size set in the holder constructor.
     */
    private boolean isColorStyle = false;
    private final MediaListFragment.MediaListFragmentListener fragmentListener;
    private final DownloadManager downloadManager;
    private int itemIconSize;
    /**
     * Every holder created by onCreateViewHolder is kept here so that hideAllIconImage can reach
     * views that are currently off screen or recycled.
     */
    private final List<MediaInfoHolder> mediaHolderList;
    /**
     * Pads the selection order to two digits, so the first pick shows 01 and the twelfth shows 12.
     */
    private final DecimalFormat countFormat = new DecimalFormat("00");
    /**
     * 加载属性的线程池
     */
    private ExecutorService executor = newCheckExecutor();

    /**
     * Four fixed threads with an unbounded queue, so cache checks never get rejected and just wait
     * their turn. Core threads time out after 60 idle seconds, so the pool drops to zero threads
     * when the grid is idle.
     */
    private static ExecutorService newCheckExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to it show up in the grid once the
     * adapter is notified.
     */
    public TransitionAdapter(List<MediaItemInfoHolder> list, Context context,
                             MediaListFragment.MediaListFragmentListener fragmentListener, DownloadManager downloadManager, int itemIconSize) {
        mediaBeanList = list;
        this.context = context;
        this.fragmentListener = fragmentListener;

        // Forces the Glide override size to be even, e.g. 101 becomes 100, while an even value
        // such as 120 stays unchanged.
        if (itemIconSize % 2 != 0) {
            itemIconSize -= 1;
        }
        this.itemIconSize = itemIconSize;
        this.mediaHolderList = new ArrayList<>();
        this.downloadManager = downloadManager;
    }


    /**
     * Returns the first row whose real resource name equals the key, ignoring case, or -1 when
     * none match. An empty or null key is skipped on every pass, so it always gives -1.
     */
    final int findIndexRes(String fileKey) {
        int index = -1;
        for (int i = 0; i < mediaBeanList.size(); i++) {
            MediaItemInfoHolder mediaBean = mediaBeanList.get(i);
            if (TextUtils.isEmpty(fileKey) || !fileKey.equalsIgnoreCase(mediaBean.getRealResName())) {
                continue;
            }
            index = i;
            break;
        }

        return index;
    }


    /**
     * Returns true only when a listener exists, which also lets a long press be consumed. With no
     * listener, a tap neither opens nor downloads anything.
     */
    private boolean handleClickEvent(View view, boolean isLongClick, int position) {
        if (fragmentListener != null) {
            handleClickOrLongClick(view, mediaBeanList.get(position), position, isLongClick);
            return true;
        }
        return false;
    }


    /**
     * The cache check runs here on the UI thread at tap time, so a file finished after the last
     * bind is still treated as present.
     */
    private void handleClickOrLongClick(View view, MediaItemInfoHolder mediaBean, int position, boolean isLongClick) {
        if (isExist(mediaBean)) {
            if (isLongClick) {
                fragmentListener.onItemLongClick(view, position);
            } else {
                fragmentListener.onItemClick(view, mediaBeanList.get(position), position);
            }
        } else {
            //如果资源不在本地就开始下载
            handleDownload(mediaBean, position);
        }
    }

    /**
     * Without a network connection, only a toast is shown and the item's downloading flag stays
     * unchanged.
     */
    private void handleDownload(MediaItemInfoHolder mediaBean, int position) {
        if (!NetWordUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        } else {
            // Setting the flag before the rebind makes the background check in onBindViewHolder
            // show the loading spinner for this row while the file is missing.
            mediaBean.setDownLoading(true);
            notifyItemChanged(position);
            if (downloadManager != null) {
                DownloadListener downloadListener = new DownloadListener() {
                    // The download callbacks hop to the UI thread through an Activity cast, so the
                    // context must be an Activity. On completion, the row is found by name using
                    // the string passed to the listener.
                    @Override
                    public void onDownloadCompleted(String path) {
                        ((Activity) context).runOnUiThread(() -> {
                            int index = findIndexRes(path);
                            if (index != -1) {
                                notifyItemChanged(index);
                            }
                        });
                    }

                    // On failure, the flag is cleared so the row falls back to the download icon.
                    @Override
                    public void onDownloadFailed(DownloadManager.DownloadStatus downloadStatus, String failName) {
                        ((Activity) context).runOnUiThread(() -> {
                            mediaBean.setDownLoading(false);
                            // The row is looked up again because the list may have been swapped or
                            // reordered since the tap, which can make the captured position stale.
                            int index = mediaBeanList.indexOf(mediaBean);
                            if (index != -1) {
                                notifyItemChanged(index);
                            }
                        });
                    }
                };
                // The local file path is the target, and it is the same path that isExist later
                // measures.
                downloadManager.enqueue(mediaBean.getRealResName(), mediaBean.getUrl(), mediaBean.getLocalFilePath(), downloadListener, 2);
            }
        }
    }

    /**
     * File.length() is 0 for a file that does not exist, so the cache checker receives the
     * resource name together with the on-disk size, or 0 when there is no file.
     */
    private boolean isExist(MediaItemInfoHolder mediaBean) {
        File file = new File(mediaBean.getLocalFilePath());
        return ResourceCacheChecker.isCached(mediaBean.getRealResName(), file.length());
    }


    /**
     * Each animation helper clears any running animation before attaching the new one, so quick
     * rebinds do not stack animations, and each does nothing without a view or context.
     */
    private void setHideAnimToView(View view) {
        if (view != null && context != null) {
            Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.mfm_hide_item_select_anim);
            view.clearAnimation();
            view.setAnimation(mAnimation);
        }
    }

    private void setShowAnimToView(View view) {
        if (view != null && context != null) {
            Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.show_item_select_anim);
            view.clearAnimation();
            view.setAnimation(mAnimation);
        }
    }

    private void setShowListImageView(View view) {
        if (view != null && context != null) {
            Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.show_video_icon_anim);
            view.clearAnimation();
            view.setAnimation(mAnimation);
        }
    }

    /**
     * Forgets every holder and clears all downloading flags so that spinners do not come back on a
     * later bind. Download jobs already queued are left running.
     */
    public void destroyViewHolder() {
        mediaHolderList.clear();
        for (MediaItemInfoHolder mediaBean : mediaBeanList) {
            if (mediaBean != null) {
                mediaBean.setDownLoading(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mediaBeanList.size();
    }

    public List<MediaItemInfoHolder> getMediaBeanList() {
        return mediaBeanList;
    }

    /**
     * Unlike getItemCount, this returns 0 when the list is null.
     */
    public int getMediaBeanListSize() {
        return null != mediaBeanList ? mediaBeanList.size() : 0;
    }

    /**
     * Hides the icon in every holder ever created, including holders that are not attached at the
     * moment.
     */
    public void hideAllIconImage() {
        for (MediaInfoHolder mediaInfoHolder : mediaHolderList) {
            mediaInfoHolder.iconImage.setVisibility(View.GONE);
        }
    }

    public void setColorStyle(boolean style) {
        isColorStyle = style;
    }

    /**
     * No notify call is made here, so the caller must refresh the adapter after swapping the list.
     */
    public void setMediaBeanList(List<MediaItemInfoHolder> mediaBeanList) {
        this.mediaBeanList = mediaBeanList;
    }

    /**
     * Binding sets the size, selection badge and icon, which Glide loads at itemIconSize with a 10
     * percent thumbnail, an RGB_565 decode and the first frame. The slower file existence check
     * runs off the main thread.
     */
    @Override
    public void onBindViewHolder(@NonNull final MediaInfoHolder holder, int position) {
        if (context == null) {
            return;
        }
        final MediaItemInfoHolder mediaBean = mediaBeanList.get(position);
        holder.position = position;

        //已导入
        holder.imgImported.setVisibility(mediaBean.isAddProject() ? View.VISIBLE : View.GONE);

        // Three columns share the screen width minus an 18 dp margin, e.g. if the screen is 1080
        // px and 18 dp is 54 px, then w = 342.
        int w = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 18)) / 3;

        if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
            if (isColorStyle) {
                int h = w / 2;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
                holder.rootView.setLayoutParams(layoutParams);
            }
        } else {
            // Here h is taken from the 18 dp width before w is narrowed with a 51 dp margin, e.g.
            // 1080 px with 153 px gives 309 by 171.
            if (isColorStyle) {
                int h = w / 2;
                w = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 51)) / 3;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
                holder.rootView.setLayoutParams(layoutParams);
            }
        }

        // Only a change in visibility plays the show or hide animation, so a rebind of an
        // unchanged row stays still, while the count text is refreshed every time.
        int index = SelectMediaAdapter.videoManageSelect.indexOf(mediaBean);
        if (index >= 0) {
            if (holder.selectView.getVisibility() != View.VISIBLE) {
                setShowAnimToView(holder.selectView);
                holder.selectView.setVisibility(View.VISIBLE);
            }
            holder.selectCountText.setText(countFormat.format(index + 1));
        } else {
            if (holder.selectView.getVisibility() != View.GONE) {
                setHideAnimToView(holder.selectView);
                holder.selectView.setVisibility(View.GONE);
            }
        }

        //显示图片
        Glide.with(context).
                load(mediaBean.getIcon()).thumbnail(0.1F)
                .override(itemIconSize, itemIconSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).frame(0))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iconImage);

        // The loading animation uses center crop both for still images and for animated WebP
        // frames.
        CenterCrop option = new CenterCrop();
        Glide.with(context).load(R.mipmap.loadings)
                .optionalTransform(option)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(option))
                .into(holder.img_loading);

        // The position at bind time is kept so a late result can be matched against the holder's
        // current binding.
        final int currentCheckPosition = holder.getBindingAdapterPosition();
        executor.execute(() -> {
            // Runs on a pool thread because it reads the file size from disk.
            boolean isExists = isExist(mediaBean);

            // 切换到主线程更新UI
            new Handler(Looper.getMainLooper()).post(() -> {
                // If the holder was recycled or rebound while the check was queued, the stale
                // result is dropped so it cannot overwrite another row's state.
                if (holder.getBindingAdapterPosition() != currentCheckPosition) return;

                if (isExists) {
                    holder.img_down_state.setVisibility(View.GONE);
                    holder.img_loading.setVisibility(View.GONE);
                } else {
                    if (mediaBean.isDownLoading()) {
                        holder.img_loading.setVisibility(View.VISIBLE);
                        holder.img_down_state.setVisibility(View.GONE);
                    } else {
                        holder.img_loading.setVisibility(View.GONE);
                        holder.img_down_state.setVisibility(View.VISIBLE);
                    }
                }
            });
        });
        // Both listeners capture the position given to this bind, which is also used to look up
        // the item on a tap.
        holder.iconImage.setOnClickListener(view -> handleClickEvent(view, false, position));
        holder.iconImage.setOnLongClickListener(view -> handleClickEvent(view, true, position));

    }

    @NonNull
    @Override
    public MediaInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header flag picks the layout, and both layouts must contain every view id that the
        // holder looks up.
        final int id = MediaFileConfig.IS_NEED_SHOW_HEADER ? R.layout.item_trasition_view_with_header : R.layout.item_recycler_view;
        View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        MediaInfoHolder mediaInfoHolder = new MediaInfoHolder(view);
        // Every new holder is recorded for hideAllIconImage and destroyViewHolder.
        mediaHolderList.add(mediaInfoHolder);
        return mediaInfoHolder;
    }

    /**
     * Clearing the Glide request keeps a recycled view from showing the previous row's image. Any
     * exception is only printed.
     */
    @Override
    public void onViewRecycled(@NonNull MediaInfoHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (context != null) {
                Glide.with(context).clear(holder.iconImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds one cell's views and sizes it as a square, a third of the screen width minus a margin.
     */
    public class MediaInfoHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public IgnoreRecycleImageView iconImage;
        public TextView totalTime;
        public TextView imgImported;
        public View selectView;
        public TextView selectCountText;
        private ImageView img_loading;
        public int position = 0;
        private ImageView img_down_state;

        public MediaInfoHolder(View itemView) {
            super(itemView);
            // The margin is 13 dp in month mode and 43 dp otherwise. Without a context, w stays 0
            // and the cell gets zero size.
            int w = 0;
            if (context != null) {
                if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                    w = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 13f);
                } else {
                    w = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 43f);
                }
            }
            rootView = itemView.findViewById(R.id.studio_media_layout);
            img_down_state = itemView.findViewById(R.id.img_down_state);
            totalTime = itemView.findViewById(R.id.video_time_text);
            iconImage = itemView.findViewById(R.id.img_studio_icon);
            imgImported = itemView.findViewById(R.id.tv_imported);
            selectView = itemView.findViewById(R.id.select_layout);
            selectCountText = itemView.findViewById(R.id.txt_select_count);
            img_loading = itemView.findViewById(R.id.img_loading);
            // Prefixes an alpha byte to MediaFileConfig.COLOR, so COLOR must be six hex digits for
            // parseColor to accept it.
            int color = Color.parseColor("#b3" + MediaFileConfig.COLOR);
            selectView.setBackgroundColor(color);

            totalTime.setTypeface(MediaFileConfig.TextFont);
            totalTime.setVisibility(View.GONE);

            selectCountText.setTypeface(MediaFileConfig.TextFont);
            // The layout was inflated with its parent, so layout params exist here, e.g. 1080
            // minus 39 px gives a 347 px square.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = layoutParams.height = w / 3;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
