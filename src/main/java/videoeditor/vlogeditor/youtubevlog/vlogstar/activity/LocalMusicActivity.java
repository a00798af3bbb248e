/*
 * Lets the user browse audio on the device, play tracks and pick one, which is handed back to the
 * caller as a MusicRes through the static FindOnlineMusicActivity.musicRes field with result code
 * 1. Favorite, recording and folder tabs choose which MusicLibraryModel query fills one shared
 * song list, and a tab that is toggled off falls back to all music. A search box swaps in a second
 * list fed by name queries, and the system tab opens the platform file picker. The mode flags and
 * folderName are set by the click handlers and read by findMusic, which onResume calls to reload
 * the current mode. Song queries finish on the UI thread through resetMusicList, which keeps the
 * playing track highlighted.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.MusicConfig;
import com.fentalix.onlinemusic.localmusic.GridSpacingItemDecoration;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.localmusic.models.MusicLibraryModel;

import java.io.File;
import java.util.List;

import utils.StatusBarUtil;
import utils.DensityUtil;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import app.ads.AdManager;

import adhelper.AdHelper;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import com.fentalix.onlinemusic.widgets.adapter.FolderAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.MusicAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.MusicControllerView;

/**
 * 本地音樂界面
 **/


public class LocalMusicActivity extends FragmentActivityTemplate {
    /**
     * Shared by the all-music, favorite, recording and single-folder modes, so each query replaces
     * its whole content.
     */
    private RecyclerView musicList;
    /**
     * Three-column grid of folder names, shown only while the user is choosing a folder.
     */
    private RecyclerView musicFolderList;
    private View back;
    private FrameLayout adView;
    /**
     * Tapping this title row goes from a folder's songs back to the folder grid, and listTitleTV's
     * text is also read as state in that handler.
     */
    private View listTitle;
    private TextView listTitleTV;
    private EditText editText;
    /**
     * cancel is visible only while search mode is open.
     */
    private View clearBtn, cancel;
    private View collect, recording, folder, system;
    /**
     * albumsDown is rotated to 180 while the folder grid shows and to 360 inside a folder, and is
     * hidden outside folder mode.
     */
    private ImageView collectImg, recordingImg, folderImg, systemImg, albumsDown;
    /**
     * These two are shown alternately: selectLayout being GONE means search mode is active, which
     * the controller's adapter lookup relies on.
     */
    private View searchMusicLayout, selectLayout;
    private RecyclerView searchMusicList;
    private MusicControllerView musicControllerView;
    private MusicLibraryModel musicLibraryModel;
    private MusicAdapter musicAdapter;
    private FolderAdapter folderAdapter;
    /**
     * A separate adapter for search results lets the main list keep its tracks and highlight while
     * a search runs.
     */
    private MusicAdapter searchMusicAdapter;

    private InputMethodManager inputMethodManager;
    private String bannerAD;
    /**
     * Mode flags: each tab handler clears the other two before setting its own, and findMusic
     * checks them in the order recording, favorite, folder.
     */
    private boolean
            isRecording,
            isFolder,
            isCollect;
    /**
     * Folder shown in the song list, relative to external storage root; null means folder mode
     * should show the grid.
     */
    private String folderName;
    /**
     * Kept as fields so scrollToTop and the search callback can jump their lists back to the first
     * row.
     */
    private LinearLayoutManager musicListLayoutManager;
    private LinearLayoutManager searchMusicListLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        // initView must run first, because initData and initListener dereference the views it
        // looks up, and initListener needs the adapters built in initData.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        // Top padding equal to the status bar height keeps the title bar clear of the status bar.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.video_edit_title);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    private void initView() {
        musicList = (RecyclerView) findViewById(R.id.music_list);
        musicFolderList = (RecyclerView) findViewById(R.id.music_folder_list);
        back = findViewById(R.id.title_back);
        adView = (FrameLayout) findViewById(R.id.adView);
        listTitle = findViewById(R.id.list_title);
        listTitleTV = (TextView) findViewById(R.id.list_title_name_tv);
        editText = (EditText) findViewById(R.id.search_music_edit);
        editText.setTextColor(Color.parseColor("#FFFFFF"));
        // Starting non-focusable stops the focus listener from entering search mode until the user
        // actually taps the box.
        editText.setFocusable(false);
        clearBtn = findViewById(R.id.search_clear);
        cancel = findViewById(R.id.select_cancel);
        collect = findViewById(R.id.collect);
        recording = findViewById(R.id.recording);
        folder = findViewById(R.id.folder);
        system = findViewById(R.id.system);
        collectImg = (ImageView) findViewById(R.id.collect_img);
        recordingImg = (ImageView) findViewById(R.id.recording_img);
        folderImg = (ImageView) findViewById(R.id.folder_img);
        systemImg = (ImageView) findViewById(R.id.system_img);
        albumsDown = (ImageView) findViewById(R.id.albums_down);
        searchMusicLayout = findViewById(R.id.search_music_layout);
        searchMusicList = (RecyclerView) findViewById(R.id.search_music_list);
        selectLayout = findViewById(R.id.select_layout);
        musicControllerView = (MusicControllerView) findViewById(R.id.music_controller_view);
    }

    private void initData() {
        musicLibraryModel = new MusicLibraryModel(this);
        musicAdapter = new MusicAdapter();
        searchMusicAdapter = new MusicAdapter();
        musicListLayoutManager = new LinearLayoutManager(this);
        setupRecyclerView(musicList, musicAdapter, musicListLayoutManager);
        folderAdapter = new FolderAdapter();
        // The folder grid uses three columns with 20dp spacing converted to pixels.
        setupRecyclerView(musicFolderList, folderAdapter, new GridLayoutManager(this, 3));
        musicFolderList.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(this, 20.0F)));
        searchMusicListLayoutManager = new LinearLayoutManager(this);
        setupRecyclerView(searchMusicList, searchMusicAdapter, searchMusicListLayoutManager);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bannerAD = MusicConfig.MaxBannerAD;
        // Ad-free users get the banner container hidden; everyone else loads a banner into it.
        if (AdHelper.getInstance(this).isAdFree()) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        } else {
            loadAD();
        }
    }

    private void initListener() {
        // Both adapters get a callback that asks the controller whether a track is playing.
        musicAdapter.setPlaybackState(() -> musicControllerView.isPlaying());
        searchMusicAdapter.setPlaybackState(() -> musicControllerView.isPlaying());
        musicControllerView.setOnClickListener(view -> {
        });
        back.setOnClickListener(view -> {
            finish();
            // Playback is stopped as well, since finishing alone would leave the controller
            // running until onDestroy.
            musicControllerView.stop();
        });
        // Leaves search mode and restores the tab layout.
        cancel.setOnClickListener(v -> {
            selectLayout.setVisibility(View.VISIBLE);
            searchMusicLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            // Dropping focusability before clearing focus keeps the box from regaining focus,
            // which would reopen search mode through the focus listener.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.requestFocus();
            editText.clearFocus();
            editText.getText().clear();
            // Tab highlights are cleared and then rebuilt from the mode flags so they match the
            // list that was actually loaded.
            collect.setSelected(false);
            recording.setSelected(false);
            folder.setSelected(false);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            setSelectedState(folder, folderImg, isFolder);
            setSelectedState(collect, collectImg, isCollect);
            setSelectedState(recording, recordingImg, isRecording);
            // A track may have been played from the search list, so the playing track is looked up
            // again in the main list; e.g. old highlight 2 and playing track at 5 refreshes rows 2
            // and 5, while a track not in the list gives -1 and refreshes only row 2.
            MusicControllerView musicControllerView = LocalMusicActivity.this.musicControllerView;
            Music playingMusic = musicControllerView == null ? null : musicControllerView.getPlayingMusic();
            List<Music> musics = musicAdapter.getMusics();
            if (musics != null) {
                int selectedIndex = musicAdapter.selectedIndex;
                int t = -1;
                for (int i = 0; i < musics.size(); i++) {
                    Music music = musics.get(i);
                    if (music.equals(playingMusic)) {
                        t = i;
                        break;
                    }
                }
                if (selectedIndex != t) {
                    musicAdapter.selectedIndex = t;
                    if (selectedIndex != -1) {
                        musicAdapter.notifyItemChanged(selectedIndex);
                    }
                    if (t != -1) {
                        musicAdapter.notifyItemChanged(t);
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            // Length captured before each edit, so the text-changed callback can tell whether the
            // length changed.
            int textLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Playback pauses only when the length changes; replacing "abc" with "abd" keeps
                // length 3 and does not pause.
                if (textLength != s.length()) {
                    musicControllerView.pauseMusic();
                }
                // Every non-empty edit starts a name query, so several may be in flight;
                // findMusicByName drops the stale ones.
                if (!TextUtils.isEmpty(s)) {
                    findMusicByName(s.toString());
                } else {
                    searchMusicAdapter.clearMusics();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
        // Making the box focusable and requesting focus triggers the focus listener, which opens
        // search mode, and then the keyboard is shown.
        editText.setOnClickListener(v -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        });
        // The keyboard's search action reruns the query and hides the keyboard; returning true
        // consumes the action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus enters search mode: playback pauses, the tabs hide, the search list
            // and cancel appear, and old results are cleared.
            if (hasFocus) {
                if (musicControllerView != null) {
                    musicControllerView.pauseMusic();
                }
                selectLayout.setVisibility(View.GONE);
                searchMusicLayout.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                searchMusicAdapter.clearMusics();
            }
        });
        clearBtn.setOnClickListener(v -> {
            editText.getText().clear();
            searchMusicAdapter.clearMusics();
            if (musicControllerView != null) {
                musicControllerView.pauseMusic();
            }
        });
        // Favorites tab toggles; ifNoNeedFindAllMusic is true only while a tab icon is still
        // selected, which here means favorites was just turned on.
        collect.setOnClickListener(v -> {
            isRecording = false;
            isFolder = false;
            setSelectedState(collect, collectImg, !collectImg.isSelected());
            setSelectedState(recording, recordingImg, false);
            setSelectedState(folder, folderImg, false);
            setVisibleState(View.VISIBLE, View.GONE, View.GONE);
            listTitleTV.setText(getText(R.string.favorite));
            // On a second tap collectImg is unselected, so ifNoNeedFindAllMusic has already
            // started the all-music query and the title switches to all music.
            if (ifNoNeedFindAllMusic()) {
                findFavoriteMusicList();
                isCollect = true;
            } else {
                listTitleTV.setText(getText(R.string.all_music));
                isCollect = false;
            }
            if (musicControllerView != null) {
                musicControllerView.pauseMusic();
            }
        });
        recording.setOnClickListener(v -> {
            isCollect = false;
            isFolder = false;
            setSelectedState(recording, recordingImg, !recordingImg.isSelected());
            setSelectedState(collect, collectImg, false);
            setSelectedState(folder, folderImg, false);
            setVisibleState(View.VISIBLE, View.GONE, View.GONE);
            listTitleTV.setText(getText(R.string.recording));
            if (ifNoNeedFindAllMusic()) {
                // The progress dialog opened here is dismissed in the recordings query callback.
                showProcessDialog();
                findLocalRecordings();
                isRecording = true;
            } else {
                listTitleTV.setText(getText(R.string.all_music));
                isRecording = false;
            }
            if (musicControllerView != null) {
                musicControllerView.pauseMusic();
            }
        });
        folder.setOnClickListener(v -> {
            isCollect = false;
            isRecording = false;
            setSelectedState(folder, folderImg, !folderImg.isSelected());
            setSelectedState(collect, collectImg, false);
            setSelectedState(recording, recordingImg, false);
            // The folder grid is shown first and reverted below if this tap turned the folder tab
            // off.
            setVisibleState(View.GONE, View.VISIBLE, View.VISIBLE);
            listTitleTV.setText(getText(R.string.folder));
            albumsDown.setRotation(180);
            if (ifNoNeedFindAllMusic()) {
                findMusicFolders();
                isFolder = true;
            } else {
                setVisibleState(View.VISIBLE, View.GONE, View.GONE);
                listTitleTV.setText(getText(R.string.all_music));
                isFolder = false;
            }
            if (musicControllerView != null) {
                musicControllerView.pauseMusic();
            }
        });
        // Opens the system content picker for any audio type with request code 1, handled in
        // onActivityResult; the catch shows a toast when starting the picker throws.
        system.setOnClickListener(v -> {
            if (musicControllerView != null) {
                musicControllerView.pauseMusic();
            }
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
        // Main-list actions: playing reveals the controller, and favorite changes are written
        // asynchronously.
        musicAdapter.setMusicListener(new MusicAdapter.MusicActionListener() {
            @Override
            public void playMusic(Music music) {
                musicControllerView.setVisibility(View.VISIBLE);
                musicControllerView.playMusic(music);
            }

            @Override
            public void favoriteMusic(Music music) {
                musicLibraryModel.insertFavoriteMusicAsync(music);
            }

            @Override
            public void cancelFavoriteMusic(Music music) {
                musicLibraryModel.cancelFavoriteMusicAsync(music);
            }
        });
        // Same actions for search results, plus hiding the keyboard so the controller stays
        // visible.
        searchMusicAdapter.setMusicListener(new MusicAdapter.MusicActionListener() {
            @Override
            public void playMusic(Music music) {
                musicControllerView.setVisibility(View.VISIBLE);
                musicControllerView.playMusic(music);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

            @Override
            public void favoriteMusic(Music music) {
                musicLibraryModel.insertFavoriteMusicAsync(music);
            }

            @Override
            public void cancelFavoriteMusic(Music music) {
                musicLibraryModel.cancelFavoriteMusicAsync(music);
            }
        });
        // Picking a folder shows its songs, keeps the arrow visible for going back, and stores the
        // name so findMusic reloads this folder on resume.
        folderAdapter.setFolderListener(folder -> {
            folderName = folder;
            setVisibleState(View.VISIBLE, View.GONE, View.VISIBLE);
            listTitleTV.setText(folder);
            albumsDown.setRotation(360);
            findMusicByFolder(folder);
        });
        listTitle.setOnClickListener(v -> {
            String fTitle = getString(R.string.folder);
            // Acts only when the title is not already the folder label, e.g. while a folder's
            // songs are shown; folderName is cleared so a resume reloads the grid.
            if (!fTitle.contentEquals(listTitleTV.getText())) {
                albumsDown.setRotation(180);
                listTitleTV.setText(getString(R.string.folder));
                setVisibleState(View.GONE, View.VISIBLE, View.VISIBLE);
                findMusicFolders();
                if (musicControllerView != null) {
                    musicControllerView.pauseMusic();
                }
                folderName = null;
            }
        });
        // Confirming a track builds a MusicRes spanning the whole track, start 0 to its duration,
        // stores it in the static field the caller reads, returns result code 1 and stops
        // playback.
        musicControllerView.setListener(music -> {
            MusicRes musicRes = new MusicRes();
            musicRes.setMusicName(music.getTitle());
            musicRes.setMusicNativePath(music.getLocalPath());
            musicRes.setMusicAuthor(music.getArtist());
            musicRes.setStartTime(0);
            musicRes.setEndTime(music.getDuration());
            FindOnlineMusicActivity.musicRes = musicRes;
            setResult(1, new Intent());
            finish();
            musicControllerView.stop();
        });
        // The controller asks which adapter to keep in sync: the search adapter while selectLayout
        // is hidden, otherwise the main one.
        musicControllerView.setGetMusicControllerListener(() -> {
            if (selectLayout.getVisibility() == View.GONE) {
                return searchMusicAdapter;
            }
            return musicAdapter;
        });
    }

    /**
     * Reloads whatever the current mode shows; onResume calls it, so the first display and returns
     * from other screens both refresh.
     */
    private void findMusic() {
        if (isRecording) {
            showProcessDialog();
            findLocalRecordings();
        } else if (isCollect) {
            findFavoriteMusicList();
        } else if (isFolder) {
            // Folder mode without a chosen folder shows the grid instead of songs.
            if (!TextUtils.isEmpty(folderName)) {
                findMusicByFolder(folderName);
            } else {
                findMusicFolders();
            }
        } else {
            findAllMusic();
        }
    }

    private void findAllMusic() {
        // The model's callback may arrive off the UI thread, so adapter updates are posted with
        // runOnUiThread; scrolling happens only when there are rows.
        musicLibraryModel.findAllMusicAsync(musicList -> {
            runOnUiThread(() -> {
                resetMusicList(musicList, musicAdapter);
                if (!musicList.isEmpty()) {
                    scrollToTop();
                }
            });
        });
    }

    private void findFavoriteMusicList() {
        musicLibraryModel.findFavoriteMusicListAsync(musicList -> {
            runOnUiThread(() -> {
                resetMusicList(musicList, musicAdapter);
                if (!musicList.isEmpty()) {
                    scrollToTop();
                }
            });
        });
    }

    private void findLocalRecordings() {
        musicLibraryModel.findLocalRecordingsAsync(musicList -> {
            runOnUiThread(() -> {
                resetMusicList(musicList, musicAdapter);
                // Closes the dialog opened by whichever caller started this recordings query.
                dismissProcessDialog();
                if (!musicList.isEmpty()) {
                    scrollToTop();
                }
            });
        });
    }

    private void findMusicByFolder(String folder) {
        // The folder is resolved under the external storage root, e.g. folder "Music" becomes root
        // + separator + "Music".
        musicLibraryModel.findMusicByFolderAsync(Environment.getExternalStorageDirectory()
                + File.separator + folder, musicList -> {
            runOnUiThread(() -> {
                resetMusicList(musicList, musicAdapter);
                if (!musicList.isEmpty()) {
                    scrollToTop();
                }
            });
        });
    }

    private void findMusicByName(String searchQuery) {
        if (TextUtils.isEmpty(searchQuery)) {
            return;
        }
        musicLibraryModel.findMusicByNameAsync(searchQuery, (musicList) -> {
            runOnUiThread(() -> {
                // Drops stale results: a reply for "ab" arriving after the text became "abc" is
                // ignored, so only the latest query fills the list.
                if (!searchQuery.equals(editText.getText().toString())) {
                    return;
                }
                resetMusicList(musicList, searchMusicAdapter);
                if (!musicList.isEmpty()) {
                    // Scrolls the search list, not the main one that scrollToTop handles.
                    if (searchMusicListLayoutManager != null) {
                        searchMusicListLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
            });
        });
    }

    private void findMusicFolders() {
        musicLibraryModel.findMusicFoldersAsync(list -> {
            runOnUiThread(() -> {
                // Folder results bypass resetMusicList because the grid holds names, not tracks.
                folderAdapter.setFolderList(list);
            });
        });
    }

    /**
     * Returns true when any tab icon is selected; otherwise it starts the all-music query itself
     * before returning false, so callers skip their own query.
     */
    private boolean ifNoNeedFindAllMusic() {
        if (collectImg.isSelected()
                || recordingImg.isSelected()
                || folderImg.isSelected()
                || systemImg.isSelected()) {
            return true;
        }
        findAllMusic();
        return false;
    }

    private void loadAD() {
        AdManager manager = AdManager.getInstance();
        if (manager != null) {
            // The first callback hides the banner container and the second shows it; both check
            // isDestroyed because they can fire after the activity is gone.
            manager.showBannerAd(adView, this, () -> {
                if (!isDestroyed()) {
                    adView.setVisibility(View.GONE);
                }
            }, () -> {
                if (!isDestroyed()) {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Tab view and icon are kept in the same state because ifNoNeedFindAllMusic reads the icons
     * and the handlers toggle from them.
     */
    private void setSelectedState(View view, ImageView img, boolean isSelected) {
        img.setSelected(isSelected);
        view.setSelected(isSelected);
    }

    /**
     * Arguments are, in order, the song list, the folder grid and the arrow.
     */
    private void setVisibleState(int musicListVisibility, int musicFolderListVisibility, int albumsDownVisibility) {
        musicList.setVisibility(musicListVisibility);
        musicFolderList.setVisibility(musicFolderListVisibility);
        albumsDown.setVisibility(albumsDownVisibility);
    }

    private void resetMusicList(List<Music> musicList, MusicAdapter adapter) {
        // Finds the playing track by Music.equals; e.g. a playing track at index 3 makes
        // selectedIndex 3, and -1 means no row is highlighted.
        Music playingMusic = musicControllerView == null ? null : musicControllerView.getPlayingMusic();
        int playingPosition = -1;
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            if (music.equals(playingMusic)) {
                playingPosition = i;
                break;
            }
        }
        // selectedIndex is set before setMusics so the rows drawn for the new list already show
        // the highlight.
        adapter.selectedIndex = playingPosition;
        adapter.setMusics(musicList);
    }

    /**
     * Only the main list is moved; search results scroll in their own callback.
     */
    private void scrollToTop() {
        if (musicListLayoutManager != null) {
            musicListLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Same empty-text rule as the text watcher: an empty box clears results instead of querying.
     */
    private void performSearch() {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            findMusicByName(editText.getText().toString());
        } else {
            searchMusicAdapter.clearMusics();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Playback stops before default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (musicControllerView != null) {
                musicControllerView.stop();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        findMusic();
    }

    /**
     * Pausing here keeps audio from continuing while another screen, such as the system picker, is
     * on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (musicControllerView != null) {
            musicControllerView.pauseMusic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicControllerView != null) {
            // release is the controller's last call; the activity does not use it after this.
            musicControllerView.release();
        }
    }

    /**
     * Callback shape that returns a MusicControllerView.MusicControllerListener on request.
     */
    public interface GetMusicControllerListener {
        MusicControllerView.MusicControllerListener getMusicControllerListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the system picker's request code 1 with a successful result that carries
        // data.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                if (musicLibraryModel != null) {
                    // Looks the chosen Uri up and uses the first track, handing it back with the
                    // same MusicRes fields and result code as the controller's confirm path.
                    musicLibraryModel.findMusicByUriAsync(uri, (list) -> {
                        Music music = list.get(0);
                        if (music == null) {
                            return;
                        }
                        MusicRes musicRes = new MusicRes();
                        musicRes.setMusicName(music.getTitle());
                        musicRes.setMusicNativePath(music.getLocalPath());
                        musicRes.setMusicAuthor(music.getArtist());
                        musicRes.setStartTime(0);
                        musicRes.setEndTime(music.getDuration());
                        FindOnlineMusicActivity.musicRes = musicRes;
                        setResult(1, new Intent());
                        finish();
                    });
                }
            }
        }
    }
}
