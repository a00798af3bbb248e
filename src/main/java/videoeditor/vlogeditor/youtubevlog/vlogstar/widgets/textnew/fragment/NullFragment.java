package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps BaseFragment's empty onValueUpdate. applyValue here changes no value, but it still
 * vibrates, requests a render, notifies the listener and adds a keyframe.
 */
public class NullFragment extends BaseFragment {
    public static NullFragment newInstance() {
        return new NullFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558833, container, false);
        view.findViewById(2131363036).setOnClickListener(NullFragment::onCloseClick);
        return view;
    }

    private static void onCloseClick(View v) {

    }

}
