/*
 * Shows the hosting FindOnlineMusicActivity's favorite list in a vertical RecyclerView and sends
 * taps back to that activity. onCreateView builds the list and its adapter, unSelectItem clears
 * the adapter's selected row from outside, and onDestroyView calls the adapter's destroy once the
 * view is gone. Outside that activity the adapter gets no list, no play-status source and no
 * listener.
 */
package com.fentalix.onlinemusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.widgets.adapter.MusicAdapter;

/**
 * The "Favorite" page of the online music screen: the host's favorite songs in a list. Tapping a
 * song plays it in the host's controller; the host removes a song from this list when it is
 * unfavorited there.
 */
public class OnlineFavoriteFragment extends Fragment implements UnSelectFun {

    private MusicAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        // The shared list layout has empty, offline and loading panels; the favorites come
        // straight from the activity, so all three stay hidden.
        view.findViewById(R.id.no_music).setVisibility(View.GONE);
        view.findViewById(R.id.no_internet).setVisibility(View.GONE);
        view.findViewById(R.id.loading_linear).setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LockLinearLayoutManager layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, redrawing one row, as unSelectItem does, updates it in place
        // without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        adapter = new MusicAdapter();
        if (getActivity() instanceof FindOnlineMusicActivity) {
            FindOnlineMusicActivity activity = (FindOnlineMusicActivity) getActivity();
            adapter.setMusicList(activity.getFavoriteMusicList());
            // A method reference, so the play state is read from the activity's controller view
            // each time the adapter asks for it.
            adapter.setGetPlayStatusListener(activity.getMusicControllerView()::isPlaying);
            adapter.setListener(new MusicAdapter.MusicLocalListener() {
                @Override
                public void playMusic(Music music) {
                    activity.play(music);
                }

                // Both favorite callbacks do nothing in this list.
                @Override
                public void favoriteMusic(Music music) {
                }

                @Override
                public void cancelFavoriteMusic(Music music) {
                }
            });
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is only null when no view was ever created.
        if (adapter != null) {
            adapter.destroy();
        }
    }

    public MusicAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void unSelectItem() {
        if (adapter != null) {
            // The selection is cleared first, then only the old row is redrawn; -1, or a position
            // past the end after the list shrank, is skipped. Example: row 3 selected in 5 rows is
            // redrawn; with the list shrunk to 2 rows nothing is.
            int pos = adapter.selectedPosition;
            adapter.selectedPosition = -1;
            if (pos >= 0 && pos < adapter.getItemCount()) {
                adapter.notifyItemChanged(pos);
            }
        }
    }
}
