/*
 * An adapter with a count of zero and an empty bind, so RecyclerView has no positions to show.
 * onCreateViewHolder would inflate a list item through the context's inflater service and keep
 * each holder it creates.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class RecordCollectAdapter extends RecyclerView.Adapter<RecordCollectAdapter.MyHolder> {

    private List<MyHolder> holders;
    private Context context;

    @Override
    public int getItemCount() {
        // Zero items, so neither bind nor create is requested for any position.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
    }

    @Override
    public @NonNull
    MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView;
        // Inflated with no parent, so the layout root's own layout params are not applied, and
        // attachToRoot has no effect without a root.
        convertView = inflater.inflate(R.layout.item_collect_list_text_new, null, true);
        MyHolder holder = new MyHolder(convertView);
        // Each created holder is appended to holders.
        holders.add(holder);
        return holder;
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(View itemView) {
            super(itemView);

        }
    }
}
