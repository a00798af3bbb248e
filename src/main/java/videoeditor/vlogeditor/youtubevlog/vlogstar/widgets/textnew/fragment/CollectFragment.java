/*
 * Shows the collected-records page by inflating the shared record list layout and routing its
 * close button to a static handler.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

public class CollectFragment extends Fragment {
    public static Fragment newInstance() {
        return new CollectFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager, not the inflater, adds the
        // view to container.
        View view = inflater.inflate(R.layout.record_list_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_text_close).setOnClickListener(CollectFragment::onCloseClick);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

    }

    private static void onCloseClick(View v) {

    }
}
