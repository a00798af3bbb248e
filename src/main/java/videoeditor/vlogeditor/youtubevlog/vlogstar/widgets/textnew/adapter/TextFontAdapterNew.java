/*
 * Lists each typeface from InstaTextView.getTfList as a tile that renders the app name in that
 * font. A tap passes the index to the listener, then moves the selection mark and refreshes the
 * old and new tiles. The first font starts selected.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rate.PackageHelper;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextFontAdapterNew extends RecyclerView.Adapter<TextFontAdapterNew.Holder> {
    private Context context;
    private List<Typeface> typefaces;
    private OnFontClickListener listener;
    private String appName;
    private int selection = 0;

    public TextFontAdapterNew(Context context) {
        this.context = context;
        typefaces = InstaTextView.getTfList();
        // Every tile's sample text is the app name looked up from the package name.
        appName = PackageHelper.getAppName(context.getPackageName());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the Holder constructor replaces the layout params anyway.
        return new Holder(inflater.inflate(R.layout.item_text_font_new, null));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Binds nothing for positions past the end of the list, so the tile keeps whatever it
        // showed before.
        if (typefaces.size() > position) {
            holder.label.setText(appName);
            holder.label.setTypeface(typefaces.get(position));
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
            holder.itemView.setSelected(selection == position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; RecyclerView uses them only when stable ids are turned on.
        return position;
    }

    @Override
    public int getItemCount() {
        return typefaces.size();
    }

    private void onItemClicked(int position, View view) {
        if (listener != null) {
            // The listener sees the index before the selection mark moves.
            listener.onClickItem(position);
        }
        setSelection(position);
    }

    public void setListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        int oldPos = selection;
        selection = position;
        // Refreshes the old and new tiles; when they are the same index it refreshes that tile
        // twice.
        notifyItemChanged(oldPos);
        notifyItemChanged(selection);
    }

    public class Holder extends RecyclerView.ViewHolder {

        public TextView label;

        public Holder(View itemView) {
            super(itemView);

            // Tile width is (screen width − 60dp) / 3 and height is 50dp. Example: 1080px at
            // density 3 gives 270 × 150px.
            int size = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(size, DensityUtil.dip2px(context, 50)));
            label = itemView.findViewById(R.id.label);
        }
    }

    public interface OnFontClickListener {
        void onClickItem(int index);
    }
}
