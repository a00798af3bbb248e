/*
 * Lists three colour targets (line, content, background). Each row has a title, a selection icon
 * and a nested horizontal list of colour items. Tapping a row or receiving a nested callback sets
 * the selected position and refreshes every row with a payload. The payload bind only swaps icons
 * and does not rebuild the nested lists. The first row starts selected.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import colorselect.ColorOption;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class ColorChangeSelectorAdapterNew extends RecyclerView.Adapter<ColorChangeSelectorAdapterNew.SelectorHolder> {
    private List<ColorOption> items;
    private int selectPosition = 0;
    private Context context;

    public ColorChangeSelectorAdapterNew(Context context) {
        this.context = context;
        items = new ArrayList<>();

        // The last argument is the colour type given to each row's nested adapter: 0, 1 and 2 in
        // list order.
        items.add(new ColorOption(R.string.title_textcolor_line, R.image.color_option_unselected, R.image.color_option_selected, 0));
        items.add(new ColorOption(R.string.title_textcolor_content, R.image.color_option_unselected, R.image.color_option_selected, 1));
        items.add(new ColorOption(R.string.title_textcolor_background, R.image.color_option_unselected, R.image.color_option_selected, 2));
    }

    /**
     * Called from the nested adapter's callback, so the colour int it reports becomes the selected
     * row position.
     */
    private void updateSelected(int position) {
        selectPosition = position;
        // A non-null payload sends rows through the payload bind, which updates icons only.
        notifyItemRangeChanged(0, items.size(), "payload");
    }

    private void onItemClicked(int position, View view) {
        selectPosition = position;
        notifyItemRangeChanged(0, items.size(), "payload");
    }

    static class SelectorHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final RecyclerView list;

        public SelectorHolder(View itemView) {
            super(itemView);
            // The views are found using ids from other modules' R classes.
            icon = itemView.findViewById(mobi.alriro.animtext.R.id.img_select);
            title = itemView.findViewById(androidx.media.R.id.title);
            list = itemView.findViewById(R.id.list_color_select_n);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectorHolder holder, int position) {
        ColorOption option = items.get(position);
        holder.title.setText(option.getTitleRes());

        if (position == selectPosition) {
            holder.icon.setImageResource(option.getSelectIcon());
        } else {
            holder.icon.setImageResource(option.getNormalIcon());
        }

        // Each full bind creates a new nested adapter and layout manager; payload binds avoid this
        // cost.
        ColorChangeItemAdapterNew colorAdapter = new ColorChangeItemAdapterNew();
        colorAdapter.setListener(colorInt -> updateSelected(colorInt));

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.list.setLayoutManager(manager);
        holder.list.setAdapter(colorAdapter);

        // Set after setAdapter; the nested adapter reads the value when it binds its single row.
        colorAdapter.setSelectedColor(option.getColorType());
        // The captured position stays valid because the list of rows never changes after
        // construction.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectorHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind is needed; the icon lines below then run again, which
        // sets the same icon.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        ColorOption option = items.get(position);
        // Payload binds only refresh the selection icon against selectPosition.
        if (position == selectPosition) {
            holder.icon.setImageResource(option.getSelectIcon());
        } else {
            holder.icon.setImageResource(option.getNormalIcon());
        }
    }

    @NonNull
    @Override
    public SelectorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_color_select_n, parent, false);
        return new SelectorHolder(itemView);
    }
}
