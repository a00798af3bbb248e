/*
 * Shows the record history as a list built on the same layout as CollectFragment, with rows
 * separated by dividers whose height and color come from resources and filled by a
 * RecordHistoryAdapter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.DividerItemDecoration;

public class HistoryFragment extends Fragment {
    public static Fragment newInstance() {
        return new HistoryFragment();
    }
    private RecyclerView recyclerView;
    private RecordHistoryAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_list_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_text_close).setOnClickListener(HistoryFragment::onCloseClick);
        recyclerView = view.findViewById(R.id.recycler_view);
        // LinearLayoutManager defaults to a vertical orientation, so rows stack top to bottom.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutmanager);
        // The divider height is a pixel size read from a dimension resource, so it already
        // accounts for screen density.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.history_divider_height),
                getResources().getColor(R.color.history_divider_color));
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter needs a context to obtain a layout inflater; this runs from onCreateView,
        // while the fragment is attached and getContext is available.
        adapter = new RecordHistoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private static void onCloseClick(View v) {

    }
}
