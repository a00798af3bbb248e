/*
 * Shows text label resources as icons, with a separate selected icon for the chosen row. A tap
 * tells the listener, moves the selection and refreshes the previous and current rows. Every
 * created holder is tracked so that release can clear all icons through BitmapUtils. The
 * TextMaterial argument is accepted but not stored.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import app.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TextLabelRes;

public class TextLabelAdapter extends RecyclerView.Adapter<TextLabelAdapter.Holder> {

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private final List<TextLabelRes> labels;
    /**
     * Each holder from onCreateViewHolder is added here so release can reach views that are not
     * currently bound.
     */
    private final List<Holder> holders;
    private OnLabelClickListener listener;
    /**
     * -1 means no label is selected.
     */
    private int selectPos = -1;

    public TextLabelAdapter(Context context, List<TextLabelRes> labels, TextMaterial textMaterial) {
        this.context = context;
        this.holders = new ArrayList<>();
        this.labels = labels;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        itemView = inflater.inflate(R.layout.item_label_new, parent, false);

        Holder holder = new Holder(itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Holders are reused across positions, so the previous image goes through BitmapUtils
        // before the new bitmap is set.
        BitmapUtils.clearImageView(holder.icon);
        TextLabelRes res = labels.get(position);
        // The selected row shows getSelectedIcon; the others show the normal icon bitmap.
        if (selectPos == position) {
            holder.icon.setImageBitmap(res.getSelectedIcon());
        } else {
            holder.icon.setImageBitmap(res.getIconBitmap());
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(res, position, v));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    private void onItemClicked(TextLabelRes labelRes, int position, View view) {
        if (listener != null) {
            listener.onLabelSelected(labelRes);
        }
        // setSelectPos refreshes only the previous row, so the new row is refreshed on the next
        // line.
        setSelectPos(position);
        notifyItemChanged(position);
    }

    public void setListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the image of every tracked holder and forgets them; holders created afterwards are
     * tracked again.
     */
    public void release(){
        for (Holder holder : holders) {
            BitmapUtils.clearImageView(holder.icon);
        }
        holders.clear();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.fentalix.onlinemusic.R.id.image_view);
        }
    }

    public interface OnLabelClickListener {
        void onLabelSelected(TextLabelRes labelRes);
    }


    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        int lastSelectPos = this.selectPos;
        this.selectPos = selectPos;
        //position保护
        if (lastSelectPos < 0||lastSelectPos>=getItemCount()){
            return;
        }
        notifyItemChanged(lastSelectPos);
    }
}
