/*
 * Shows bubble styles from a BubbleManager built with the given path, one icon per row, and marks
 * the chosen row through the item view's selected state. A tap refreshes the old and new rows and
 * hands the bubble resource to the listener if the selection changed. setSelectedIndex presets the
 * mark without a refresh or callback.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.OnBubbleSelectedListener;

import app.textstyle.BubbleManager;

import mobi.alriro.lib.resource.WBRes;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextBubbleAdapter extends RecyclerView.Adapter<TextBubbleAdapter.MyHolder> {
    private Context context;
    private BubbleManager provider;
    private OnBubbleSelectedListener listener;

    private List<MyHolder> holders;
    /**
     * -1 means no bubble is selected.
     */
    private int selection = -1;

    public TextBubbleAdapter(Context context, String path) {
        this.context = context;
        this.holders = new ArrayList<>();
        this.provider = new BubbleManager(context, path);
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The resource at this position supplies the icon bitmap.
        WBRes date = provider.getRes(position);
        holder.icon.setImageBitmap(date.getIconBitmap());

        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
        // Only the row equal to selection is marked selected; the others are cleared, which
        // matters because holders are reused.
        holder.itemView.setSelected(selection == position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView;
        convertView = inflater.inflate(R.layout.item_bubble_text_new, null, true);

        MyHolder holder = new MyHolder(convertView);
        holders.add(holder);
        return holder;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public MyHolder(View itemView) {
            super(itemView);

            // Row height is the screen width minus 90dp, divided by 4. Example: a 1080px screen at
            // density 3 gives (1080 - 270) / 4 = 202px.
            int size = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 90)) / 4;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            icon = itemView.findViewById(androidx.media.R.id.icon);
        }
    }

    private void onItemClicked(int position, View view) {
        setSelection(position);
    }

    public void setListener(OnBubbleSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the stored index, with no refresh and no listener call; bind afterwards or
     * refresh separately.
     */
    public void setSelectedIndex(int index) {
        this.selection = index;
    }

    public void setSelection(int position) {
        int oldPos = selection;
        selection = position;
        // The payload is not read by this adapter, so both rows go through the full bind.
        notifyItemChanged(oldPos, 1);
        notifyItemChanged(selection, 1);

        // Tapping the row that is already selected refreshes it but does not notify the listener.
        if (oldPos != selection && listener != null) {
            listener.onBubbleSelected(provider.getRes(position));
        }
    }

    public int getSelection() {
        return selection;
    }
}
