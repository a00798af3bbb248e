/*
 * Binds a caller-supplied list of icon and text pairs into inflated rows; the adapter keeps that
 * list without copying it and has no click handling.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The Pro features, each an icon with its name.
 */
public class ProItemAdapter extends RecyclerView.Adapter<ProItemAdapter.Holder> {

    private final Context context;
    /**
     * The caller's list itself; any change to it needs a notify call from the caller before it
     * shows.
     */
    private final List<ProItemBean> items;

    public ProItemAdapter(Context context, List<ProItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pro, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProItemBean item = items.get(position);
        // iconRes must be a drawable resource id, which setImageResource resolves.
        holder.icon.setImageResource(item.iconRes);
        holder.text.setText(item.text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.pro_item_icon);
            text = itemView.findViewById(R.id.pro_item_text);
        }
    }

    /**
     * Immutable pair read directly by the adapter, which can reach its private fields because both
     * are nested in the same top-level class.
     */
    public static class ProItemBean {
        private final int iconRes;
        private final String text;

        public ProItemBean(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }
}
