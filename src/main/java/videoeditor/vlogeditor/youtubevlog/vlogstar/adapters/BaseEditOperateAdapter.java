package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import operate.Anchor;
import operate.EditOperateItem;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Horizontal list of the tools of an operate bar. Subclasses fill the items in populateItems,
 * which runs once from this constructor; a click on an item reports its Anchor to the listener.
 * While locked, the items are dimmed and do nothing.
 */
public abstract class BaseEditOperateAdapter extends RecyclerView.Adapter<BaseEditOperateAdapter.MyViewHolder> {

    /**
     * Receives the clicks of an operate bar.
     */
    public interface ItemClickListener {
        /**
         * @return true when the click was handled
         */
        boolean onItemClick(Anchor anchor);

        void pause();

        void selectMaterial(BaseMaterial2 material);
    }

    /**
     * What the list shows beyond its items: the tool being used, which is drawn highlighted.
     */
    public static class AdapterState {
        private final Anchor activeAnchor;

        public AdapterState(Anchor activeAnchor) {
            this.activeAnchor = activeAnchor;
        }

        public Anchor getActiveAnchor() {
            return activeAnchor;
        }
    }

    protected final List<EditOperateItem> items = new ArrayList<>();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final String language = Locale.getDefault().getLanguage();
    protected final float disabledAlpha = 0.3f;
    protected ItemClickListener listener;
    protected BaseMaterial2 material;
    protected boolean disabled;
    private Material selectPart;
    private AdapterState adapterState;

    public BaseEditOperateAdapter() {
        populateItems(items);
    }

    protected abstract void populateItems(List<EditOperateItem> itemList);

    public void setOperateListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ItemClickListener getOperateListener() {
        return listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_edit_operate_adapter_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EditOperateItem item = items.get(position);
        holder.icon.setImageResource(item.getIconResId());
        holder.label.setText(item.getTitle());
        holder.label.setTypeface(VlogUApplication.TextFont);
        float alpha = disabled ? disabledAlpha : 1f;
        holder.icon.setAlpha(alpha);
        holder.label.setAlpha(alpha);
        boolean active = adapterState != null && adapterState.getActiveAnchor() == item.getAnchor();
        holder.container.setSelected(active);
        holder.itemView.setOnClickListener(v -> {
            if (disabled || listener == null) {
                return;
            }
            listener.onItemClick(item.getAnchor());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The material whose tools the list shows.
     */
    public void setMaterial(BaseMaterial2 material) {
        this.material = material;
        notifyDataSetChanged();
    }

    public BaseMaterial2 getMaterial() {
        return material;
    }

    /**
     * Called by refresh, after the material changed in the project.
     */
    protected void onMaterialChanged() {
    }

    public void refresh() {
        onMaterialChanged();
        notifyChanged();
    }

    /**
     * The editor also refreshes the list from its worker thread (a freeze frame); the list is
     * then told on the main thread.
     */
    private void notifyChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            handler.post(this::notifyDataSetChanged);
        }
    }

    /**
     * Lets go of the material when the list is no longer shown.
     */
    public void reset() {
        material = null;
        selectPart = null;
        adapterState = null;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(Anchor anchor) {
        Iterator<EditOperateItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAnchor() == anchor) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public boolean hasItem(Anchor anchor) {
        for (EditOperateItem item : items) {
            if (item.getAnchor() == anchor) {
                return true;
            }
        }
        return false;
    }

    /**
     * A locked list is dimmed and ignores clicks, e.g. while a tool of it is open.
     */
    public void setLocked(boolean locked) {
        if (disabled != locked) {
            disabled = locked;
            notifyDataSetChanged();
        }
    }

    public boolean isLocked() {
        return disabled;
    }

    public AdapterState getAdapterState() {
        return adapterState;
    }

    public void setAdapterState(AdapterState adapterState) {
        this.adapterState = adapterState;
        notifyChanged();
    }

    public Material getSelectPart() {
        return selectPart;
    }

    public void setSelectPart(Material part) {
        selectPart = part;
        setMaterial(part instanceof BaseMaterial2 ? (BaseMaterial2) part : null);
    }

    /**
     * Remembers the selected part without redrawing the list.
     */
    public void setSelectPartNotUpdate(Material part) {
        selectPart = part;
        material = part instanceof BaseMaterial2 ? (BaseMaterial2) part : null;
    }

    public void clearSelection() {
        selectPart = null;
        adapterState = null;
        setMaterial(null);
        if (listener != null) {
            listener.selectMaterial(null);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final ImageView icon;
        public final TextView label;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.operate_item_container);
            icon = itemView.findViewById(R.id.operate_item_icon);
            label = itemView.findViewById(R.id.operate_item_label);
        }
    }
}
