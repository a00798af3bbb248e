/*
 * Builds a vertical list of colour swatches from the palette strings of FrameColorSelectView and
 * reports the colour of a tapped swatch to a listener. The strings are parsed once in the
 * constructor. Each bind draws a rounded rectangle, with a white outline on the selected swatch.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.FrameColorSelectView;

/**
 * One row per colour of the shared palette (FrameColorSelectView.colorHexes). A tap selects the
 * row and reports its colour to the listener.
 */
public class ColorChangeSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectorChangeListener {
        void onSelectorChange(int color);
    }

    private final Context context;
    private final int[] colors;
    /**
     * -1 means nothing is selected yet, which is why the click handler skips refreshing the old
     * row in that case.
     */
    private int selectIndex = -1;
    private SelectorChangeListener selectorChangeListener;

    public ColorChangeSelectorAdapter(Context context) {
        this.context = context;
        colors = new int[FrameColorSelectView.colorHexes.length];
        for (int i = 0; i < colors.length; i++) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // bad palette entry fails here at construction.
            colors[i] = Color.parseColor(FrameColorSelectView.colorHexes[i]);
        }
    }

    public void setSelectorChangeListener(SelectorChangeListener selectorChangeListener) {
        this.selectorChangeListener = selectorChangeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 36));
        int margin = DensityUtil.dip2px(context, 3);
        // Side margins are four times the 3 dp vertical margin, i.e. 12 dp.
        params.setMargins(margin * 4, margin, margin * 4, margin);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A new drawable on every bind, so a recycled view never keeps the outline of a swatch
        // that was selected before.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colors[position]);
        drawable.setCornerRadius(DensityUtil.dip2px(context, 4));
        if (position == selectIndex) {
            drawable.setStroke(DensityUtil.dip2px(context, 2), Color.WHITE);
        }
        holder.itemView.setBackground(drawable);

        // Tapping the selected swatch again still reports its colour to the listener.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selectIndex;
            selectIndex = index;
            if (old != -1) {
                notifyItemChanged(old);
            }
            notifyItemChanged(index);
            if (selectorChangeListener != null) {
                selectorChangeListener.onSelectorChange(colors[index]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
