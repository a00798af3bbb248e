/*
 * Lists audio found on the device through MusicLibraryModel and lets the user browse it as all
 * songs, favorites, recordings or folders, search it by name, preview a track in
 * MusicControllerView, and pass a chosen track back to FindOnlineMusicActivity. Every query runs
 * asynchronously in MusicLibraryModel, and its callback uses runOnUiThread before it replaces an
 * adapter's list. The flags isCollect, isRecording and isFolder, together with folderName, record
 * which view is active, and onResume re-runs the matching query through findMusic. A chosen track,
 * whether from the controller's add action or from the system picker, is stored as a MusicRes in
 * the static FindOnlineMusicActivity.musicRes; the activity then sets result code 1 and finishes.
 */
package com.fentalix.onlinemusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.localmusic.GridSpacingItemDecoration;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.localmusic.models.MusicLibraryModel;
import com.fentalix.onlinemusic.view.MusicControllerView;
import com.fentalix.onlinemusic.widgets.adapter.FolderAdapter;
import com.fentalix.onlinemusic.widgets.adapter.MusicAdapter;

import billing.BillingController;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.AdManager4;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import utils.TaskExecutor;
import utils.StatusBarUtil;
import utils.DensityUtil;

/**
 * 本地音乐界面
 */
public class LocalMusicActivity extends FragmentActivityTemplate {

    /**
     * musicList shows songs as a vertical list and musicFolderList shows folders as a three-column
     * grid; setVisibleState decides which of the two is visible.
     */
    private RecyclerView musicList, musicFolderList;

    /**
     * Adapter for the main song list. Its selectedPosition field is read and reset from this class
     * to keep the highlighted row in step with the track the controller is playing.
     */
    MusicAdapter musicAdapter;
    private FolderAdapter folderAdapter;

    /**
     * Search results use their own RecyclerView and adapter, so a search never replaces the
     * contents of the main list. While selectLayout is hidden, the controller is given this
     * adapter instead of musicAdapter.
     */
    private RecyclerView searchMusicList;
    private MusicAdapter searchMusicAdapter;

    /**
     * Runs every query and every favorite insert or cancel. It is created in initData, so each
     * listener that uses it depends on onCreate having finished.
     */
    MusicLibraryModel musicLibraryModel;
    private InputMethodManager inputMethodManager;
    private View back;
    private FrameLayout adView;
    private String bannerAD;

    //歌单&&录音&&系统按钮
    private ImageView collectImg, recordingImg, folderImg, systemImg;
    /**
     * Each tab click clears the other two flags before it sets its own, so at most one of
     * isCollect, isRecording and isFolder is true after a tab click; findMusic reads them on every
     * resume.
     */
    boolean isCollect;
    private boolean isRecording, isFolder;
    private View collect, recording, folder, system, listTitle;
    private TextView listTitleTV;
    private ImageView albumsDown;
    // 搜索界面布局
    private View searchMusicLayout, selectLayout;
    private View clearBtn, cancel;
    private EditText editText;
    // 音乐播放控制界面
    MusicControllerView musicControllerView;
    /**
     * True between onResume and onPause; play does nothing while it is false.
     */
    private boolean isShowActivity;
    /**
     * Name of the folder whose songs are shown. findMusic uses it to reopen that folder on resume,
     * and a click on the list title sets it back to null when returning to the folder grid.
     */
    private String folderName;
    /**
     * Both linear layout managers are kept as fields so the matching list can be scrolled back to
     * the top when new results arrive.
     */
    private LinearLayoutManager musicListLayoutManager;
    private LinearLayoutManager searchMusicListLayoutManager;
    // 异步操作辅助类
    private TaskExecutor disposeTack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.online_music_main_bg));
        // The order matters: initView looks up the views, initData creates the adapters and
        // attaches them to those views, and initListener registers callbacks on both.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        musicList = findViewById(R.id.music_list);
        musicFolderList = findViewById(R.id.folder_list);
        back = findViewById(R.id.img_back);
        adView = findViewById(R.id.rl_ad);
        listTitle = findViewById(R.id.list_title);
        listTitleTV = findViewById(R.id.list_title_tv);

        editText = findViewById(R.id.edit_text);
        // The search field starts unfocusable, so it takes no focus or keyboard until tapped. The
        // click listener then enables focus, and that focus change switches the screen into search
        // mode.
        editText.setTextColor(Color.parseColor("#FFFFFF"));
        editText.setFocusable(false);
        clearBtn = findViewById(R.id.clear_btn);
        cancel = findViewById(R.id.cancel);

        collect = findViewById(R.id.collect);
        recording = findViewById(R.id.recording);
        folder = findViewById(R.id.folder);
        system = findViewById(R.id.system);
        collectImg = findViewById(R.id.collect_img);
        recordingImg = findViewById(R.id.recording_img);
        folderImg = findViewById(R.id.folder_img);
        systemImg = findViewById(R.id.system_img);
        albumsDown = findViewById(R.id.albums_down);

        searchMusicLayout = findViewById(R.id.search_music_layout);
        searchMusicList = findViewById(R.id.search_music_list);

        selectLayout = findViewById(R.id.select_layout);

        musicControllerView = findViewById(R.id.music_controller_view);
        // The controller gets this activity and the same TaskExecutor that play later uses, so
        // both share one executor.
        musicControllerView.setActivity(this);
        disposeTack = new TaskExecutor();
        musicControllerView.setDisposeTack(disposeTack);

        // Change animations are turned off on all three lists, so notifyItemChanged for a
        // selection highlight rebinds the row in place without the default cross-fade.
        DefaultItemAnimator itemAnimatorMusicList = new DefaultItemAnimator();
        itemAnimatorMusicList.setSupportsChangeAnimations(false);
        musicList.setItemAnimator(itemAnimatorMusicList);

        DefaultItemAnimator itemAnimatorMusicFolderList = new DefaultItemAnimator();
        itemAnimatorMusicFolderList.setSupportsChangeAnimations(false);
        musicFolderList.setItemAnimator(itemAnimatorMusicFolderList);

        DefaultItemAnimator itemAnimatorSearchMusicList = new DefaultItemAnimator();
        itemAnimatorSearchMusicList.setSupportsChangeAnimations(false);
        searchMusicList.setItemAnimator(itemAnimatorSearchMusicList);
    }

    private void initData() {
        musicLibraryModel = new MusicLibraryModel(this);

        musicAdapter = new MusicAdapter();
        searchMusicAdapter = new MusicAdapter();

        // 为音乐列表设置布局管理器
        musicListLayoutManager = new LinearLayoutManager(this);
        // This layout manager is the one scrollToTop scrolls.
        setupRecyclerView(musicList, musicAdapter, musicListLayoutManager);

        folderAdapter = new FolderAdapter();

        // 为音乐文件夹列表设置布局管理器
        // 音乐文件夹列表类似于九宫格，一行有三列数据
        setupRecyclerView(musicFolderList, folderAdapter, new GridLayoutManager(this, 3));
        // 为音乐文件夹列表添加间隔
        musicFolderList.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(this, 20f)));

        // 为搜索到的音乐列表设置布局管理器
        searchMusicListLayoutManager = new LinearLayoutManager(this);
        setupRecyclerView(searchMusicList, searchMusicAdapter, searchMusicListLayoutManager);

        // 输入法管理器
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAD = MusicConfig.MaxBannerAD;

        // Users for whom isVipUser returns false get a banner through loadAD; for other users the
        // ad container, the same view as adView, is hidden.
        if (!BillingController.initInstance(this).isVipUser()) {
            loadAD();
        } else {
            findViewById(R.id.rl_ad).setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // 获取播放状态
        musicAdapter.setGetPlayStatusListener(() -> musicControllerView.isPlaying());
        // Both adapters read the controller's live play state through this callback instead of
        // keeping their own copy.
        searchMusicAdapter.setGetPlayStatusListener(() -> musicControllerView.isPlaying());
        // 阻断事件
        musicControllerView.setOnClickListener(view -> {
        });
        // The activity finishes first and playback is stopped second, within the same click.
        back.setOnClickListener(v -> {
            finish();
            musicControllerView.stop();
        });

        // 取消
        cancel.setOnClickListener(view -> {
            // Cancel leaves search mode: the tab area comes back, while the results area and the
            // cancel button are hidden.
            selectLayout.setVisibility(View.VISIBLE);
            searchMusicLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            // 让editText失去焦点
            editText.setFocusable(false);
            // Focusability is turned off before focus is cleared. A later touch then cannot
            // refocus the field on its own, and only the click listener enables it again.
            editText.setFocusableInTouchMode(false);
            editText.requestFocus();
            editText.clearFocus();
            // 清空输入内容
            editText.getText().clear();
            // The tab views are first deselected and then restored from their flags by
            // setSelectedState, so the tab that was active before the search is highlighted again.
            collect.setSelected(false);
            recording.setSelected(false);
            folder.setSelected(false);
            // 隐藏输入法
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            setSelectedState(folder, folderImg, isFolder);
            setSelectedState(collect, collectImg, isCollect);
            setSelectedState(recording, recordingImg, isRecording);
            // A track may have been played from the search results, so the highlighted row of the
            // main list is recomputed from the controller's playing track using Music.equals. For
            // example, if selectedPosition was 2 and the playing track is at index 5, the position
            // becomes 5 and rows 2 and 5 are refreshed. If the track is not in the list, the
            // position becomes -1 and only row 2 is refreshed.
            Music playingMusic = musicControllerView != null ? musicControllerView.getPlayingMusic() : null;
            List<Music> musicList = musicAdapter.getMusicList();
            if (musicList != null) {
                // 顶层列表位置
                int selectedPosition = musicAdapter.selectedPosition;
                // 正在播放的音乐在列表中的位置
                int searchListPosition = -1;
                for (int i = 0; i < musicList.size(); i++) {
                    if (musicList.get(i).equals(playingMusic)) {
                        searchListPosition = i;
                        break;
                    }
                }
                // When the position is unchanged nothing is refreshed, and a -1 on either side is
                // never passed to notifyItemChanged.
                if (selectedPosition != searchListPosition) {
                    musicAdapter.selectedPosition = searchListPosition;
                    if (selectedPosition != -1) {
                        musicAdapter.notifyItemChanged(selectedPosition);
                    }
                    if (searchListPosition != -1) {
                        musicAdapter.notifyItemChanged(searchListPosition);
                    }
                }
            }
        });

        // 搜索栏的文本监听器,根据文本的变化来对结果进行刷新
        editText.addTextChangedListener(new TextWatcher() {

            // Holds the text length from before each edit. onTextChanged compares it with the new
            // length, so only edits that change the length pause playback; replacing one character
            // with another does not.
            int textLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                this.textLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (textLength != charSequence.length()) {
                    musicControllerView.pauseMusic();
                }
                // Each edit with non-empty text starts a new asynchronous search by name, and an
                // empty field simply clears the results.
                if (!TextUtils.isEmpty(charSequence)) {
                    findMusicByName(charSequence.toString());
                } else {
                    searchMusicAdapter.clearMusicList();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field has text.
                if (editable.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });

        // 调出输入法，并且让editText获取焦点
        editText.setOnClickListener(view -> {
            // Enabling focus and requesting it here fires the focus listener, which switches the
            // layout to search mode; the keyboard is then shown for the field.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // 显示输入法
            inputMethodManager.showSoftInput(editText, 0);
        });

        // 搜索栏的输入法搜索动作监听器
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search action runs the same search as typing and consumes the event
            // by returning true. Every other action returns false, so default handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                // 隐藏输入法
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        // 搜索栏的焦点监听器，根据焦点情况来控制列表的显示
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus is handled. The tab area is hidden, the results area and cancel
            // button are shown, and old results are cleared so a previous search's list does not
            // reappear.
            if (hasFocus) {
                // 暂停播放音乐
                if (musicControllerView != null) {
                    musicControllerView.pauseMusic();
                }
                selectLayout.setVisibility(View.GONE);
                searchMusicLayout.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                searchMusicAdapter.clearMusicList();
            }
        });

        // 清空搜索框文本
        clearBtn.setOnClickListener(v -> {
            // Clearing the text also reaches the TextWatcher, which sees empty text and clears the
            // results as well.
            editText.getText().clear();
            searchMusicAdapter.clearMusicList();
            if (musicControllerView != null) {
                musicControllerView.pauseMusic();
            }
        });

        // 显示歌单列表
        collect.setOnClickListener(view -> {
            // The tab toggles. A click on an already selected collect tab deselects it,
            // ifNoNeedFindAllMusic then finds no tab selected, loads all music and returns false,
            // and so the title falls back to the "all" label with isCollect false.
            isRecording = false;
            isFolder = false;
            setSelectedState(collect, collectImg, !collectImg.isSelected());
            setSelectedState(recording, recordingImg, false);
            setSelectedState(folder, folderImg, false);
            setVisibleState(View.VISIBLE, View.GONE, View.GONE);
            listTitleTV.setText(getText(R.string.collect));
            if (ifNoNeedFindAllMusic()) {
                findFavoriteMusicList();
                isCollect = true;
            } else {
                listTitleTV.setText(getText(R.string.all));
                isCollect = false;
            }
            hideMusicControllerView();
        });

        // 显示录音列表
        recording.setOnClickListener(view -> {
            // Same toggle pattern for recordings. The progress dialog opened here is dismissed by
            // the callback in findLocalRecordings.
            isCollect = false;
            isFolder = false;
            setSelectedState(recording, recordingImg, !recordingImg.isSelected());
            setSelectedState(collect, collectImg, false);
            setSelectedState(folder, folderImg, false);
            setVisibleState(View.VISIBLE, View.GONE, View.GONE);
            listTitleTV.setText(getText(R.string.recording));
            if (ifNoNeedFindAllMusic()) {
                showProcessDialog();
                findLocalRecordings();
                isRecording = true;
            } else {
                listTitleTV.setText(getText(R.string.all));
                isRecording = false;
            }
            hideMusicControllerView();
        });

        // 显示音乐文件夹列表
        folder.setOnClickListener(view -> {
            // Selecting the folder tab shows the grid with the arrow rotated to 180. Toggling it
            // off switches back to the song list, which ifNoNeedFindAllMusic has just refilled
            // with all music.
            isCollect = false;
            isRecording = false;
            setSelectedState(folder, folderImg, !folderImg.isSelected());
            setSelectedState(collect, collectImg, false);
            setSelectedState(recording, recordingImg, false);
            setVisibleState(View.GONE, View.VISIBLE, View.VISIBLE);
            listTitleTV.setText(getText(R.string.folder));
            albumsDown.setRotation(180);
            if (ifNoNeedFindAllMusic()) {
                findMusicFolders();
                isFolder = true;
            } else {
                setVisibleState(View.VISIBLE, View.GONE, View.GONE);
                listTitleTV.setText(getText(R.string.all));
                isFolder = false;
            }
            hideMusicControllerView();
        });

        // 跳转到系统界面
        system.setOnClickListener(view -> {
            hideMusicControllerView();
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LocalMusicActivity.this, "Please install a File Manager！", Toast.LENGTH_SHORT).show();
            }
        });

        // 实现了MusicLocalListener，可以收到music被收藏和播放的通知
        musicAdapter.setListener(new MusicAdapter.MusicLocalListener() {
            // Rows in the main list start playback through play, while favoriting and unfavoriting
            // go straight to the model's async calls.
            @Override
            public void playMusic(Music localMusic) {
                play(localMusic);
            }

            @Override
            public void favoriteMusic(Music localMusic) {
                musicLibraryModel.insertFavoriteMusicAsync(localMusic);
            }

            @Override
            public void cancelFavoriteMusic(Music localMusic) {
                musicLibraryModel.cancelFavoriteMusicAsync(localMusic);
            }
        });

        // 实现了MusicLocalListener，可以收到music被收藏和播放的通知
        searchMusicAdapter.setListener(new MusicAdapter.MusicLocalListener() {
            @Override
            public void playMusic(Music localMusic) {
                // The keyboard is hidden before playback starts, since the user is tapping a
                // search result while it may be open.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                play(localMusic);
            }

            @Override
            public void favoriteMusic(Music localMusic) {
                musicLibraryModel.insertFavoriteMusicAsync(localMusic);
            }

            @Override
            public void cancelFavoriteMusic(Music localMusic) {
                musicLibraryModel.cancelFavoriteMusicAsync(localMusic);
            }
        });

        // 实现了FolderListener，可以收到folder被点击的通知
        folderAdapter.setFolderListener(name -> {
            // The folder name is kept so that findMusic can reopen the same folder on resume. The
            // song list replaces the grid but keeps the arrow visible, and the arrow rotates to
            // 360 here against 180 while the grid is shown.
            folderName = name;
            setVisibleState(View.VISIBLE, View.GONE, View.VISIBLE);
            listTitleTV.setText(name);
            albumsDown.setRotation(360);
            findMusicByFolder(name);
        });

        // listTitle点击监听器
        listTitle.setOnClickListener(v -> {
            // Any title other than the folder label, such as a folder's name or the collect,
            // recording or all labels, switches the view back to the folder grid. The flags and
            // tab states are left as they were.
            if (!getString(R.string.folder).contentEquals(listTitleTV.getText())) {
                albumsDown.setRotation(180);
                listTitleTV.setText(getString(R.string.folder));
                setVisibleState(View.GONE, View.VISIBLE, View.VISIBLE);
                findMusicFolders();
                hideMusicControllerView();
                // 将folderName置空
                folderName = null;
            }
        });

        // 实现了MusicListener，在MusicControllerView里面调用
        musicControllerView.setListener(new MusicControllerView.MusicListener() {
            @Override
            public void favoriteMusic(Music localMusic) {
                // The controller's favorite toggles use the same model calls as the list rows.
                musicLibraryModel.insertFavoriteMusicAsync(localMusic);
            }

            @Override
            public void cancelFavoriteMusic(Music localMusic) {
                // While the favorites list is shown, an unfavorited track is removed from the
                // adapter directly instead of re-querying the model. indexOf returns -1 for a
                // missing track, and the bounds check skips it; the controller is hidden 200 ms
                // after a removal.
                musicLibraryModel.cancelFavoriteMusicAsync(localMusic);
                // 删除当前歌单列表中的音乐
                if (isCollect) {
                    int index = musicAdapter.getMusicList().indexOf(localMusic);
                    if (index >= 0 && index < musicAdapter.getItemCount()) {
                        musicAdapter.getMusicList().remove(index);
                        musicAdapter.notifyItemRemoved(index);
                        musicControllerView.postDelayed(() -> hideMusicControllerView(), 200);
                    }
                }
            }

            @Override
            public void onAddMusic(Music localMusic) {
                // Copies the track into a MusicRes for the caller. A clip start or end of -1 means
                // no clip bound, so it becomes 0 or the full duration. For example, start -1 and
                // end -1 with duration D give the range 0 to D.
                MusicRes musicRes = new MusicRes();
                musicRes.setMusicName(localMusic.getTitle());
                musicRes.setMusicNativePath(localMusic.getLocalPath());
                musicRes.setMusicAuthor(localMusic.getArtist());
                musicRes.setStartTime(localMusic.getClipStartTime() != -1 ? localMusic.getClipStartTime() : 0);
                musicRes.setEndTime(localMusic.getClipEndTime() != -1 ? localMusic.getClipEndTime() : localMusic.getDuration());
                // The track is passed through a static field rather than the result Intent, which
                // stays empty. Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK.
                FindOnlineMusicActivity.musicRes = musicRes;

                Intent resultIntent = new Intent();
                setResult(1, resultIntent);
                finish();
                // Playback is stopped after finish is requested, in the same callback.
                musicControllerView.stop();
            }
        });

        // 实现了GetMusicControllerListener
        musicControllerView.setGetMusicControllerListener(() -> selectLayout.getVisibility() == View.GONE ? searchMusicAdapter : musicAdapter);
    }

    private void loadAD() {
        // getInstance may return null, and then no banner is requested. Both callbacks check
        // isDestroyed because they can arrive after the activity is gone; the first hides the ad
        // container and the second shows it.
        AdManager4 adManager4 = AdManager4.getInstance();
        if (adManager4 != null)
            adManager4.showBanner(adView, LocalMusicActivity.this,
                    () -> {
                        if (!isDestroyed()) {
                            adView.setVisibility(View.GONE);
                        }
                    }, () -> {
                        if (!isDestroyed()) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
    }

    /**
     * 处理本地音乐返回事件
     */
    @Override
    protected boolean onMyBackPressedHandle() {
        // 暂停播放音乐
        if (musicControllerView != null && musicControllerView.isPlaying()) {
            // Back is handled in stages: the first press pauses a playing track, the next press
            // hides a visible controller, and only when neither applies does the method return
            // true. Each of the first two stages returns false.
            musicControllerView.pauseMusic();
        } else if (musicControllerView != null && musicControllerView.getVisibility() == View.VISIBLE) {
            hideMusicControllerView();
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-runs the query for whichever view is active, so the list is rebuilt every
        // time the screen returns to the foreground.
        findMusic();
        isShowActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicControllerView != null) {
            // Playback pauses when the screen leaves the foreground, and clearing isShowActivity
            // makes play ignore row taps until the next onResume.
            musicControllerView.pauseMusic();
        }
        isShowActivity = false;
    }

    @Override
    protected void onDestroy() {
        // The controller and both adapters, all created in initView and initData, are released
        // here once the activity is destroyed.
        super.onDestroy();
        if (musicControllerView != null){
            musicControllerView.release();
        }
        if (musicAdapter != null){
            musicAdapter.destroy();
        }
        if (searchMusicAdapter != null){
            searchMusicAdapter.destroy();
        }
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        // The status bar spacer is padded by the status bar height so content starts below it.
        FrameLayout statusBarLayout = findViewById(R.id.status_bar);
        statusBarLayout.setVisibility(View.VISIBLE);
        statusBarLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result with data for request code 1 is handled. The first entry of the
        // async lookup is used, and a null entry returns without finishing. Unlike onAddMusic, no
        // clip bounds are applied: the range is always 0 to the full duration.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (requestCode == 1) {
                Uri uri = intent.getData();
                if (uri != null && musicLibraryModel != null) {
                    musicLibraryModel.findMusicByUriAsync(uri, result -> {
                        Music localMusic = result.get(0);
                        if (localMusic == null) {
                            return;
                        }
                        MusicRes musicRes = new MusicRes();
                        musicRes.setMusicName(localMusic.getTitle());
                        musicRes.setMusicNativePath(localMusic.getLocalPath());
                        musicRes.setMusicAuthor(localMusic.getArtist());
                        musicRes.setStartTime(0L);
                        musicRes.setEndTime(localMusic.getDuration());
                        FindOnlineMusicActivity.musicRes = musicRes;
                        Intent resultIntent = new Intent();
                        setResult(1, resultIntent);
                        finish();
                    });
                }
            }
        }
    }

    private void performSearch() {
        // Searches only for non-empty text; otherwise the results are cleared.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            findMusicByName(editText.getText().toString());
        } else {
            searchMusicAdapter.clearMusicList();
        }
    }

    private void findMusic() {
        // Checks the flags in a fixed order: recordings, favorites, an opened folder, the folder
        // grid, and otherwise all music. For example, isFolder true with folderName "Music"
        // reopens that folder's songs, while isFolder true with no folderName reloads the grid.
        if (isRecording) {
            showProcessDialog();
            findLocalRecordings();
        } else if (isCollect) {
            findFavoriteMusicList();
        } else if (isFolder && !TextUtils.isEmpty(folderName)) {
            findMusicByFolder(folderName);
        } else if (isFolder) {
            findMusicFolders();
        } else {
            findAllMusic();
        }
    }

    private void findAllMusic() {
        // 开启异步线程来查询全部音乐
        musicLibraryModel.findAllMusicAsync(musicList -> runOnUiThread(() -> {
            resetMusicList(musicList, musicAdapter);
            if (!musicList.isEmpty()) {
                scrollToTop();
            }
        }));
    }

    private void findFavoriteMusicList() {
        // 开启异步线程来查询歌单列表
        musicLibraryModel.findFavoriteMusicListAsync((musicList) -> {
            // The result is copied before filtering, so removing entries does not change the list
            // the model passed in. Entries whose local path contains "onlineMusic" are dropped,
            // and null entries are kept.
            List<Music> localMusicList = new ArrayList<>(musicList);
            for (Iterator<Music> iterator = localMusicList.iterator(); iterator.hasNext();) {
                Music localMusic = iterator.next();
                if (localMusic != null && localMusic.getLocalPath().contains("onlineMusic")) {
                    iterator.remove();
                }
            }
            runOnUiThread(() -> {
                resetMusicList(localMusicList, musicAdapter);
                if (!musicList.isEmpty()) {
                    scrollToTop();
                }
            });
        });
    }

    /**
     * 开启异步线程来查询录音列表
     */
    private void findLocalRecordings() {
        // Dismisses the progress dialog that each caller shows before calling this method.
        musicLibraryModel.findLocalRecordingsAsync(musicList -> runOnUiThread(() -> {
            resetMusicList(musicList, musicAdapter);
            dismissProcessDialog();
            if (!musicList.isEmpty()) {
                scrollToTop();
            }
        }));
    }

    private void findMusicFolders() {
        // 开启异步线程来查询音乐文件夹列表
        musicLibraryModel.findMusicFoldersAsync(folderList -> runOnUiThread(() -> folderAdapter.setFolderList(folderList)));
    }

    private void findMusicByFolder(String folderName) {
        // The folder name is resolved against the root of external storage; for example, a name
        // "Download" becomes that root followed by the separator and "Download".
        String path = Environment.getExternalStorageDirectory() + File.separator + folderName;
        // 开启异步线程来查询文件夹内音乐列表
        musicLibraryModel.findMusicByFolderAsync(path, musicList -> runOnUiThread(() -> {
            resetMusicList(musicList, musicAdapter);
            if (!musicList.isEmpty()) {
                scrollToTop();
            }
        }));
    }

    /**
     * Every list refresh passes through here, and the adapter takes the whole new list in one
     * call.
     */
    private void resetMusicList(List<Music> musicList, MusicAdapter adapter) {
        adapter.setMusicList(musicList);
    }

    private void findMusicByName(String name) {
        // An empty name returns before any query is started.
        if (TextUtils.isEmpty(name)) return;
        // 开启异步线程来按名称查询音乐
        musicLibraryModel.findMusicByNameAsync(name, musicList -> runOnUiThread(() -> {
            resetMusicList(musicList, searchMusicAdapter);
            if (!musicList.isEmpty()) {
                // 不是空列表则回到顶部
                if (searchMusicListLayoutManager != null) {
                    // Only the search list is scrolled here; scrollToTop is used for the main
                    // list.
                    searchMusicListLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        }));
    }

    /**
     * Clears the highlight in both adapters. A row is refreshed only when its old position is
     * within the adapter's current range, so -1 or a position beyond a list that has since shrunk
     * is skipped.
     */
    public void unSelectMusic() {
        if (searchMusicAdapter != null) {
            int position = searchMusicAdapter.selectedPosition;
            searchMusicAdapter.selectedPosition = -1;
            if (position >= 0 && position < searchMusicAdapter.getItemCount()) {
                searchMusicAdapter.notifyItemChanged(position);
            }
        }
        if (musicAdapter != null) {
            int position = musicAdapter.selectedPosition;
            musicAdapter.selectedPosition = -1;
            if (position >= 0 && position < musicAdapter.getItemCount()) {
                musicAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 显示或隐藏歌单列表、录音列表、文件夹列表
     */
    private void setVisibleState(int musicVisible, int folderVisible, int albumsDownVisible) {
        // The arrow is shown while folders are involved: with the folder grid, or with a folder's
        // songs.
        musicList.setVisibility(musicVisible);
        musicFolderList.setVisibility(folderVisible);
        albumsDown.setVisibility(albumsDownVisible);
    }

    /**
     * The tab container and its icon are always given the same selected state.
     * ifNoNeedFindAllMusic reads the icons, so the two must stay in step.
     */
    private void setSelectedState(View view, ImageView image, boolean isSelected) {
        image.setSelected(isSelected);
        view.setSelected(isSelected);
    }

    private void play(Music localMusic) {
        // Play is ignored while the screen is not resumed or is destroyed. Otherwise the
        // controller is shown at once, and playMusic is handed to the shared disposeTack executor.
        if (!isShowActivity || isDestroyed()) return;
        musicControllerView.setVisibility(View.VISIBLE);
        disposeTack.execute(() -> musicControllerView.playMusic(localMusic));
    }

    /**
     * Pausing, hiding the controller and clearing the row highlight happen together, so no row
     * stays highlighted for a track that is no longer shown.
     */
    final void hideMusicControllerView() {
        if (musicControllerView != null) {
            musicControllerView.pauseMusic();
            musicControllerView.setVisibility(View.GONE);
        }
        unSelectMusic();
    }

    private boolean ifNoNeedFindAllMusic() {
        // Returns true when any of the four tab icons is selected. When none is selected, it
        // starts loading all music as a side effect and returns false. Callers set the icon state
        // first and call this afterward.
        if (!collectImg.isSelected() && !recordingImg.isSelected() && !folderImg.isSelected() && !systemImg.isSelected()) {
            findAllMusic();
            return false;
        }
        return true;
    }

    private void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lets the caller pass a layout manager it keeps a reference to, as with the two linear lists,
     * or a grid for folders.
     */
    private void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 音乐列表滚到顶部
     */
    private void scrollToTop() {
        // Only the main song list is scrolled; search results use their own layout manager.
        if (this.musicListLayoutManager != null) {
            this.musicListLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * A callback type with a single method that returns a
     * MusicControllerView.MusicControllerListener.
     */
    public interface GetMusicControllerListener {
        MusicControllerView.MusicControllerListener getMusicControllerListener();
    }
}
