/*
 * Shows a grid of text-animation icons and tracks one selected cell, which is drawn with the
 * item's selected icon. A tap moves the selection, redraws the old and new cells and passes the
 * chosen item to the listener. The locked flag dims every cell on bind and makes taps do nothing.
 * Holders are collected so release() can clear their icons.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.animtext.resources.AnimTextRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * Grid of text animations for the text panel. While locked, the cells are dimmed and taps are
 * ignored.
 */
public class TextAnimItemAdapter extends RecyclerView.Adapter<TextAnimItemAdapter.AnimItemHolder> {

    private final Context context;
    private final List<AnimTextRes> items;
    /**
     * Lets release() reach every cell's ImageView. It is filled in onCreateViewHolder and emptied
     * by release().
     */
    private final List<AnimItemHolder> holders = new ArrayList<>();
    private boolean locked;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    private OnAnimSelectedListener listener;

    public TextAnimItemAdapter(Context context, List<AnimTextRes> items, boolean locked) {
        this.context = context;
        this.items = items;
        this.locked = locked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public AnimItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_anim_text_item, parent, false);
        AnimItemHolder holder = new AnimItemHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AnimItemHolder holder, int position) {
        // The holder may have shown another item's bitmap. BitmapUtils.clearImageView runs before
        // the new bitmap is set.
        BitmapUtils.clearImageView(holder.iconView);
        AnimTextRes item = items.get(position);
        if (position == selectedPosition) {
            holder.iconView.setImageBitmap(item.getSelectedIcon());
        } else {
            holder.iconView.setImageBitmap(item.getIconBitmap());
        }
        // The dimming is only applied on bind. After setLocked, cells already on screen keep their
        // old alpha until they are bound again.
        holder.itemView.setAlpha(locked ? 0.5f : 1.0f);
        // A new listener replaces the old one on every bind. The adapter position is read at tap
        // time.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    private void onItemClick(int position) {
        if (locked || position == RecyclerView.NO_POSITION) {
            return;
        }
        // Both the old and new positions are redrawn so the previous cell goes back to its normal
        // icon. The listener is called after the selection is stored.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onAnimSelected(items.get(position));
        }
    }

    /**
     * Only the field is set. The selected icon appears when cells are bound next.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnAnimSelectedListener(OnAnimSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Frees the icons the cells show and drops the listener.
     */
    public void release() {
        for (AnimItemHolder holder : holders) {
            BitmapUtils.clearImageView(holder.iconView);
        }
        holders.clear();
        // After release, taps that still reach onItemClick update the selection but notify no one.
        listener = null;
    }

    public interface OnAnimSelectedListener {
        void onAnimSelected(AnimTextRes res);
    }

    static class AnimItemHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;

        AnimItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.anim_icon_view);
        }
    }
}
