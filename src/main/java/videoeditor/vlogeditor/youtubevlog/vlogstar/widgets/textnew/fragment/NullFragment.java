/*
 * A BaseFragment panel with only a layout and a close button; it keeps the base class's default
 * hooks, so applyValue on it writes no value but still vibrates, requests a render and adds a
 * keyframe.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class NullFragment extends BaseFragment {
    public static NullFragment newInstance() {
        return new NullFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.null_fragment, container, false);
        view.findViewById(R.id.btn_text_close).setOnClickListener(NullFragment::onCloseClick);
        return view;
    }

    private static void onCloseClick(View v) {

    }

}
