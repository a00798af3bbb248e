/*
 * Holds its own copy of a resource list and binds each entry's icon, display name, selection mark
 * and lock badge. A tap moves the single selection to that row first and then tells the listener,
 * so the listener already sees the new value in getSelectPosition. Callers can also move the
 * selection with setSelectPosition or find a resource's row with indexOf. Replacing the items
 * clears the selection.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import billing.BillingController;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The row of resources of an editor panel: icon, name, a mark on the one in use and a lock on
 * the paid ones while the user is not VIP.
 */
public class PanelResAdapter extends RecyclerView.Adapter<PanelResAdapter.Holder> {

    private final Context context;
    /**
     * Copied from the caller's list, so later changes to that list do not show here.
     */
    private final List<WBRes> items = new ArrayList<>();
    /**
     * -1 means no row is marked.
     */
    private int selectPosition = -1;
    private OnResClickListener listener;

    public PanelResAdapter(Context context, List<? extends WBRes> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<? extends WBRes> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnResClickListener(OnResClickListener listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int position) {
        int old = selectPosition;
        selectPosition = position;
        // Only non-negative positions are refreshed, so -1 can be passed to clear the mark.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public int indexOf(WBRes res) {
        // Matches with equals; returns -1 when the resource is not in the list.
        return items.indexOf(res);
    }

    /**
     * True when the resource is paid for and the user is not VIP.
     */
    public static boolean isLocked(WBRes res) {
        BuyMaterial buyMaterial = res.getBuyMaterial();
        // Locked only when the resource has a buy record, that record's isLook returns true, and
        // the billing controller reports no VIP status.
        return buyMaterial != null && buyMaterial.isLook() && !BillingController.getInstance().isVipUser();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.panel_res_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WBRes res = items.get(position);
        String iconFile = res.getIconFileName();
        // Names starting with http are loaded remotely by Glide; other resources supply their own
        // bitmap.
        if (iconFile != null && iconFile.startsWith("http")) {
            Glide.with(context).load(iconFile).into(holder.icon);
        } else {
            // Cancels any Glide load still bound to this recycled view, so it cannot overwrite the
            // bitmap set next.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageBitmap(res.getIconBitmap());
        }
        // Name order: an online resource's tips name first, then the show text, then the plain
        // name.
        String name = res.getShowText() != null ? res.getShowText() : res.getName();
        if (res instanceof OnlineRes && ((OnlineRes) res).getTipsName() != null) {
            name = ((OnlineRes) res).getTipsName();
        }
        holder.name.setText(name);
        holder.name.setTypeface(VlogUApplication.TextFont);
        holder.check.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
        holder.lock.setVisibility(isLocked(res) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Position in this adapter at click time; NO_POSITION when the row is being removed.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectPosition(pos);
            if (listener != null) {
                listener.onResClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView check;
        final ImageView lock;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_view);
            check = itemView.findViewById(R.id.check_icon);
            lock = itemView.findViewById(R.id.vip_icon);
            name = itemView.findViewById(R.id.name_text);
        }
    }

    public interface OnResClickListener {
        void onResClick(WBRes res, int position);
    }
}
