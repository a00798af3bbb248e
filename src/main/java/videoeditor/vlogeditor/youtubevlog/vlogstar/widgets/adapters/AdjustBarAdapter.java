/*
 * Builds each row of a horizontal adjust bar entirely in code, as an icon, a title and a value
 * label stacked in a fixed-width column, and binds it from an AdjustBean list. A single
 * selectIndex marks which row shows the selected icon and a full-opacity title. A tap moves that
 * mark, redraws the old and new rows and reports the bean to the listener. The value label shows
 * the progress relative to neutral and hides at neutral.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AdjustBean;

/**
 * Horizontal list of the adjust entries. The selected entry shows its selected icon; an entry
 * whose value is away from neutral shows that value under its title. With centeredAt500 the
 * entries keep their value offset by 500 (neutral 500), otherwise neutral is 0.
 */
public class AdjustBarAdapter extends RecyclerView.Adapter<AdjustBarAdapter.AdjustHolder> {

    public interface OnSelectListener {
        void onSelect(AdjustBean bean);
    }

    private final List<AdjustBean> list;
    private final Context context;
    private final boolean centeredAt500;
    /**
     * Index into list of the highlighted row; it starts at the first entry.
     */
    private int selectIndex = 0;
    private OnSelectListener onSelectListener;

    public AdjustBarAdapter(List<AdjustBean> list, Context context, boolean centeredAt500) {
        this.list = list;
        this.context = context;
        this.centeredAt500 = centeredAt500;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Only stores the index, so rows already on screen keep their look until the caller notifies
     * the adapter.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @NonNull
    @Override
    public AdjustHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dip2px(context, 6);
        layout.setPadding(padding, padding, padding, padding);
        // Every row is 72 dp wide, so the bar's length grows with the number of entries.
        layout.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 72),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int iconSize = DensityUtil.dip2px(context, 32);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(context);
        name.setTextSize(11);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setTypeface(VlogUApplication.TextFont);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView value = new TextView(context);
        value.setTextSize(10);
        value.setTextColor(Color.WHITE);
        value.setGravity(Gravity.CENTER);
        value.setTypeface(VlogUApplication.TextFont);
        layout.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdjustHolder(layout, icon, name, value);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustHolder holder, int position) {
        AdjustBean bean = list.get(position);
        boolean selected = position == selectIndex;
        holder.icon.setImageResource(selected ? bean.getSelectIconRes() : bean.getIconRes());
        holder.name.setText(bean.getNameRes());
        // Unselected titles are dimmed to 60% opacity.
        holder.name.setAlpha(selected ? 1f : 0.6f);

        // With centeredAt500 a progress of 620 shows 120 and 380 shows -120; without it the
        // progress is shown as is.
        int shown = centeredAt500 ? bean.getProgress() - 500 : bean.getProgress();
        if (shown != 0) {
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText(String.valueOf(shown));
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows at neutral stay as tall
            // as the others.
            holder.value.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, since the bound position can shift; a holder no
            // longer in the list ignores the tap.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selectIndex;
            selectIndex = index;
            // Both the old row and the new row are redrawn, so only one shows as selected. Tapping
            // the selected row redraws it twice and still reports it.
            notifyItemChanged(old);
            notifyItemChanged(index);
            if (onSelectListener != null) {
                onSelectListener.onSelect(list.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class AdjustHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView value;

        AdjustHolder(View itemView, ImageView icon, TextView name, TextView value) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            this.value = value;
        }
    }
}
