/*
 * Shows a fixed set of 40 tiles whose only state is which one is selected. A tap moves the
 * selection and refreshes the old and new tiles. Nothing is reported to other code.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextSignatureAdapter extends RecyclerView.Adapter<TextSignatureAdapter.Holder> {

    private Context context;
    /**
     * -1 means no tile is selected.
     */
    private int selection = -1;

    public TextSignatureAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new Holder(inflater.inflate(R.layout.item_signature_new, null));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
        // Marks only the selected tile, which clears the state on reused holders.
        holder.itemView.setSelected(selection == position);
    }

    @Override
    public int getItemCount() {
        // A fixed count of 40, not tied to any data.
        return 40;
    }

    private void onItemClicked(int position, View view) {
        setSelection(position);
    }

    public void setSelection(int position) {
        int oldPos = selection;
        selection = position;
        // The payload is not read here, so both tiles go through the full bind.
        notifyItemChanged(oldPos, 1);
        notifyItemChanged(selection, 1);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);

            // Tile height is (screen width − 91dp) / 7 with full width. Example: 1080px at density
            // 3 gives (1080 - 273) / 7 = 115px.
            int size = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 91)) / 7;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

            ImageView icon = itemView.findViewById(com.fentalix.onlinemusic.R.id.image_view);
        }
    }
}
