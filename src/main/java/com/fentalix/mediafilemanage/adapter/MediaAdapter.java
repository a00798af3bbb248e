/*
 * Binds a RecyclerView grid of image and video entries. Each cell is a square a third of the
 * usable screen width, with a Glide-loaded thumbnail, a duration label for videos and a numbered
 * overlay when the entry is in the shared selection list. Selection state lives in
 * SelectMediaAdapter.videoManageSelect, so the overlay and its number follow changes there only
 * when cells are rebound. Each holder remembers the path it last loaded so it can skip repeated
 * loads; recycling clears that path and the Glide request so the next bind loads afresh. Clicks
 * and long clicks go to the fragment listener with the bound position.
 */
package com.fentalix.mediafilemanage.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;

import app.bitmap.BitmapUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

import utils.DensityUtil;

public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * 媒体条目的ViewHolder
     */
    public class MediaInfoHolder extends RecyclerView.ViewHolder {
        public int position = 0;
        public IgnoreRecycleImageView iconImage;
        public TextView totalTime;
        public TextView imgImported;// 标记已经导入项目

        public String path;
        public boolean isVideo;

        public View selectView; // 选中的view
        public TextView selectCountText;

        public MediaInfoHolder(View itemView) {
            super(itemView);
            // Uses the outer adapter's context, which is set before any holder exists. Width stays
            // 0 without a context, giving zero-size cells. Otherwise it is screen width minus 13dp
            // in month mode or 43dp else: a 1080px screen at 3x density minus 129px leaves 951px,
            // so each cell is 317px square.
            int width = 0;
            if (context != null) {
                // 获取条目宽度
                width = DensityUtil.getScreenWidth(context) - (MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? DensityUtil.dip2px(context, 13.0f) : DensityUtil.dip2px(context, 43.0f));
            }
            totalTime = itemView.findViewById(R.id.video_time_text);
            iconImage = itemView.findViewById(R.id.img_studio_icon);
            imgImported = itemView.findViewById(R.id.tv_imported);

            selectView = itemView.findViewById(R.id.select_layout);
            selectCountText = itemView.findViewById(R.id.txt_select_count);
            // The "b3" alpha byte in front of the configured RGB hex makes the selection overlay
            // partly see-through over the thumbnail.
            int color = Color.parseColor("#b3" + MediaFileConfig.COLOR);
            selectView.setBackgroundColor(color);

            totalTime.setTypeface(MediaFileConfig.TextFont);
            selectCountText.setTypeface(MediaFileConfig.TextFont);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = layoutParams.height = width / 3;
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Only video holders have their image cleared here; image holders keep their bitmap.
         */
        public void destroy() {
            if (iconImage != null && isVideo) {
                BitmapUtils.clearImageView(iconImage);
            }
        }
    }

    private List<MediaItemInfoHolder> mediaBeanList;
    private Context context;
    private MediaListFragment.MediaListFragmentListener fragmentListener;
    /**
     * Pads selection numbers to at least two digits: 1 becomes "01", 100 stays "100".
     */
    private DecimalFormat countFormat = new DecimalFormat("00");

    private SimpleDateFormat formatter;
    private SimpleDateFormat hourFormatter;
    private RequestManager requestManager;
    private int itemIconSize;

    /**
     * Every holder created is added here, including ones off screen or in the recycled pool, so
     * hideAllIconImage can reach all of them.
     */
    private List<MediaInfoHolder> mediaHolderList;

    public MediaAdapter(List<MediaItemInfoHolder> mediaBeanList, Context context, MediaListFragment.MediaListFragmentListener fragmentListener, int itemIconSize) {
        this.mediaBeanList = mediaBeanList;
        this.context = context;
        this.fragmentListener = fragmentListener;

        // Caps the decode size at 240px, then rounds it down to even: 300 becomes 240 and 183
        // becomes 182. loadIcon passes this value to Glide's override.
        final int WH_MAX_SIZE = 240;
        this.itemIconSize = itemIconSize > WH_MAX_SIZE ? WH_MAX_SIZE : itemIconSize;
        this.itemIconSize = this.itemIconSize % 2 != 0 ? (this.itemIconSize - 1) : this.itemIconSize;

        mediaHolderList = new ArrayList<>();
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // Durations are elapsed milliseconds, not instants, so formatting in GMT keeps any zone
        // offset out: 65000 ms gives "01:05".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        hourFormatter = new SimpleDateFormat("H:mm:ss", Locale.US);
        hourFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        requestManager = Glide.with(context);
    }

    /**
     * Trims a leading zero from the first field. "01:05" starts with "01", which is not "00" but
     * begins with '0', so it returns "1:05". "00:42" returns the tail from one character before
     * the last ':', which is "0:42". "12:30" and "1:02:03" come back unchanged. The input needs at
     * least one ':' or substring throws.
     */
    private String geDuration(String mediaDuration) {
        String durationHour = mediaDuration.substring(0, mediaDuration.indexOf(":"));
        String durationMinute = mediaDuration.substring(mediaDuration.lastIndexOf(":") - 1);
        if (durationHour.equals("00")) {
            return durationMinute;
        } else {
            if (durationHour.indexOf("0") == 0) {
                return mediaDuration.substring(1);
            } else {
                return mediaDuration;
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

    public int getMediaBeanListSize() {
        if (mediaBeanList != null) {
            return mediaBeanList.size();
        }
        return 0;
    }

    /**
     * Hides thumbnails in every created holder; onBindViewHolder makes each icon visible again
     * when that cell is next bound.
     */
    public void hideAllIconImage() {
        for (MediaInfoHolder mediaInfoHolder : mediaHolderList) {
            mediaInfoHolder.iconImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Without a context nothing is rebound, so the holder keeps whatever it showed before.
        if (context == null) {
            return;
        }
        final MediaItemInfoHolder mediaBean = mediaBeanList.get(position);
        MediaInfoHolder mediaHolder = (MediaInfoHolder) holder;
        mediaHolder.position = position;

        mediaHolder.imgImported.setVisibility(mediaBean.isAddProject() ? View.VISIBLE : View.GONE);

        // The index in the shared selection list decides whether the overlay shows and which
        // 1-based number it carries; the third selected item shows "03". indexOf depends on the
        // bean's equals.
        int selectIndex = SelectMediaAdapter.videoManageSelect.indexOf(mediaBean);
        if (selectIndex >= 0) {
            // Animates only when visibility actually changes, so rebinding an already selected
            // cell just updates its number without replaying the animation.
            if (mediaHolder.selectView.getVisibility() != View.VISIBLE) {
                setShowAnimToView(mediaHolder.selectView);
                mediaHolder.selectView.setVisibility(View.VISIBLE);
            }
            mediaHolder.selectCountText.setText(countFormat.format(selectIndex + 1));
        } else {
            if (mediaHolder.selectView.getVisibility() != View.GONE) {
                setHideAnimToView(mediaHolder.selectView);
                mediaHolder.selectView.setVisibility(View.GONE);
            }
        }

        // Type 2 is handled as video with a duration label, type 1 as image without one.
        if (mediaBean.getType() == 2) {
            mediaHolder.isVideo = true;
            mediaHolder.totalTime.setVisibility(View.VISIBLE);
            long time = mediaBean.getDuration();
            String singleTime = null;
            // Below one hour (3,600,000 ms) the label uses mm:ss; otherwise it uses H:mm:ss, so
            // 3,723,000 ms gives "1:02:03".
            if (time < 1 * 60 * 60 * 1000) {
                singleTime = formatter.format(time);
            } else {
                singleTime = hourFormatter.format(time);
            }

            singleTime = geDuration(singleTime);
            mediaHolder.totalTime.setText(singleTime);
        } else if (mediaBean.getType() == 1) {
            mediaHolder.isVideo = false;
            mediaHolder.totalTime.setVisibility(View.GONE);
        }

        // Undoes hideAllIconImage for this cell.
        if (mediaHolder.iconImage.getVisibility() != View.VISIBLE) {
            mediaHolder.iconImage.setVisibility(View.VISIBLE);
        }

        final String path = mediaBean.getPath();
        if (path != null) {
            // Skips the load when the holder already shows this path. onViewRecycled resets the
            // path to null, so a recycled holder always reloads.
            if (!path.equals(mediaHolder.path)) {
                mediaHolder.path = path;
                loadIcon(((MediaInfoHolder) holder).iconImage, path);
            }
        }

        // The position is captured at bind time. The bean is then looked up at click time from
        // whatever list is set then.
        mediaHolder.iconImage.setOnClickListener(view -> {
            if (fragmentListener != null) {
                fragmentListener.onItemClick(view, mediaBeanList.get(position), position);
            }
        });

        // Returning true consumes the long press, so no plain click follows it.
        mediaHolder.iconImage.setOnLongClickListener(view -> {
            if (fragmentListener != null) {
                fragmentListener.onItemLongClick(view, position);
            }
            return true;
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // A global flag picks the layout; both layouts must contain every id that MediaInfoHolder
        // looks up.
        if (MediaFileConfig.IS_NEED_SHOW_HEADER) {
            layoutId = R.layout.item_recycler_view_with_header;
        } else {
            layoutId = R.layout.item_recycler_view;
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        MediaInfoHolder holder = new MediaInfoHolder(view);
        mediaHolderList.add(holder);
        return holder;
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Cancels any pending Glide load on the reused view, so a late result cannot land in the
        // wrong cell; failures are only logged.
        super.onViewRecycled(holder);
        if (holder instanceof MediaInfoHolder) {
            MediaInfoHolder mediaHolder = (MediaInfoHolder) holder;
            mediaHolder.path = null;
            try {
                requestManager.clear(mediaHolder.iconImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only swaps the reference; callers must notify the adapter themselves before the grid shows
     * the new list.
     */
    public void setMediaBeanList(List<MediaItemInfoHolder> mList) {
        this.mediaBeanList = mList;
    }


    /**
     * 加载图片封面
     *
     * @param iconImage 图片加载view
     * @param iconPath  加载路径
     */
    private void loadIcon(ImageView iconImage, String iconPath) {
        // Decodes at itemIconSize square and shows a 20%-size thumbnail first. It caches source
        // and resized data on disk and prefers RGB_565, which uses 2 bytes per pixel instead of 4,
        // then cross-fades in.
        requestManager.asBitmap()
                .load(iconPath)
                .override(itemIconSize, itemIconSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.2f)
                .placeholder(R.color.media_manage_list_bg)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(iconImage);
    }

    private void setHideAnimToView(View view) {
        if (view == null || context == null) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.mfm_hide_item_select_anim);
        // Clearing first drops a show animation still in progress, so the hide animation replaces
        // it instead of following it.
        view.clearAnimation();
        view.setAnimation(anim);
    }

    private void setShowAnimToView(View view) {
        if (view == null || context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.show_item_select_anim);
        view.clearAnimation();
        view.setAnimation(anim);

    }

    /**
     * Same pattern as the selection animations, using the video icon animation resource.
     */
    private void setShowListImageView(View view) {

        if (view == null || context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.show_video_icon_anim);
        view.clearAnimation();
        view.setAnimation(anim);
    }
}
