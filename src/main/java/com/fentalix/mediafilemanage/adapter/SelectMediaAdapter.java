/*
 * Shows the current media selection as a horizontal strip of thumbnails between two fixed spacers.
 * The selection itself lives in the static list, so adding or removing through this adapter both
 * changes that shared list and sends the matching item notification, shifted by one for the
 * leading spacer. Thumbnails are loaded with Glide at a fixed square size, and each holder
 * remembers the path it shows so rebinding the same item does not restart a load.
 */
package com.fentalix.mediafilemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fentalix.mediafilemanage.R;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

/**
 * The strip of selected items under the gallery. Adapter position 0 is a leading spacer, 1..n are
 * the entries of videoManageSelect (list index = position - 1) and n + 1 is a trailing spacer that
 * lets the last entry scroll clear of the edge; 3 selected items give a count of 5.
 */
public class SelectMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_END = 2;

    /**
     * The selection, in the order it was made. Static, so the gallery pages, the preview and the
     * strip all read and change the same list.
     */
    public static List<MediaItemInfoHolder> videoManageSelect = new ArrayList<>();

    private final Context context;
    private final RequestManager requestManager;
    private final int itemIconSize;

    public SelectMediaAdapter(Context context, int itemIconSize) {
        this.context = context;
        // Kept at least 1 so the square size handed to Glide's override is always positive.
        this.itemIconSize = Math.max(1, itemIconSize);
        this.requestManager = Glide.with(context);
    }

    public static class SelectHolder extends RecyclerView.ViewHolder {
        public final ImageView iconImage;
        /**
         * Path last loaded into this holder; null when nothing is loaded or after recycling.
         */
        public String path;

        SelectHolder(View itemView, ImageView iconImage) {
            super(itemView);
            this.iconImage = iconImage;
        }
    }

    public int getMediaItemInfoSize() {
        return videoManageSelect.size();
    }

    /**
     * Appends the item and returns its list index; its adapter position is that index + 1.
     */
    public int addMediaItemInfo(MediaItemInfoHolder item) {
        videoManageSelect.add(item);
        // E.g. with 2 items already selected the new one gets index 2 and is inserted at adapter
        // position 3, before the trailing spacer.
        int index = videoManageSelect.size() - 1;
        notifyItemInserted(index + 1);
        return index;
    }

    /**
     * Removes the item (the same entry, not one with the same path); notify tells the strip.
     */
    public void removeMediaItemInfo(MediaItemInfoHolder item, boolean notify) {
        int index = videoManageSelect.indexOf(item);
        if (index < 0) {
            return;
        }
        videoManageSelect.remove(index);
        // With notify false the list changes silently, so the caller must refresh the strip itself
        // before it next binds, or positions will point at the wrong entries.
        if (notify) {
            notifyItemRemoved(index + 1);
        }
    }

    @Override
    public int getItemCount() {
        return videoManageSelect.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        // Any position past the last entry is the trailing spacer; with 3 items position 4 is
        // TYPE_END.
        if (position - 1 >= videoManageSelect.size()) {
            return TYPE_END;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All cells are 72 dp tall; entries are 64 dp wide with a centred 56 dp thumbnail.
        int height = DensityUtil.dip2px(context, 72);
        if (viewType == TYPE_ITEM) {
            FrameLayout itemView = new FrameLayout(context);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 64), height));
            ImageView iconImage = new ImageView(context);
            iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtil.dip2px(context, 56);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = android.view.Gravity.CENTER;
            itemView.addView(iconImage, params);
            return new SelectHolder(itemView, iconImage);
        }
        View view = new View(context);
        // Spacers are empty views: 12 dp at the head, 86 dp at the end.
        int width = DensityUtil.dip2px(context, viewType == TYPE_HEAD ? 12 : 86);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacers have nothing to bind.
        if (!(holder instanceof SelectHolder)) {
            return;
        }
        SelectHolder selectHolder = (SelectHolder) holder;
        selectHolder.itemView.setVisibility(View.VISIBLE);
        MediaItemInfoHolder item = videoManageSelect.get(position - 1);
        String path = item.getPath();
        // Same path as already shown means the image is already loaded, so rebinding after a
        // nearby insert or removal does not flash the placeholder.
        if (path != null && path.equals(selectHolder.path)) {
            return;
        }
        selectHolder.path = path;
        // RGB_565 uses two bytes per pixel instead of four and centerCrop fills the square; ALL
        // caches both the source data and the resized result on disk.
        requestManager.asBitmap()
                .load(path)
                .override(itemIconSize, itemIconSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.media_manage_list_bg)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).centerCrop())
                .into(selectHolder.iconImage);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SelectHolder) {
            SelectHolder selectHolder = (SelectHolder) holder;
            // Forgetting the path forces the next bind to load again, and clearing cancels any
            // pending load so it cannot land in a reused view.
            selectHolder.path = null;
            requestManager.clear(selectHolder.iconImage);
        }
    }
}
