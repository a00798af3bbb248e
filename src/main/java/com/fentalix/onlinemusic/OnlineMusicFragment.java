/*
 * Shows one page of online music tracks in a vertical list and lets the user copy a track's credit
 * text or send a trimmed track back to the hosting activity. showData sets up the layout manager
 * before loading starts. The "hot_music" page loads from a cached JSON file, and any other page
 * loads on a background thread from a URL built with its id. Both loaders post to the fragment's
 * handler, which builds the adapter, wires the activity's listeners and adds spacing after the
 * last row. A failed load shows a Wi-Fi dialog whose settings button stores a reload for the next
 * onResume.
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.MusicJsonManager;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.utils.ToastUtil;
import com.fentalix.onlinemusic.view.MusicControllerView;
import com.fentalix.onlinemusic.widgets.ConnectWifiDialog;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import app.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import utils.TaskExecutor;

public class OnlineMusicFragment extends Fragment implements UnSelectFun{

    private String TAG = "onlineMusic";
    RecyclerView recycler_view;
    OnlineJsonManage musicManager;
    OnlineMusicAdapter onlineMusicAdapter;
    LockLinearLayoutManager layoutManager;
    LinearLayout no_internet;
    private LinearLayout loading_linear;
    private RelativeLayout no_music;
    private TaskExecutor disposeTack;
    /**
     * Page id read from the arguments and appended to the item URL in connect(); it stays 0 when
     * no argument is given.
     */
    private int pageId;
    /**
     * Page title from the arguments; the value "hot_music" selects the cached-JSON loader instead
     * of the URL loader.
     */
    String pageTitle;
    ConnectWifiDialog connectWifiDialog;
    /**
     * Reload task stored when the user leaves for Wi-Fi settings; onResume runs it and clears it
     * so it fires only once.
     */
    Runnable reConnectCallBack;
    /**
     * Bound to the looper of the thread that creates the fragment; load callbacks post their UI
     * work to it, and onDestroy clears its queue.
     */
    Handler handler = new Handler();

    /**
     * Argument keys for the page title and page id that onCreate reads.
     */
    public static String DETAILS_NAME_KEY = "detailsName";
    public static String DETAILS_ID_KEY = "detailsId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments pageTitle stays null and pageId stays 0, so onCreateView takes the URL
        // path with id 0.
        if (getArguments() != null) {
            pageTitle = getArguments().getString(DETAILS_NAME_KEY);
            pageId = getArguments().getInt(DETAILS_ID_KEY);
        }
        disposeTack = new TaskExecutor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        if (disposeTack == null) {
            disposeTack = new TaskExecutor();
        }
        recycler_view = view.findViewById(R.id.recycler_view);
        no_music = view.findViewById(R.id.no_music);
        no_music.setVisibility(View.GONE);
        no_internet = view.findViewById(R.id.no_internet);
        loading_linear = view.findViewById(R.id.loading_linear);
        // Change animations are turned off so notifyItemChanged, as used by unSelectItem, redraws
        // a row in place without a cross-fade.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recycler_view.setItemAnimator(animator);
        // Must run before either loader so that layoutManager exists when the load callbacks pass
        // it into the new adapter.
        showData();
        if ("hot_music".equals(pageTitle)) {
            connectHotMusic();
        } else {
            connect();
        }
        return view;
    }

    /**
     * Fetches the page's track list on a new thread from musicItemUrl plus pageId, so pageId 12
     * requests musicItemUrl + "12". On success the data is copied into a fresh list and the
     * adapter is built through the handler. A null OnlineMusicData leaves the screen unchanged,
     * and a failure posts the Wi-Fi dialog.
     */
    final void connect() {
        NetWorkRequestUtil util = new NetWorkRequestUtil(getContext());
        new Thread(() -> {
            util.connectNetWork(UrlService.musicItemUrl + pageId, null);
            util.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
                @Override
                public void dataCallback(OnlineMusicManagerBean managerBean) {
                    final OnlineMusicData onlineMusicData = managerBean.getOnlineMusicData();
                    if (onlineMusicData != null) {
                        final List<OnlineMusicData.DataBean> list = new ArrayList<>();
                        // Copied into a new list so the adapter does not hold the response bean's
                        // own list.
                        list.addAll(onlineMusicData.getData());
                        //必须要用到主线程中
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides the no-connection view once data has arrived.
                                    no_internet.setVisibility(View.GONE);
                                    OnlineJsonManage onlineJsonManage = new OnlineJsonManage(list, pageTitle);
                                    onlineMusicAdapter = new OnlineMusicAdapter(getContext(), layoutManager, onlineJsonManage);
                                    // The play listener is wired only when the host is
                                    // FindOnlineMusicActivity; other hosts get an adapter without
                                    // one.
                                    if (getActivity() instanceof FindOnlineMusicActivity) {
                                        FindOnlineMusicActivity activity = (FindOnlineMusicActivity) getActivity();
                                        onlineMusicAdapter.setPlayListener(activity.getOnlineMusicPlayListener());
                                    }
                                    recycler_view.setAdapter(onlineMusicAdapter);
                                    // Adds 300 dp below the last row only, and every other row
                                    // keeps a zero offset; applyDimension converts dp to pixels,
                                    // so this is 600 px at density 2.0.
                                    recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                                        @Override
                                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                                                outRect.bottom = (int) TypedValue.applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP, 300, view.getResources().getDisplayMetrics());
                                            }
                                        }
                                    });
                                    // Runs after the adapter is assigned, because initListener
                                    // dereferences onlineMusicAdapter.
                                    initListener();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onDataCallFailure() {
                    if (handler != null) {
                        // The dialog is posted to the handler so it is shown on the handler's
                        // thread.
                        handler.post(() -> showConnWifiDialog());
                    }
                }
            });
        }).start();
    }

    /**
     * Loads the "hot_music" page from a JSON file that MusicJsonManager downloads and caches. On
     * success it keeps the manager for getMusicManager and collects each track name by index. It
     * then builds the adapter through the handler and passes the names, in index order, to the
     * activity's controller view.
     */
    final void connectHotMusic() {
        MusicJsonManager.downloadAndCacheMusicJson(getContext(), new MusicJsonManager.Callback() {
            @Override
            public void onSuccess(File jsonFile) {
                OnlineJsonManage onlineJsonManage = new OnlineJsonManage(jsonFile);
                musicManager = onlineJsonManage;
                List<String> list = new ArrayList<>();
                for (int i = 0; i < onlineJsonManage.getCount(); i++) {
                    // Each entry is cast to MusicRes, so any resource in this manager of another
                    // type throws ClassCastException here.
                    list.add(((MusicRes) onlineJsonManage.getRes(i)).getMusicName());
                }
                handler.post(() -> {
                    onlineMusicAdapter = new OnlineMusicAdapter(getContext(), layoutManager, onlineJsonManage);
                    if (getActivity() instanceof FindOnlineMusicActivity) {
                        FindOnlineMusicActivity activity = (FindOnlineMusicActivity) getActivity();
                        onlineMusicAdapter.setPlayListener(activity.getOnlineMusicPlayListener());
                        activity.getMusicControllerView().initLockMusicList(list);
                    }
                    recycler_view.setAdapter(onlineMusicAdapter);
                    recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                                outRect.bottom = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 300, view.getResources().getDisplayMetrics());
                            }
                        }
                    });
                    initListener();
                });
            }

            @Override
            public void onFailure(Exception e) {
                if (handler != null) {
                    handler.post(() -> showConnWifiDialog());
                }
            }
        });
    }

    /**
     * Requires onlineMusicAdapter to be set. Under FindOnlineMusicActivity the adapter asks the
     * controller view whether music is playing. The item listener is attached for any host.
     */
    final void initListener() {
        if (getActivity() instanceof FindOnlineMusicActivity) {
            FindOnlineMusicActivity activity = (FindOnlineMusicActivity) getActivity();
            MusicControllerView musicControllerView = activity.getMusicControllerView();
            onlineMusicAdapter.setGetPlayStatusListener(musicControllerView::isPlaying);
        }
        onlineMusicAdapter.setListener(new listener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending posted runnables so that load results or the Wi-Fi dialog are not applied
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles row actions from the adapter: copying credit text, returning a chosen track to the
     * activity, and locking or unlocking list scrolling.
     */
    private class listener implements OnlineMusicAdapter.onlineMusicListener {

        @Override
        public void copy(MusicRes musicRes) {
            // Any exception while copying, such as a null activity, shows the failure toast and
            // returns before the success toast.
            try {
                String content = "Music:" + musicRes.getMusicName() + "\nSource:Audionautix.com\nMusician:Jason Shaw";

                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip;
                clip = ClipData.newPlainText("online", content);
                cm.setPrimaryClip(clip);
            } catch (Exception e) {
                if (getActivity() != null) {
                    new ToastUtil(getActivity(), R.layout.copy_success_toast, getString(R.string.app_name) + "：Copy fail！")
                            .show();
                }
                return;
            }
            if (getActivity() != null) {
                new ToastUtil(getActivity(), R.layout.copy_success_toast, getString(R.string.app_name) + "：Copy success！")
                        .show();
            }
        }

        @Override
        public void useMusic(MusicRes musicRes, long startTime, long endTime) {
            // The chosen range is written onto the track and the end time also becomes its total
            // time, so start 2000 and end 9000 give a total of 9000.
            musicRes.setStartTime(startTime);
            musicRes.setEndTime(endTime);
            musicRes.setMusicTotalTime(endTime);
            try {
                // A clone goes into the activity's static field, so later changes to the adapter's
                // object do not alter the returned track. If cloning throws, the field keeps its
                // previous value and the activity still finishes.
                FindOnlineMusicActivity.musicRes = musicRes.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                Intent intent = new Intent();
                // Result code 1 with an empty intent; the track itself is passed through the
                // static field set above.
                getActivity().setResult(1, intent);
                getActivity().finish();
            }
        }

        /**
         * leftThumb and rightThumb both lock list scrolling, and only scroll() unlocks it.
         */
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
    }

    /**
     * Null until connectHotMusic succeeds; the URL path never sets it.
     */
    public OnlineJsonManage getMusicManager() {
        return musicManager;
    }

    /**
     * Installs the scroll-lockable vertical layout manager that each adapter built by this
     * fragment receives, and turns off the overscroll effect.
     */
    private void showData() {
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //在activity 停止时回调
    @Override
    public void onStop() {
        super.onStop();
        stop();
    }

    public void stop() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 连接网络
        if (reConnectCallBack != null) {
            reConnectCallBack.run();
            reConnectCallBack = null;
        }
    }

    /**
     * Shows a dialog offering Wi-Fi settings after a load failure, and returns without effect if
     * the fragment is detached. The field is nulled on every dismissal path, which keeps the
     * cancel handler's null check valid.
     */
    public void showConnWifiDialog() {
        if (getActivity() == null) {
            return;
        }
        connectWifiDialog = new ConnectWifiDialog(getActivity(), R.style.dialog,
                BitmapUtils.loadAssetBitmap(getActivity().getResources(),
                        "ad/img_no_internet_mymovie.png"));
        connectWifiDialog.show();
        connectWifiDialog.setConnWifiListener(new ConnectWifiDialog.ConnWifiInterface() {
            @Override
            public void onClickCancel() {
                if (connectWifiDialog != null) {
                    connectWifiDialog.dismiss();
                }
            }

            @Override
            public void onClickConnWifi() {
                // The dismiss listener is removed first and the field is cleared here, so this
                // dismissal skips onDismiss. The reload is only stored for now, and onResume runs
                // it when the user comes back.
                connectWifiDialog.setOnDismissListener(null);
                connectWifiDialog.dismiss();
                connectWifiDialog = null;
                startActivity(new Intent().setAction(android.provider.Settings.ACTION_WIFI_SETTINGS));
                // Chooses the same loader as onCreateView did, based on pageTitle.
                reConnectCallBack = () -> {
                    if ("hot_music".equals(pageTitle)) {
                        connectHotMusic();
                    } else {
                        connect();
                    }
                };
            }
        });
        connectWifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                connectWifiDialog = null;
            }
        });
    }

    /**
     * Clears the adapter's selection and redraws the old row. A selection of 3 becomes -1 and row
     * 3 is notified, while a previous -1 or an out-of-range position skips the notify. Does
     * nothing before an adapter exists.
     */
    @Override
    public void unSelectItem() {
        if (onlineMusicAdapter != null) {
            int pos = onlineMusicAdapter.selectedPosition;
            onlineMusicAdapter.selectedPosition = -1;
            if (pos >= 0 && pos < onlineMusicAdapter.getItemCount()) {
                onlineMusicAdapter.notifyItemChanged(pos);
            }
        }
    }

    public OnlineMusicAdapter getOnlineMusicAdapter() {
        return onlineMusicAdapter;
    }
}
