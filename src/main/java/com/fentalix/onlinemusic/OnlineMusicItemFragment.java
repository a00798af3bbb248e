/*
 * Lazily shows a list of online tracks taken from a serialized manager in the fragment's
 * arguments. Loading waits until the view exists and the fragment is marked visible to the user,
 * so whichever of onCreateView and setUserVisibleHint comes second triggers it. A load builds a
 * scroll-lockable layout manager and an adapter, then attaches a listener. The listener copies
 * credit text, returns a chosen trimmed track to the hosting activity, or locks and unlocks
 * scrolling.
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import utils.TaskExecutor;

public class OnlineMusicItemFragment extends Fragment {
    private RecyclerView recyclerView;
    private Context mContext;
    private ProgressBar progressBar;
    private OnlineMusicAdapter onlineMusicAdapter;
    private OnlineJsonManage onlineMusicManager;
    private LockLinearLayoutManager layoutManager;
    private TaskExecutor disposeTack;

    private View rootView;

    /**
     * Set once the view is inflated; setUserVisibleHint can arrive before that, and this flag
     * keeps it from touching null views.
     */
    protected boolean isInit = false;

    /**
     * The manager travels in the arguments Bundle and survives recreation, but the executor is set
     * only on the field and is lost. onCreateView then creates a new one.
     */
    public static OnlineMusicItemFragment getInstance(OnlineJsonManage onlineJsonManage, TaskExecutor disposeTack) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("manager", onlineJsonManage);
        OnlineMusicItemFragment fragment = new OnlineMusicItemFragment();
        fragment.setArguments(bundle);
        fragment.disposeTack = disposeTack;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_online_muisc, container, false);
        if (disposeTack == null) {
            disposeTack = new TaskExecutor();
        }
        recyclerView = rootView.findViewById(R.id.online_recycler);
        progressBar = rootView.findViewById(R.id.online_progress);
        progressBar.setVisibility(View.GONE);

        isInit = true;
        /**初始化的时候去加载数据  */
        isCanLoadData();
        return rootView;
    }

    /**
     * Loads only when the view exists and the hint is true; each time both hold, the adapter and
     * layout manager are rebuilt from the arguments.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            inidata();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * getArguments() is assumed non-null, which holds when the fragment comes from getInstance.
     */
    private void inidata() {
        Bundle bundle = getArguments();
        onlineMusicManager = (OnlineJsonManage) bundle.getSerializable("manager");
        showData();
    }

    private void showData() {
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        onlineMusicAdapter = new OnlineMusicAdapter(getContext(), layoutManager, onlineMusicManager);
        recyclerView.setAdapter(onlineMusicAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        progressBar.setVisibility(View.GONE);
        onlineMusicAdapter.setListener(new OnlineMusicAdapter.onlineMusicListener() {

            @Override
            public void copy(MusicRes musicRes) {
                // Puts the track name and a fixed source line on the clipboard under the label
                // "online"; no toast follows.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip;
                clip = ClipData.newPlainText("online", "Music:" + musicRes.getMusicName() + "\n" + "URL:https://icons8.com/music/");
                cm.setPrimaryClip(clip);
            }

            @Override
            public void useMusic(MusicRes musicRes, long startTime, long endTime) {
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);
                try {
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
            }

            // Thumb events lock list scrolling; scroll() unlocks it.
            @Override
            public void leftThumb() {
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void rightThumb() {
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void scroll() {
                layoutManager.setScrollEnabled(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the deserialized manager when the fragment is destroyed.
        if (onlineMusicManager != null) {
            onlineMusicManager = null;
        }
    }
}
