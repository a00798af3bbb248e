/*
 * Shows the tracks of one music category inside a fragment, loaded from the network by the
 * category id. newInstance puts the name and int id into the arguments, and onCreate reads them
 * back into pageTitle and the string pageId. onCreateView binds the views and builds an adapter
 * around the empty track list. It then starts the request. Its callback appends tracks and posts a
 * rebuild of OnlineJsonManage to the handler, which refreshes the adapter. Adapter events trim and
 * pick a track, copy its name to the clipboard, or lock and unlock list scrolling.
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import utils.TaskExecutor;

/**
 *  分类对应的详细内容 音乐
 */
public class BannerDetailFragment extends Fragment {

    /**
     * Argument keys that newInstance writes and onCreate reads; both sides must use this same
     * pair.
     */
    private static String DETAIL_NAME = "detailsName";
    private static String DETAIL_ID = "detailsId";

    /**
     * Bound to the looper of the thread that builds the fragment; network results are posted
     * through it, so the adapter is only touched on that thread.
     */
    private Handler handler = new Handler();
    private RecyclerView details_rv;
    private String pageTitle;
    private OnlineJsonManage onlineMusicManager;
    private OnlineMusicAdapter onlineMusicAdapter;
    /**
     * Holds the tracks from the network callback and is the list passed to every OnlineJsonManage;
     * onCreateView clears it so a recreated view does not show the tracks twice.
     */
    private List<OnlineMusicData.DataBean> tracksBeans = new ArrayList<>();
    private LockLinearLayoutManager layoutManager;
    private String pageId;
    private ImageView add_music;
    private TextView title;
    private FrameLayout music_back;
    /**
     * Set directly by newInstance, not through the arguments, so a fragment the system recreates
     * gets a fresh executor in onCreate instead.
     */
    private TaskExecutor disposeTack;

    public BannerDetailFragment() {

    }

    /**
     * Needs details_rv from initView, and must run before initListener, which sets the listener on
     * this adapter; the manager wraps the current list, which is empty on the first call.
     */
    private void initAdapter(){
        onlineMusicManager =  new OnlineJsonManage(tracksBeans,pageTitle);
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        details_rv.setLayoutManager(layoutManager);
        onlineMusicAdapter = new OnlineMusicAdapter(getContext(),layoutManager,onlineMusicManager);
        details_rv.setAdapter(onlineMusicAdapter);
        details_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initData(){

        NetWorkRequestUtil netWorkRequestUtil = new NetWorkRequestUtil(getContext());
        // Appends the id to the item URL, e.g. pageId "7" gives musicItemUrl followed by 7.
        netWorkRequestUtil.connectNetWork(UrlService.musicItemUrl+pageId,null);
        netWorkRequestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
            @Override
            public void onDataCallFailure() {

            }

            @Override
            public void dataCallback(OnlineMusicManagerBean onlineMusicManagerBean) {

                OnlineMusicData onlineMusicData= onlineMusicManagerBean.getOnlineMusicData();
                if (onlineMusicData!=null){
                    // The list is extended in the callback itself and only the adapter rebuild is
                    // posted; a null payload leaves the list unchanged.
                    tracksBeans.addAll(onlineMusicData.getData());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A new manager is wrapped around the grown list and handed to the
                            // adapter; the else branch covers an adapter that has not been built
                            // yet.
                            onlineMusicManager =  new OnlineJsonManage(tracksBeans,pageTitle);
                            if (onlineMusicAdapter!=null){
                                onlineMusicAdapter.refresh(onlineMusicManager);
                            }else {
                                initAdapter();
                            }
                        }
                    });
                }

            }
        });
    }

    private void initListener(){
        onlineMusicAdapter.setListener(new OnlineMusicAdapter.onlineMusicListener() {
            @Override
            public void useMusic(MusicRes musicRes, long startTime, long endTime) {

                // Copies the chosen range onto the track; the total time is set to the end time,
                // not to end minus start.
                musicRes.setStartTime(startTime); //音乐剪切
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);

                try {
                    // The clone is handed over through a static field; if cloning throws, that
                    // field keeps its previous value and the host is still finished with result 1.
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                // A detached fragment has no host to finish, so nothing happens here.
                if (getActivity()!=null){
                    Intent intent = new Intent();
                    getActivity().setResult(1,intent);
                    getActivity().finish();
                }

            }

            @Override
            public void copy(MusicRes musicRes) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip pairs the track name with a fixed URL line, not one built from the
                // track.
                ClipData clipData = ClipData.newPlainText("online", "Music:" + musicRes.getMusicName() + "\nURL:" + "https://icons8.com/music/");
                clipboardManager.setPrimaryClip(clipData);
            }


            @Override
            public void rightThumb() {
                // Thumb events freeze list scrolling so a drag does not also scroll the list;
                // scroll() turns it back on.
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void leftThumb() {
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void scroll() {
                layoutManager.setScrollEnabled(true);
            }
        });
    }

    private void initView(View view) {
        add_music = view.findViewById(R.id.add_music);
        music_back = view.findViewById(R.id.music_back);
        title = view.findViewById(R.id.title);
        details_rv = view.findViewById(R.id.details_rv);

        music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The name and int id go into arguments, which survive recreation, while the executor is
     * assigned on this instance only.
     */
    public static BannerDetailFragment newInstance(String detailsName, int detailsId, TaskExecutor disposeTack) {
        BannerDetailFragment bannerDetailFragment = new BannerDetailFragment();

        bannerDetailFragment.disposeTack = disposeTack;

        Bundle bundle = new Bundle();
        bundle.putString(DETAIL_NAME, detailsName);
        bundle.putInt(DETAIL_ID, detailsId);
        bannerDetailFragment.setArguments(bundle);

        return bannerDetailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (disposeTack == null) {
            disposeTack = new TaskExecutor();
        }
        // Arguments overwrite any values that setData stored before this point.
        if (getArguments() != null) {
            pageTitle = getArguments().getString(DETAIL_NAME);
            // the id is stored as an int by newInstance
            pageId = String.valueOf(getArguments().getInt(DETAIL_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_detail, container, false);
        // Order matters: views first, then the list is emptied, the adapter and its listener are
        // built, and only then does the request start, so its callback finds an adapter to
        // refresh.
        initView(view);
        tracksBeans.clear();
        initAdapter();
        initListener();
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes effect only when called after onCreate and before onCreateView, because onCreate
     * overwrites these fields when arguments exist and initData reads pageId; e.g. pageId 7
     * becomes "7".
     */
    public void setData(String pageTitle, int pageId) {
        this.pageTitle = pageTitle;
        this.pageId = pageId + "";
    }
}
