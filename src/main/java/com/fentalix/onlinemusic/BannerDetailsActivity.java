/*
 * Activity that lists the tracks of one music category and lets the user trim and pick one.
 * getBannerDetailsInstance passes the title and int id as extras. onCreate binds the views and
 * starts the loading animation. initData reads the extras and requests the tracks on a background
 * thread. The adapter and listener are built around the still-empty list. A successful response
 * appends tracks and posts to the main-thread handler, which hides the loading view and refreshes
 * the adapter; a failure shows the no-internet view. Picking a track stores a clone statically,
 * posts an EventBus event and closes FindOnlineMusicActivity and this activity.
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.MusicUse;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.utils.ToastUtil;
import com.fentalix.onlinemusic.view.DYLoadingView;
import com.fentalix.onlinemusic.widgets.FlowTipsDialog;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import utils.StatusBarUtil;
import utils.TaskExecutor;

public class BannerDetailsActivity extends FragmentActivityTemplate {

    /**
     * Extra keys shared by getBannerDetailsInstance, which writes them, and initData, which reads
     * them.
     */
    public static String detailsName = "detailsName";
    public static String detailsId = "detailsId";
    private RecyclerView details_rv;
    private FrameLayout music_back;
    private TextView title;
    String pageTitle;
    /**
     * Created with the activity on the main thread; results and failure views are posted here, and
     * onDestroy sets it to null, which the failure callback checks.
     */
    Handler handler = new Handler();
    OnlineMusicAdapter onlineMusicAdapter;
    OnlineJsonManage onlineMusicManager;
    private LockLinearLayoutManager layoutManager;
    private NetWorkRequestUtil netWorkRequestUtil;
    private DYLoadingView loading;
    LinearLayout no_internet;
    private LinearLayout loading_linear;
    private FlowTipsDialog exitDialog;
    private ImageView add_music;
    /**
     * Shared with every OnlineJsonManage built here; it grows by addAll on each successful
     * response.
     */
    List<OnlineMusicData.DataBean> tracksBeans = new ArrayList<>();
    private OkHttpClient httpClient;
    private TaskExecutor disposeTack;
    /**
     * Category id from the intent, 0 when the extra is absent.
     */
    private int pageId;
    private OnlineMusicGroupData musicData;
    private Gson gson;
    private String TAG = "BannerDetailsActivity";



    /**
     * 详情界面
     *
     * @param context
     * @param title
     * @param id
     */
    public static void getBannerDetailsInstance(Context context, String title,int id) {
        Intent intent = new Intent(context, BannerDetailsActivity.class);
        intent.putExtra(detailsName, title);
        intent.putExtra(detailsId,id);
        context.startActivity(intent);
    }


    /**
     * onCreate calls this after initData has started the request; runnables posted to handler only
     * run after onCreate returns, so the adapter exists by then.
     */
    private void initAdapter() {
        onlineMusicManager = new OnlineJsonManage(tracksBeans, pageTitle);
        layoutManager = new LockLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        details_rv.setLayoutManager(layoutManager);
        onlineMusicAdapter = new OnlineMusicAdapter(this, layoutManager, onlineMusicManager);
        details_rv.setAdapter(onlineMusicAdapter);
        details_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initData() {
        Intent intent = getIntent();
        // Read first because every OnlineJsonManage receives pageTitle; title must already be
        // bound by initView for the next line.
        pageTitle = intent.getStringExtra(detailsName);
        pageId = intent.getIntExtra(detailsId, 0);
        //设置标题
        title.setText(pageTitle);

        netWorkRequestUtil = new NetWorkRequestUtil(this);
        // The request is started on a new thread, so the callbacks can run off the main thread;
        // both paths post their view work to handler.
        new Thread(()->{
                    // The URL is musicItemUrl with the int id appended, e.g. id 12 gives a URL
                    // ending in 12.
                    netWorkRequestUtil.connectNetWork(UrlService.musicItemUrl + this.pageId,null);
                    netWorkRequestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
                        @Override
                        public void dataCallback(OnlineMusicManagerBean onlineMusicManagerBean) {
                            OnlineMusicData onlineMusicData= onlineMusicManagerBean.getOnlineMusicData();
                            // A null payload is ignored, so the loading animation keeps running
                            // and no error view appears.
                            if (onlineMusicData!=null){
                                tracksBeans.addAll(onlineMusicData.getData());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hides the loading area before the list is rebuilt, on
                                        // the main thread through handler.
                                        loadStop();
                                        onlineMusicManager = new OnlineJsonManage(tracksBeans, pageTitle);
                                        if (onlineMusicAdapter != null) {
                                            onlineMusicAdapter.refresh(onlineMusicManager);
                                        } else {
                                            initAdapter();
                                        }
                                    }
                                });

                            }
                        }

                        @Override
                        public void onDataCallFailure() {
                            Log.i(TAG, "onErrorResponse: ");
                            // handler is null after onDestroy, so a late failure updates no views.
                            if (handler != null) {
                                handler.post(() -> no_internet.setVisibility(View.VISIBLE));
                            }
                        }
                    });
                }
        ).start();
    }

    private void initListener() {
        onlineMusicAdapter.setListener(new OnlineMusicAdapter.onlineMusicListener() {
            @Override
            public void useMusic(MusicRes musicRes, long startTime, long endTime) {
                // Copies the trim range onto the track; the total time is set to the end time.
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);
                try {
                    // Passed on through a static field; if cloning fails the old value remains,
                    // while the event is still posted and the activities are still closed.
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Tells subscribers of the default EventBus that a track was chosen. Then it
                // closes FindOnlineMusicActivity through its static instance when one is set, and
                // finally this activity.
                EventBus.getDefault().post(new MusicUse());
                if (FindOnlineMusicActivity.findOnlineMusicActivity!=null){
                    FindOnlineMusicActivity.findOnlineMusicActivity.finish();
                }
                finish();
            }

            @Override
            public void copy(MusicRes musicRes) {
                // Any exception while setting the clip shows a failure toast and returns early, so
                // the success toast appears only after the clip is set.
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip text is the track name followed by fixed source and musician lines.
                    ClipData clipData = ClipData.newPlainText("online", "Music:" + musicRes.getMusicName() + "\nSource:Audionautix.com\nMusician:Jason Shaw");
                    clipboardManager.setPrimaryClip(clipData);
                } catch (Exception e) {
                    new ToastUtil(BannerDetailsActivity.this, R.layout.copy_success_toast, getString(R.string.app_name) + "：Copy fail！").show();
                    return;
                }

                new ToastUtil(BannerDetailsActivity.this, R.layout.copy_success_toast, getString(R.string.app_name) + "：Copy success！").show();
            }

            @Override
            public void rightThumb() {
                // Thumb callbacks lock list scrolling while a thumb is handled; scroll() unlocks
                // it.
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

    private void initView() {
        add_music = findViewById(R.id.add_music);
        music_back = findViewById(R.id.music_back);
        title = findViewById(R.id.title);
        details_rv = findViewById(R.id.details_rv);
        music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        no_internet = findViewById(R.id.no_internet);
        loading_linear = findViewById(R.id.loading_linear);
        loading = findViewById(R.id.loading);
        // The animation runs from the moment the views are bound until loadStop hides
        // loading_linear once data arrives.
        loading.start(); 

    }

    /**
     * Called only from the posted success runnable, so it always runs on the main thread.
     */
    final void loadStop(){
        loading_linear.setVisibility(View.GONE);
        if (loading!=null){
            loading.stop();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_details);
        disposeTack = new TaskExecutor();
        // initView must precede initData, which sets the title. initAdapter must precede
        // initListener, which sets the listener on the adapter.
        initView();
        initData();
        initAdapter();
        initListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending posts so no runnable touches views after destruction. It then nulls the
        // handler for the failure callback's check and stops the request.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (netWorkRequestUtil!=null){
            netWorkRequestUtil.stop();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        // Shows the status bar placeholder and pads its top by the status bar height, so the
        // content starts below the system bar.
        FrameLayout imageView = findViewById(R.id.status_bar);
        imageView.setVisibility(View.VISIBLE);
        imageView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected boolean onMyBackPressedHandle() {
        return true;
    }

}
