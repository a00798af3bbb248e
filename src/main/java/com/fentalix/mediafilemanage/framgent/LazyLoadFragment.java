package com.fentalix.mediafilemanage.framgent;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

/**
 * A gallery page that does its expensive loading only the first time it is shown.
 */
public abstract class LazyLoadFragment extends Fragment implements MediaListFace {
    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated && !loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    /**
     * Runs once per view, when the page first comes on screen.
     */
    public void lazyLoad() {
    }

    public abstract void addImageData(MediaItemInfoHolder mediaBean);

    public abstract void addVideoData(MediaItemInfoHolder mediaBean);
}
