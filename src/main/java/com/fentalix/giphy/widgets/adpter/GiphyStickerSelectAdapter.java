/*
 * Shows a grid whose cell at position 0 opens the Giphy search and whose later cells each show one
 * sticker from a GiphyAssetsManager, position p reading the manager's entry p - 1. The manager is
 * set or cleared from outside, and each change redraws the whole grid; with no manager only the
 * search cell is shown. Clicks go out through OnItemClickListener as adapter positions, so callers
 * subtract 1 to reach a manager index.
 */
package com.fentalix.giphy.widgets.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.giphy.resources.GiphyAssetsManager;

import java.io.File;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * The saved Giphy stickers in a grid: position 0 opens the Giphy search, the others show one
 * saved sticker each with a delete button.
 */
public class GiphyStickerSelectAdapter extends RecyclerView.Adapter<GiphyStickerSelectAdapter.SelectViewHolder> {
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_STICKER = 1;

    /**
     * Positions passed to onItemClick and onItemDelBtnClick are adapter positions, always at least
     * 1; the manager index is one less.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onGiphySearchClick();

        void onItemDelBtnClick(int pos);
    }

    private final Context context;
    private GiphyAssetsManager manager;
    private OnItemClickListener listener;

    public GiphyStickerSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the data source and redraws every cell; passing null leaves only the search cell.
     */
    public void setSelectViewHolder(GiphyAssetsManager manager) {
        this.manager = manager;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearAll() {
        manager = null;
        notifyDataSetChanged();
    }

    /**
     * Drops the sticker at adapter position pos from the list shown.
     */
    public void removeData(int pos) {
        // Only notifies the view and leaves the manager alone, so the manager must already reflect
        // the removal, since getItemCount reads its count. Positions 1 up to count - 1 animate as
        // a single removal; 0 or anything out of range falls back to a full refresh.
        if (pos > 0 && pos < getItemCount()) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for the search entry, so 4 saved stickers give a count of 5.
        return 1 + (manager == null ? 0 : manager.getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SEARCH : TYPE_STICKER;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // Cells are one fifth of the parent's width tall once the parent is measured, e.g. 1000 px
        // wide gives 200 px; before that they wrap their content.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays null for the search cell, which has no delete button.
        ImageView delete = null;
        if (viewType == TYPE_SEARCH) {
            image.setImageResource(android.R.drawable.ic_menu_search);
        } else {
            delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            // 16 dp in pixels, e.g. 48 px at density 3, pinned to the top-end corner.
            int deleteSize = (int) (16 * context.getResources().getDisplayMetrics().density);
            cell.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
        }
        return new SelectViewHolder(cell, image, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Read at click time rather than captured from position, so a cell moved by earlier
            // removals still reports its current place; NO_POSITION (-1) fails both tests and is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos == 0) {
                listener.onGiphySearchClick();
            } else if (pos > 0) {
                listener.onItemClick(pos);
            }
        });
        // The search cell and an adapter without a manager need only the click handler set above.
        if (position == 0 || manager == null) {
            return;
        }
        WBRes res = manager.getRes(position - 1);
        // Only image resources are loaded; any other type leaves the view showing whatever it last
        // held.
        if (res instanceof WBImageRes) {
            Glide.with(context).load(new File(((WBImageRes) res).getImageFileName())).into(holder.image);
        }
        // delete is non-null here because every position above 0 uses the sticker cell type.
        holder.delete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos > 0) {
                listener.onItemDelBtnClick(pos);
            }
        });
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        SelectViewHolder(@NonNull View itemView, ImageView image, ImageView delete) {
            super(itemView);
            this.image = image;
            this.delete = delete;
        }
    }
}
