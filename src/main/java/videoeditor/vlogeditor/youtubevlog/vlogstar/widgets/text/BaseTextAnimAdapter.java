/*
 * Shows a list of AnimTextRes as square icon cells and tracks one selected index, drawing the
 * selected icon for that cell and the normal icon for the rest. A tap moves the selection, rebinds
 * the old and new cells, and reports the resource to the AnimSelectListener. selectAnimOf sets the
 * selection from a sticker's current animation.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.AnimTextRes;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class BaseTextAnimAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AnimItemHolder> holders;
    private List<AnimTextRes> items;
    /**
     * One sixth of the screen width, used for both sides of each cell; a 1080-pixel-wide screen
     * gives 180 by 180 cells.
     */
    private int itemWidth;
    /**
     * Stays -1 until a tap or selectAnimOf sets it.
     */
    private int selectedPos = -1;

    AnimSelectListener listener;

    public BaseTextAnimAdapter(Context context, List<AnimTextRes> list) {
        super();
        this.context = context;
        holders = new ArrayList<>();
        this.items = list;
        itemWidth = DensityUtil.getScreenWidth(context) / 6;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnimItemHolder holder1 = (AnimItemHolder) holder;
        // Cleared first so a recycled holder does not keep the previous item's bitmap.
        BitmapUtils.clearImageView(holder1.iconView);
        AnimTextRes item = items.get(position);
        if (selectedPos == position) {
            holder1.iconView.setImageBitmap(item.getSelectedIcon());
        } else {
            holder1.iconView.setImageBitmap(item.getIconBitmap());
        }

        holder1.itemView.setTag(item);
        holder1.itemView.setOnClickListener(v -> onItemClick(position, position, item, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_anim_text_item, null, true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemWidth);
        view.setLayoutParams(params);
        AnimItemHolder myHolder = new AnimItemHolder(view);
        holders.add(myHolder);
        return myHolder;
    }

    /**
     * While no listener is set, a tap does nothing, not even change the selection. The old row is
     * rebound so it goes back to its normal icon. Both position arguments get the same value from
     * onBindViewHolder.
     */
    private void onItemClick(int selectedPosition, int fromPosition, AnimTextRes item, View v) {
        if (listener != null) {
            int oldPos = selectedPos;
            selectedPos = selectedPosition;
            notifyItemChanged(oldPos);
            notifyItemChanged(fromPosition);
            listener.onSelect(item);
        }
    }

    public void setListener(AnimSelectListener listener) {
        this.listener = listener;
    }

    class AnimItemHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        public AnimItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.anim_icon_view);
        }
    }

    public interface AnimSelectListener {
        void onSelect(AnimTextRes res);
    }

    /**
     * Compares the runtime class of the sticker's animation with each item's animation class. The
     * last match wins, and with no match the old selection stays. Every row is rebound afterwards.
     */
    public void selectAnimOf(AnimTextSticker textSticker) {
        for (int i = 0; i < items.size(); i++) {
            if (textSticker.getAnimText().getClass() == items.get(i).getAnimClass()) {
                selectedPos = i;
            }
        }
        notifyDataSetChanged();
    }
}
