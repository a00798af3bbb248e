/*
 * Shows each slide template the manager holds as a row and moves a single selection mark between
 * rows. Counts and row data come straight from the manager at bind time. A tap goes to the click
 * listener first, and the mark moves only if the listener returns true. Every holder created is
 * kept so that release() can stop its Glide loads.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SlideTemplateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TemplateRes;

/**
 * Lists the slide templates of the manager. A row shows the template icon, its name, a download
 * mark while its materials are not local and a loading layer while they download.
 */
public class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final SlideTemplateManager manager;
    /**
     * Grows by one for each holder RecyclerView creates and is emptied only by release().
     * Recycling reuses these holders, so the list does not grow with the number of binds.
     */
    private final List<MyHolder> holders = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * -1 means no row is marked. The value is compared against each bound position in
     * onBindViewHolder.
     */
    private int selectIndex = -1;

    public TemplateListAdapter(Context context, SlideTemplateManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the row at the index; -1 marks none. Both the old and the new row are redrawn.
     */
    public void setSelectIndex(int index) {
        int oldIndex = selectIndex;
        selectIndex = index;
        // Index checks are skipped for -1, so moving from no mark to row 3 redraws only row 3.
        // Moving from 3 to 5 redraws both rows.
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.slide_template_item, parent, false);
        MyHolder holder = new MyHolder(view);
        // The listener is attached once per holder, and the position is read when the tap happens
        // rather than when the row was bound. A recycled holder therefore reports the row it
        // currently shows. NO_POSITION is returned while the row is being removed or the adapter
        // is waiting for a layout pass.
        view.setOnClickListener(v -> {
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            // The row is marked only when the listener applied the template.
            if (listener.onItemClick(v, position)) {
                setSelectIndex(position);
            }
        });
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MyHolder)) {
            return;
        }
        MyHolder myHolder = (MyHolder) holder;
        // The row's data is looked up by position on every bind, so the manager's order must match
        // the positions RecyclerView uses.
        TemplateRes res = manager.getRes(position);

        // Glide replaces any earlier request on this ImageView, so a recycled row does not end up
        // showing the previous template's icon.
        Glide.with(context).load(res.getIconFileName()).into(myHolder.iconView);
        myHolder.nameText.setText(res.getShowText());

        boolean downloading = res.isDownloading();
        myHolder.loadingLayout.setVisibility(downloading ? View.VISIBLE : View.GONE);
        myHolder.loadingImage.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // The three layers exclude each other. A downloading template shows only the loading
        // layers. One that is not downloading and has no local file shows the download mark. One
        // with a local file shows neither.
        myHolder.downloadView.setVisibility(!downloading && !res.isLocalFileExists() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the mark's space, so selecting a row does not shift its
        // layout.
        myHolder.selectedMark.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stops the icon loads of every holder created so far and forgets them.
     */
    public void release() {
        // Only holders created since the last release() are reached. Views created after this call
        // are tracked again by onCreateViewHolder.
        for (MyHolder holder : holders) {
            Glide.with(context).clear(holder.iconView);
            Glide.with(context).clear(holder.loadingImage);
        }
        holders.clear();
    }

    public interface OnItemClickListener {
        /**
         * Returns true when the template at the position was applied.
         */
        boolean onItemClick(View view, int position);
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameText;
        public final View selectedMark;
        public final View downloadView;
        public final View loadingLayout;
        public final ImageView loadingImage;

        public MyHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_view);
            nameText = itemView.findViewById(R.id.name_text);
            selectedMark = itemView.findViewById(R.id.check_icon);
            downloadView = itemView.findViewById(R.id.download_icon);
            loadingLayout = itemView.findViewById(R.id.loading_container);
            loadingImage = itemView.findViewById(R.id.loading_icon);
        }
    }
}
