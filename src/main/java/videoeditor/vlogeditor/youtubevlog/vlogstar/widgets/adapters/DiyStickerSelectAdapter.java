/*
 * Shows a grid whose first cell adds a new sticker and whose other cells show the stickers held by
 * DiyStickerAssetsManager. Adapter positions are one higher than manager indexes. The listener
 * receives adapter positions, and removeData expects one too. Clicks only reach the listener. The
 * adapter changes the manager's data only in removeData, and clearAll drops the manager so that
 * only the add cell remains.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.DiyStickerAssetsManager;

/**
 * The user-made stickers in a grid: position 0 is the add cell, the others show one sticker of
 * the DiyStickerAssetsManager each (adapter position - 1 is the manager index) with a delete button.
 */
public class DiyStickerSelectAdapter extends RecyclerView.Adapter<DiyStickerSelectAdapter.SelectViewHolder> {
    /**
     * Separate view types keep the add cell's holder, which has no delete button, from being
     * reused for a sticker.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_STICKER = 1;

    public interface StickerAdapterListener {
        void onAddClick();

        void onItemClick(int position);

        void onItemDelBtnClick(int position);
    }

    private final Context context;
    /**
     * Null after clearAll; every read checks for that.
     */
    private DiyStickerAssetsManager manager;
    private StickerAdapterListener listener;

    public DiyStickerSelectAdapter(Context context, DiyStickerAssetsManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void setStickerAdapterListener(StickerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the sticker the manager has just put at the head of its list.
     */
    public void addData() {
        // The whole grid is refreshed because every sticker after the new one shifts by one
        // position.
        notifyDataSetChanged();
    }

    public void clearAll() {
        manager = null;
        notifyDataSetChanged();
    }

    /**
     * Deletes the sticker at adapter position position, file included, and drops it from the grid.
     */
    public void removeData(int position) {
        // Valid positions run from 1, the first sticker, to the manager's count. Position 0 is the
        // add cell and is never removed.
        if (manager == null || position < 1 || position > manager.getCount()) {
            return;
        }
        // Converts to the manager's index before removal.
        manager.removeRes(position - 1);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // The add cell is always present, so the count is at least 1 even without a manager.
        return 1 + (manager == null ? 0 : manager.getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADD : TYPE_STICKER;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // Cells are a fifth of the list's width high, e.g. 216 px in a 1080 px wide list. Before
        // the list is measured its width is 0, and the cell wraps its content.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView delete = null;
        if (viewType == TYPE_ADD) {
            image.setImageResource(R.drawable.btn_edit_sticker_add);
        } else {
            delete = new ImageView(context);
            delete.setImageResource(R.drawable.delete);
            // 16 dp converted to pixels by hand, e.g. 48 px at a density of 3.
            int d = (int) (16 * context.getResources().getDisplayMetrics().density);
            cell.addView(delete, new FrameLayout.LayoutParams(d, d, Gravity.TOP | Gravity.END));
        }
        return new SelectViewHolder(cell, image, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
        // Set before the early return so the add cell is clickable too. Positions above 0 are
        // passed on as adapter positions.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            int pos = holder.getAdapterPosition();
            if (pos == 0) {
                listener.onAddClick();
            } else if (pos > 0) {
                listener.onItemClick(pos);
            }
        });
        // The add cell shows only its fixed image, and without a manager there are no stickers to
        // draw.
        if (position == 0 || manager == null) {
            return;
        }
        WBRes res = manager.getRes(position - 1);
        // Sticker icons are loaded from files on disk.
        Glide.with(context).load(new File(res.getIconFileName())).into(holder.image);
        // holder.delete is non-null here because only TYPE_STICKER holders get past the early
        // return.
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
