/*
 * Lets the user browse online music and pick a track to return to the calling screen. onCreate
 * builds the views, then a background thread loads favorite tracks and requests the remote group
 * list, and these fill a horizontal banner row whose first entry is always "Favorite". Tapping a
 * banner swaps a detail fragment into the container, while one shared MusicControllerView plays
 * the chosen track. The controller's callbacks keep favoriteMusicList, the favorite banner count
 * and the favorite fragment's rows in step. Picking "add" stores the track in the static musicRes,
 * sets result code 1 and finishes.
 */
package com.fentalix.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.localmusic.models.MusicLibraryModel;
import com.fentalix.onlinemusic.resources.MusicIconManager;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.MusicConverter;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.view.MusicControllerView;
import com.fentalix.onlinemusic.widgets.adapter.BannerRecyclerViewAdapter;
import com.fentalix.onlinemusic.widgets.adapter.MusicAdapter;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import app.ads.AdManager4;
import billing.BillingController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import utils.StatusBarUtil;
import utils.TaskExecutor;

/**
 * ONLINE MUSIC
 */
public class FindOnlineMusicActivity extends FragmentActivityTemplate {
    public final static String AUDIO_RES = "AUDIO_RES";
    /**
     * Set by onAddMusic just before finish. The caller reads the picked track and clip range from
     * here, because the result Intent carries no extras.
     */
    public static MusicRes musicRes;
    BannerRecyclerViewAdapter bannerRecyclerViewAdapter;
    /**
     * Created with the activity, so it posts to the main thread. Background callbacks route UI
     * work through it. onDestroy clears and nulls it, so every use checks for null first.
     */
    Handler handler = new Handler();
    TextView title;
    /**
     * Null until the asynchronous favorite load finishes. After that it holds only favorites whose
     * local path contains "onlineMusic".
     */
    List<Music> favoriteMusicList;

    public static Context context;
    private FrameLayout music_back;
    private OnlineMusicAdapter.OnlineMusicPlayListener onlineMusicPlayListener;//for playing view
    /**
     * Updated on each page selection and compared with the three index constants below.
     */
    public static int CurrentItem = 0;

    public static int CurrentItem_Featured = 0;
    public static int CurrentItem_Download = 1;
    public static int CurrentItem_Mymusic = 2;

    private ImageView add_music;
    MusicControllerView musicControllerView;

    /**
     * Assigned in onCreate so other classes can reach the live activity.
     */
    public static FindOnlineMusicActivity findOnlineMusicActivity;
    public static FindOnlineMusicActivity getInstance() {
        return findOnlineMusicActivity;
    }

    private List<String> titleList = new ArrayList<>();
    private OnlineMusicFragment hotOnlineFragment;

    private ViewPager music_vp;
    private TaskExecutor disposeTack;

    private MusicLibraryModel musicLibraryModel;
    MusicIconManager.MusicBanner favoriteBanner;
    //first element is favorite music
    List<MusicIconManager.MusicBanner> musicIcon = new ArrayList<>();
    MusicIconManager musicIconManager;
    NetWorkRequestUtil netWorkRequestUtil;
    /**
     * Set only when the group request fails. onResume runs it once and clears it, so the retry
     * happens the next time the activity returns to the foreground.
     */
    Runnable reConnectCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_onlline_music);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.online_music_main_bg));

        context = this;
        findOnlineMusicActivity = this;
        // Must exist before initView, which hands it to the controller view. initView must also
        // run before initWidget and initListener, which use the views it finds.
        disposeTack = new TaskExecutor();
        initView();
        initData();
        initWidget();
        initListener();

        //adView
        adView = findViewById(R.id.rl_ad);
        bannerAD = MusicConfig.MaxBannerAD;
        // VIP users get the ad container hidden and no ad request at all.
        if (!BillingController.initInstance(this.activity).isVipUser()) {
            loadMaxAD();
        } else {
            findViewById(R.id.rl_ad).setVisibility(View.GONE);
        }
    }


    private FrameLayout adView;
    private String bannerAD;

    /**
     * If AdManager4 has no instance, no ad loads and the container keeps its layout state. The
     * first showBanner callback fills the container through showAdInView, whose own callback hides
     * it. The second callback shows the container. Each visibility change is skipped once the
     * activity is destroyed, since these callbacks can arrive after teardown.
     */
    private void loadMaxAD() {
        AdManager4 adManager4 = AdManager4.getInstance();
        if (adManager4 != null) {
            adManager4.showBanner(adView, FindOnlineMusicActivity.this, () -> {
                adManager4.showAdInView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getColor(R.color.vlogu_ad_bg_color),
                        () -> {
                            if(!isDestroyed()) adView.setVisibility(View.GONE);
                        });

            }, () -> {
                if(!isDestroyed()) adView.setVisibility(View.VISIBLE);
            });
        }

    }

    private void initData() {
        // Titles are added in the order of CurrentItem_Featured, CurrentItem_Download and
        // CurrentItem_Mymusic (0, 1, 2).
        titleList.add(getResources().getString(R.string.featured));
        titleList.add(getResources().getString(R.string.downloaded));
        titleList.add(getResources().getString(R.string.my_music));
        //check favorite.
        musicLibraryModel = new MusicLibraryModel(this);

        //get icon Manager:
        musicIconManager = MusicIconManager.getMusicIconManagerInstance();
        netWorkRequestUtil = new NetWorkRequestUtil(getApplicationContext());

        // The Favorite banner is added before any network banners, so it always sits at index 0.
        // The notifyItemChanged(0) calls elsewhere rely on that position.
        new Thread(() -> {
            favoriteBanner = new MusicIconManager.MusicBanner();
            favoriteBanner.setId(0);
            favoriteBanner.setName("Favorite");
            musicIcon.add(favoriteBanner);

            musicLibraryModel.findFavoriteMusicListAsync(new MusicLibraryModel.OnMusicLoadedListener() {
                @Override
                public void onMusicLoaded(List<Music> musics) {

                    // Filters a copy, so the list handed to this callback is untouched. Non-null
                    // entries survive only if their local path contains "onlineMusic", and those
                    // that are kept get a fixed source.
                    List<Music> list = new ArrayList<>(musics);
                    Iterator<Music> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Music music = iterator.next();
                        if (music != null) {
                            if(!music.getLocalPath().contains("onlineMusic")) {
                                iterator.remove();
                            }
                            music.setSource("https://audionautix.com/");
                        }
                    }
                    favoriteMusicList = list;
                    //更新收藏音乐数量
                    Handler h = handler;
                    if (h == null) return;
                    h.post(() -> {
                        // Runs on the main thread. Only row 0 is refreshed, e.g. a count change
                        // from 3 to 4 redraws just the Favorite banner.
                        favoriteBanner.setCount(favoriteMusicList.size());
                        if (bannerRecyclerViewAdapter != null) {
                            bannerRecyclerViewAdapter.notifyItemChanged(0);
                        }
                    });
                }
            });
            // The callback is registered before connectNetWork is called, so the response always
            // has a receiver.
            netWorkRequestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
                @Override
                public void dataCallback(OnlineMusicManagerBean onlineMusicManagerBean) {
                    OnlineMusicGroupData onlineMusicGroupData = onlineMusicManagerBean.getOnlineMusicGroupData();
                    // If the group data is null, nothing is added and the row is not rebuilt.
                    // Otherwise every banner list is appended after Favorite in the manager's
                    // order.
                    if (onlineMusicGroupData != null) {
                        musicIconManager.setData(onlineMusicGroupData);
                        for (List<MusicIconManager.MusicBanner> banners : musicIconManager.getList()) {
                            musicIcon.addAll(banners);
                        }
                        refreshUI();
                    }
                }

                @Override
                public void onDataCallFailure() {
                    // Even on failure the row is built, showing only the Favorite banner. The
                    // retry is deferred to onResume through reConnectCallBack.
                    refreshUI();
                    reConnectCallBack = () -> {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                netWorkRequestUtil.connectNetWork(UrlService.musicHomeUrl, "GROUPS");
                            }
                        }).start();
                    };
                }
            });
            netWorkRequestUtil.connectNetWork(UrlService.musicHomeUrl, "GROUPS");
        }).start();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        add_music = findViewById(R.id.add_music);
        music_back = findViewById(R.id.music_back);
        title = findViewById(R.id.tv_title);
        music_vp = findViewById(R.id.music_vp);

        musicControllerView = findViewById(R.id.music_controller_view);
        // The controller view gets the activity and the shared task executor, which play() also
        // uses to run playback off the main thread.
        musicControllerView.setActivity(activity);
        musicControllerView.setDisposeTack(disposeTack);
        musicControllerView.showListenerText();
    }


    private void initWidget() {
        // 热门单曲
        hotOnlineFragment = new OnlineMusicFragment();
        Bundle hotMusicBundle = new Bundle();
        hotMusicBundle.putString(OnlineMusicFragment.DETAILS_NAME_KEY, "hot_music");
        hotMusicBundle.putInt(OnlineMusicFragment.DETAILS_ID_KEY, 0);
        hotOnlineFragment.setArguments(hotMusicBundle);
        music_vp.setOffscreenPageLimit(2);
        // The pager always holds one page, the "hot_music" fragment with id 0. getPageTitle
        // therefore only reads titleList[0].
        music_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {//根据标签返回相应的页面,只有一个页面
                return hotOnlineFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        });
        music_vp.setCurrentItem(0);
        music_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected index is stored in the static CurrentItem. selectTap then stops the
                // hot fragment only when the index equals CurrentItem_Download.
                CurrentItem = position;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 200);
                }
                selectTap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {

        // Adapter items are converted to Music and routed through play(), which applies the
        // foreground and favorite checks.
        onlineMusicPlayListener = o -> play(MusicConverter.convertToMusic(o));

        musicControllerView.setOnClickListener(v -> {
        });

        // The controller prefers the adapter of a detail fragment in the container. Otherwise it
        // falls back to the hot fragment's adapter, or null if that fragment is absent.
        musicControllerView.setGetMusicControllerListener(() -> {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            if(fragment instanceof OnlineMusicFragment) {
                return ((OnlineMusicFragment) fragment).getOnlineMusicAdapter();
            } else {
                return hotOnlineFragment != null ? hotOnlineFragment.getOnlineMusicAdapter(): null;
            }
        });

        musicControllerView.setListener(new MusicControllerView.MusicListener() {
            @Override
            public void cancelFavoriteMusic(Music music) {
                //cancel favorite music
                musicLibraryModel.cancelFavoriteMusicAsync(music);
                // The index is found by equals before removal and then reused as a row index in
                // the favorite fragment. This assumes that fragment lists favorites in the same
                // order. Example: cancelling the third favorite removes row 2 and notifies removal
                // at 2. If the track is not in the list (index -1), only the database cancel
                // happens.
                int index = favoriteMusicList.indexOf(music);
                if(index >= 0) {
                    favoriteMusicList.remove(music);
                    favoriteBanner.setCount(favoriteMusicList.size());
                    if (bannerRecyclerViewAdapter != null) {
                        bannerRecyclerViewAdapter.notifyItemChanged(0);
                    }
                    Fragment fragment = getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_container);
                    if (fragment instanceof OnlineFavoriteFragment) {
                        MusicAdapter adapter = ((OnlineFavoriteFragment) fragment).getAdapter();
                        if(adapter.getItemCount() > index) {
                            List<Music> list = adapter.getMusicList();
                            if (list.size() > index) {
                                list.remove(index);
                            }
                            adapter.notifyItemRemoved(index);
                        }
                        // Playback is paused and the controller hidden only when the favorite
                        // fragment is showing, because the cancelled track's row has just gone.
                        musicControllerView.pauseMusic();
                        musicControllerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void favoriteMusic(Music music) {
                // The favorite is appended at the end and the banner count goes up by one, e.g.
                // from 4 to 5. The stored insert runs asynchronously.
                musicLibraryModel.insertFavoriteMusicAsync(music);
                favoriteMusicList.add(music);
                favoriteBanner.setCount(favoriteMusicList.size());
                if (bannerRecyclerViewAdapter != null) {
                    bannerRecyclerViewAdapter.notifyItemChanged(0);
                }
            }

            @Override
            public void onAddMusic(Music music) {
                MusicRes musicRes = new MusicRes();
                musicRes.setMusicName(music.getTitle());
                musicRes.setMusicNativePath(music.getLocalPath());
                musicRes.setMusicAuthor(music.getArtist());
                // A clip time of -1 means unset. Start then falls back to 0 and end to the full
                // duration, so a 180000-long track with no clip gives the range 0 to 180000.
                musicRes.setStartTime(music.getClipStartTime() != -1 ? music.getClipStartTime() : 0);
                musicRes.setEndTime(music.getClipEndTime() != -1? music.getClipEndTime() : music.getDuration());

                FindOnlineMusicActivity.musicRes = musicRes;
                //传递数据
                Intent intent = new Intent();
                // The Intent is empty, so callers must read the static musicRes. stop() after
                // finish() still works, because finish only schedules teardown.
                setResult(1, intent);
                //结束当前活动
                finish();
                musicControllerView.stop();
            }
        });

        music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toBack returns true only when the container is empty. The first tap removes a
                // detail fragment and the next tap closes the activity.
                if(toBack())
                    finish();
            }
        });
    }


    /**
     * Returns null until the favorites have loaded.
     */
    public List<Music> getFavoriteMusicList() {
        return favoriteMusicList;
    }

    /**
     * May be called from the network thread, so all view work is posted. Each call builds a new
     * adapter over the shared musicIcon list and re-attaches the banner listener.
     */
    final void refreshUI() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView recyclerView = findViewById(R.id.music_icon_rv);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(musicIcon);
                    bannerRecyclerViewAdapter.setBannerListener((name, id) -> {
                        Fragment fragment;
                        // The name "Favorite" opens the favorite fragment. Any other banner opens
                        // a detail fragment that receives the banner name and id as arguments.
                        if("Favorite".equals(name)) {
                            fragment = new OnlineFavoriteFragment();
                        } else {
                            fragment = new OnlineMusicFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(OnlineMusicFragment.DETAILS_NAME_KEY, name);
                            bundle.putInt(OnlineMusicFragment.DETAILS_ID_KEY, id);
                            fragment.setArguments(bundle);
                        }
                        unSelectMusic();
                        // The row is unselected first, and the fragment swap, title change and
                        // controller hide follow 100 after that.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out
                                        )
                                        .replace(R.id.fragment_container, fragment)
                                        .commit();
                                title.setText(name);
                                musicControllerView.pauseMusic();
                                musicControllerView.setVisibility(View.GONE);
                            }
                        }, 100);
                    });
                    recyclerView.setAdapter(bannerRecyclerViewAdapter);
                    RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                    recyclerView.setItemAnimator(animator);
                }
            });
        }
    }

    /**
     * Only the download index has an effect: it stops the hot fragment's playback.
     */
    private void selectTap(int position) {
        if (position == CurrentItem_Featured) {
            //featured
        } else if (position == CurrentItem_Download) {
            if (hotOnlineFragment != null) {
                hotOnlineFragment.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and released, both banner lists are cleared, and pending posts are
        // dropped. The handler is nulled so late background callbacks skip UI work, and then
        // network work is stopped.
        if (musicControllerView != null) {
            musicControllerView.stop();
            musicControllerView.release();
        }
        musicIconManager.listClear();
        musicIcon.clear();
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (netWorkRequestUtil != null) {
            netWorkRequestUtil.stop();
        }
    }

    @Override
    protected boolean onMyBackPressedHandle() {
        if(musicControllerView != null && musicControllerView.isPlaying()) {
            musicControllerView.pauseMusic();
        } else if(musicControllerView != null && musicControllerView.getVisibility() == View.VISIBLE) {
            musicControllerView.setVisibility(View.GONE);
            unSelectMusic();
        } else {
            return toBack();
        }
        return false;
    }

    private boolean toBack() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Removing the detail fragment restores the "music" title and hides the controller, so
        // back does not leave a player for a list that is gone.
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    )
                    .remove(fragment)
                    .commit();
            title.setText(R.string.music);
            musicControllerView.pauseMusic();
            musicControllerView.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }


    /**
     * False from onPause until onResume. play() ignores requests while it is false, so audio
     * cannot start in the background.
     */
    private boolean isShowActivity;
    @Override
    protected void onPause() {
        super.onPause();
        if (musicControllerView != null) {
            musicControllerView.pauseMusic();
        }
        isShowActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reConnectCallBack != null) {
            // Runs the pending retry once and clears it, so later resumes do not repeat the
            // request.
            reConnectCallBack.run();
            reConnectCallBack = null;
        }
        if(musicControllerView != null) {
            musicControllerView.updateMusicLockState();
        }
        isShowActivity = true;
    }

    public MusicControllerView getMusicControllerView() {
        return musicControllerView;
    }

    public OnlineMusicAdapter.OnlineMusicPlayListener getOnlineMusicPlayListener() {
        return onlineMusicPlayListener;
    }

    public void play(Music music) {
        // Requests are dropped while paused or destroyed. Null music does nothing.
        if (!isShowActivity || isDestroyed()) {
            return;
        }
        if (music != null) {
            musicControllerView.setVisibility(View.VISIBLE);
            disposeTack.execute(() -> {
                // Copies the favorite flag from any favorite with the same local path, so a track
                // opened from a group list shows as favorited. The loop stops early if the list is
                // still null.
                for(int i=0; favoriteMusicList != null && i<favoriteMusicList.size(); i++) {
                    Music m = favoriteMusicList.get(i);
                    if(m.getLocalPath().equals(music.getLocalPath())) {
                        music.setFavorite(m.isFavorite());
                    }
                }
                musicControllerView.playMusic(music);
            });
        }
    }

    public void unSelectMusic() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Uses the container fragment when it implements UnSelectFun. Otherwise, including when
        // the container is empty, it falls back to the hot fragment.
        if (fragment instanceof UnSelectFun) {
            ((UnSelectFun) fragment).unSelectItem();
        } else {
            hotOnlineFragment.unSelectItem();
        }
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout statusBar = findViewById(R.id.status_bar);
        statusBar.setVisibility(View.VISIBLE);
        // Top padding equals the status bar height, so content starts below the system bar.
        statusBar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    private boolean isKITKAT() {
        return false;
    }

    public void updateFavoriteLicenses() {
        // Returns early until the favorites and the hot fragment's music manager are both ready.
        if(favoriteMusicList == null || hotOnlineFragment == null
                || hotOnlineFragment.getMusicManager() == null)
            return;
        OnlineJsonManage musicManager = hotOnlineFragment.getMusicManager();
        for(Music music : favoriteMusicList) {
            // Favorites with no local match in the manager keep their current source and license
            // fields.
            MusicRes res = musicManager.getResFromLocal(music.getLocalPath());
            if(res != null) {
                music.setSource(res.getSource());
                music.setLicense(res.getLicense());
                music.setLicenseUrl(res.getLicenseUrl());
            }
        }
    }
}
