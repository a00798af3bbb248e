/*
 * Shows transition icons as fixed square cells with a selection mark and an optional purchase
 * mark. The selected index is a static field, so every instance reads and writes the same value. A
 * tap moves the mark and then reports the item, its position and whether it was already selected
 * to the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransRes;

/**
 * Square transition icons. The selected position is static, so it is shared by every list of
 * transitions and kept between panel openings.
 */
public class TransAdapter2 extends RecyclerView.Adapter<TransAdapter2.MyHolder> {

    /**
     * Because this is static, the mark survives new adapter instances and is shared by all of
     * them. 0 marks the first item by default.
     */
    public static int selectPos = 0;

    private final Context context;
    private final List<TransRes> resList;
    private final boolean hideBuyMark;
    private final int itemSize;
    private OnItemClickListener itemClickListener;

    public TransAdapter2(Context context, List<TransRes> resList, boolean hideBuyMark) {
        this.context = context;
        this.resList = resList;
        this.hideBuyMark = hideBuyMark;
        // The cell side is one sixth of the screen width. For example, a 1080 px wide screen gives
        // 180 px squares.
        itemSize = DensityUtil.getScreenWidth(context) / 6;
    }

    public static void setSelectPos(int pos) {
        selectPos = pos;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Moves the mark to the position, redrawing the old and the new item.
     */
    public void selectPosition(int position) {
        int lastPos = selectPos;
        selectPos = position;
        // The shared index may come from a list of another length. For example, with selectPos at
        // 12 and this list holding 8 items, no notify is sent for 12.
        if (lastPos >= 0 && lastPos < getItemCount()) {
            notifyItemChanged(lastPos);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_anim_item, parent, false);
        // These params replace the inflated root's size so that every cell is itemSize by
        // itemSize.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TransRes res = resList.get(position);
        Glide.with(context).load(res.getIconFileName()).into(holder.icon);
        holder.selectView.setVisibility(position == selectPos ? View.VISIBLE : View.GONE);

        // The purchase mark appears only if this adapter shows it and the item has a buy material.
        // Its image depends on isLook().
        if (!hideBuyMark && res.getBuyMaterial() != null) {
            holder.vipMark.setVisibility(View.VISIBLE);
            holder.vipMark.setImageResource(res.getBuyMaterial().isLook()
                    ? R.mipmap.img_magoad_icon : R.mipmap.img_magoad_seen_icon);
        } else {
            // INVISIBLE keeps the mark's space, so icons stay aligned whether or not a mark is
            // shown.
            holder.vipMark.setVisibility(View.INVISIBLE);
        }

        // res and position are captured at bind time and reported as they were then.
        holder.itemView.setOnClickListener(view -> {
            // isSelected tells whether the tapped item was already the selected one.
            boolean isSelected = position == selectPos;
            // selectPosition overwrites selectPos, so isSelected must be read before this call.
            selectPosition(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(res, position, isSelected);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(TransRes res, int position, boolean isSelected);
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View selectView;
        final ImageView vipMark;

        MyHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_trans_icon);
            selectView = itemView.findViewById(R.id.select_view);
            vipMark = itemView.findViewById(R.id.image_vipp);
        }
    }
}
