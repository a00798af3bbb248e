/*
 * Drives a color picker list with three kinds of rows. Position 0 is a default-color disk, the
 * last position is a custom-color button, and every position between is a swatch painted with its
 * ColorItem's color. Selection is one index held in selectedPos. A click on the disk or a swatch
 * informs the listener, then calls setSelectPos, which refreshes the previously selected row, and
 * notifyItemChanged, which refreshes the clicked row, so onBindViewHolder redraws both. The custom
 * button only forwards a request to the listener.
 */
package mobi.alriro.systextlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import palette.ColorItem;

import java.util.List;

import mobi.alriro.systextlib.R;

public class TextColorSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    /**
     * Callbacks for the three row kinds: a swatch passes its color, the disk passes none, and the
     * last row only asks the receiver to supply a color.
     */
    public interface OnColorSelectListener{
        void onSelectColor(int color);
        void onDefaultColorSelected();
        void onCustomColorRequested();
    }

    private OnColorSelectListener selectListener;
    private List<ColorItem> colors;
    /**
     * -1 means no row is selected; setSelectPos skips notifying an out-of-range old index, so
     * starting from -1 refreshes nothing.
     */
    private int selectedPos = -1;

    public TextColorSelectorAdapter(@NonNull Context context,List<ColorItem> colors) {
        this.colors = colors;
        this.context = context;
    }

    /**
     * Unlike the disk, a swatch changes the selection only when a listener is set; without one the
     * click does nothing.
     */
    private void onColorClicked(ColorItem color,int position, View view) {
        if(selectListener!=null){
            selectListener.onSelectColor(color.getColor());
            setSelectPos(position);
            notifyItemChanged(position);
        }
    }

    private void onCustomClicked(View view) {
        if(selectListener!=null){
            selectListener.onCustomColorRequested();
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    // 0: default color disk, 1: color swatch, 2: custom color changer (last item)
    @Override
    public int getItemViewType(int position) {
        // With five items, positions map to types 0, 1, 1, 1, 2. With one item, position 0 is type
        // 0, so no custom row exists; with two, there are no swatches.
        if (position == 0)
            return 0;
        else if (position == colors.size() - 1)
            return 2;
        else
            return 1;
    }

    public void setSelectListener(OnColorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * selectedPos is kept as is, so the same index stays highlighted in the new list.
     */
    public void setColors(List<ColorItem> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        // Fetched for every row type, although only swatches read the color.
        ColorItem color = colors.get(position);
        switch (holder.getItemViewType()) {
            case 0:
                final FirstItemViewHolder firstItemViewHolder = (FirstItemViewHolder) holder;
                firstItemViewHolder.diskView.setSelected(selectedPos == position);
                firstItemViewHolder.diskView.setOnClickListener(view -> {
                    if(selectListener!=null){
                        selectListener.onDefaultColorSelected();
                    }
                    // The disk becomes selected even when no listener is set.
                    setSelectPos(position);
                    notifyItemChanged(position);
                });
                break;
            case 1:
                final MiddleItemViewHolder middleItemViewHolder = (MiddleItemViewHolder) holder;
                Drawable drawable = null;
                if (selectedPos == position) {
                    // Only the first layer of the selected background is tinted, and only when it
                    // is a GradientDrawable; other layers keep their resource colors.
                    drawable =  ContextCompat.getDrawable(context, R.drawable.text_color_item_selected);
                    if(drawable instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = (LayerDrawable) drawable;
                        if (layerDrawable.getNumberOfLayers() > 0) {
                            Drawable dr = layerDrawable.getDrawable(0);
                            if (dr instanceof GradientDrawable) {
                                GradientDrawable gradientDrawable = (GradientDrawable) dr;
                                gradientDrawable.setColor(color.getColor());
                            }
                        }
                    }
                    // Enlarges the selected swatch and shifts it 3 pixels left; the else branch
                    // undoes both because holders are recycled between positions.
                    middleItemViewHolder.itemView.setScaleX(1.1f);
                    middleItemViewHolder.itemView.setScaleY(1.1f);
                    middleItemViewHolder.itemView.setTranslationX(-3);
                } else{
                    // Positions 1 and colors.size() - 2 are the first and last swatches and get
                    // end-specific shapes; with six items, 1 and 4 are ends, and 2 and 3 use the
                    // middle shape.
                    if(position == 1){
                        drawable =  ContextCompat.getDrawable(context, R.drawable.text_color_first_item);
                    }else if(position == colors.size() - 2){
                        drawable =  ContextCompat.getDrawable(context, R.drawable.text_color_last_item);
                    }else{
                        drawable =  ContextCompat.getDrawable(context, R.drawable.text_color_middle_item);
                    }
                    if(drawable instanceof GradientDrawable) {
                        // mutate gives this drawable its own state, so setColor does not recolor
                        // other drawables loaded from the same resource.
                        drawable = drawable.mutate();
                        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                        gradientDrawable.setColor(color.getColor());
                    }
                    middleItemViewHolder.itemView.setScaleX(1.0f);
                    middleItemViewHolder.itemView.setScaleY(1.0f);
                    middleItemViewHolder.itemView.setTranslationX(0.0f);
                }
                middleItemViewHolder.colorView.setBackground(drawable);
                // The lambda captures the position at bind time, which is why the position
                // parameter carries the lint suppression.
                middleItemViewHolder.itemView.setOnClickListener(view ->
                        onColorClicked(color, position, view));
                break;
            case 2:
                final LastItemViewHolder lastItemViewHolder = (LastItemViewHolder) holder;
                lastItemViewHolder.changerView.setOnClickListener(view -> onCustomClicked(view));
                break;
            default:
                // Not reached through getItemViewType, which returns only 0, 1 or 2.
                throw new IllegalArgumentException("Invalid view type: " + holder.getItemViewType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The parent supplies layout params, but attaching is left to RecyclerView, hence false
        // below.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_first, parent, false);
                return new FirstItemViewHolder(view);

            case 1:
                view = inflater.inflate(R.layout.item_middle, parent, false);
                return new MiddleItemViewHolder(view);

            case 2:
                view = inflater.inflate(R.layout.item_last, parent, false);
                return new LastItemViewHolder(view);

            default:
                throw new IllegalArgumentException("Invalid view type: " + viewType);
        }
    }

    private static class LastItemViewHolder extends RecyclerView.ViewHolder {

        public LastItemViewHolder(@NonNull View itemView) {
            super(itemView);
            changerView = itemView.findViewById(R.id.color_changer);
        }

        public View changerView;
    }

    private static class MiddleItemViewHolder extends RecyclerView.ViewHolder {
        public View colorView;

        public MiddleItemViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
        }
    }
    private static class FirstItemViewHolder extends RecyclerView.ViewHolder {
        public FirstItemViewHolder(@NonNull View itemView) {
            super(itemView);
            diskView = itemView.findViewById(R.id.color_disk);
        }
        public View diskView;
    }

    /**
     * Refreshes only the old row; callers must refresh the new one. For example, moving from 3 to
     * 5 notifies 3 here, and onColorClicked notifies 5. Code outside the adapter that calls this
     * to preselect a row must also notify that row itself.
     */
    public void setSelectPos(int selectedPos) {
        int oldSelected = this.selectedPos;
        this.selectedPos = selectedPos;
        if (oldSelected >= 0 && oldSelected < getItemCount()) {
            notifyItemChanged(oldSelected);
        }
    }
}
