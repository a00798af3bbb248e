/*
 * Supplies a list of exactly ten record_history_item rows; binding leaves each row as inflated,
 * and every holder created is also kept in holders.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class RecordHistoryAdapter extends RecyclerView.Adapter<RecordHistoryAdapter.MyHolder> {

    private final List<MyHolder> holders;
    private final Context context;

    public RecordHistoryAdapter(Context context) {
        this.context = context;
        this.holders = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecordHistoryAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the stored context rather than through parent. With no root given, the
        // item's XML layout params are not applied.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.record_history_item, null, true);
        MyHolder myHolder = new MyHolder(inflate);
        // holders grows by one for each holder RecyclerView creates; recycled holders are reused,
        // not added again.
        holders.add(myHolder);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHistoryAdapter.MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 10;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
