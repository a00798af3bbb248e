/*
 * Shows a close button and a seven-column grid of items supplied by TextSignatureAdapter.
 * onCreateView inflates the layout and gives the close button a listener that consumes clicks
 * without acting. It then sets the adapter, a spacing decoration and a grid layout manager on the
 * RecyclerView.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.GridSpaceItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter.TextSignatureAdapter;

public class TextSignatureEditFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextSignatureAdapter adapter;

    // 仅拦截点击事件，不做其他处理
    private static void onCloseClick(@Nullable View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_signature_fragment, container, false);

        rootView.findViewById(R.id.btn_text_close).setOnClickListener(TextSignatureEditFragment::onCloseClick);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new TextSignatureAdapter(getContext());
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        // The decoration gets the same column count of 7 as the layout manager, and both of its
        // spacings are 13dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(7, DensityUtil.dip2px(getContext(), 13.0f), DensityUtil.dip2px(getContext(), 13.0f)));
        recyclerView.setLayoutManager(gridLayoutManager);

        return rootView;
    }

}
