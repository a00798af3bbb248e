/*
 * Shows one TextColorSelectViewNew row set to selectedColor and passes that same value to the
 * listener when the row is tapped. The colour view reference lives on the adapter rather than the
 * holder. onCreateViewHolder and ColorHolder both assign it, and binding writes to the view
 * inflated last, which matches the single row.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.TextColorSelectViewNew;

public class ColorChangeItemAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ColorSelectListener listener;
    private TextColorSelectViewNew colorView;
    /**
     * Set through setSelectedColor before binding; the row displays it and the tap handler reports
     * it back.
     */
    private int selectedColor;

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    class ColorHolder extends RecyclerView.ViewHolder {

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_chose_view_n);
        }
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    @Override
    public int getItemCount() {
        // Exactly one row.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        colorView.setColors(selectedColor);
        // The click handler reads selectedColor when tapped, so it reports the value at tap time,
        // not the value at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.layout_colorchange_item_n, parent, false);
        colorView = itemView.findViewById(R.id.color_chose_view_n);
        // Width is (colorSize + 1) item widths, rounded; for example 10 and 40 give 440px. -2 is
        // WRAP_CONTENT for the height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(Math.round((colorView.getColorSize() + 1) * colorView.getItemWidth()), -2));
        return new ColorHolder(itemView);
    }

    public interface ColorSelectListener {
        void onColorSelected(int colorInt);
    }
}
