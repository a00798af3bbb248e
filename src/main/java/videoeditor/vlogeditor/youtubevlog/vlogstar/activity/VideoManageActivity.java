/*
 * Runs a media picker screen: a ViewPager2 holds video, photo and material list pages, and the
 * user gathers items into the shared static list SelectMediaAdapter.videoManageSelect, which the
 * bottom tray shows. The int extra "gallery_type_key", kept in mFlag, picks the mode. Modes 23,
 * 24, 25 and 32 hand back one tapped item at once, either through preference keys or an Intent
 * extra. The other modes build a multi-item selection and pass it on through indexed preference
 * keys when Next is pressed. Preference writes run on the TaskExecutor disposeTack and then post
 * setResult and finish back to the main-thread handler. onDestroy clears the static selection and
 * the folder positions, so that state lasts only for one live activity.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import config.AppConfig;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import billing.BillingController;

import app.ads.AdManager4;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.giphy.R;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.PreviewAty;
import com.fentalix.mediafilemanage.adapter.MediaFolderAdapter;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.decoration.ItemDecoration;
import com.fentalix.mediafilemanage.dialog.VideoSizeDialog;
import com.fentalix.mediafilemanage.framgent.LazyLoadFragment;
import com.fentalix.mediafilemanage.framgent.MediaClickGet;
import com.fentalix.mediafilemanage.framgent.MediaListFace;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.utils.FileUtils;
import com.fentalix.mediafilemanage.utils.ItemDragHelperCallback;
import com.fentalix.mediafilemanage.utils.LinearLayoutManagerWrapper;
import com.fentalix.mediafilemanage.utils.MediaInfoProvider;
import com.fentalix.mediafilemanage.utils.NetWordUtils;
import com.fentalix.mediafilemanage.utils.VideoIconPool;
import com.fentalix.mediafilemanage.utils.XClickUtil;
import com.fentalix.mediafilemanage.view.MaxHeightRecyclerview;
import com.fentalix.mediafilemanage.view.MyFrameLayout;
import com.fentalix.mediafilemanage.view.MySelectedRecyclerView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mediaparts.AudioMediaPart;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import factory.MaterialFactory;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import com.fentalix.mediafilemanage.framgent.MaterialListFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

import utils.DensityUtil;
import utils.PrefsHelper;
import utils.StatusBarUtil;
import utils.TaskExecutor;

/**
 * Implements MediaClickGet so the list pages can fetch the shared listener through
 * getMediaListener, and View.OnClickListener so a single onClick serves every button registered in
 * onCreate.
 */
public class VideoManageActivity extends FragmentActivityTemplate implements View.OnClickListener, MediaClickGet {
    /**
     * Static flag that is true from onCreate until onDestroy, so other code can tell whether an
     * instance is live.
     */
    public static boolean isRuingVideoManageActivity = false;
    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by comparing
     * against these four values.
     */
    private static int CAMERA_PHOTO = 1213;
    private static int CAMERA_VIDEO = 1214;
    private static int SEARCH_VIDEO = 1215;
    private static int SEARCH_PHOTO = 1216;
    /**
     * Background executor shared with every list page through newInstance. onDestroy queues its
     * shutdown as its own last task, so any code that submits work checks it for null first.
     */
    TaskExecutor disposeTack;
    /**
     * Main-thread handler for every delayed UI step and every post-back from background tasks;
     * onDestroy clears all its pending runs.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from handler so showSelectMoreHint can drop only pending hint runs without
     * cancelling popup hides or finish posts.
     */
    private final Handler hintHandler = new Handler(Looper.getMainLooper());
    /**
     * Built in onCreate before the fragments are created; the pages receive it through
     * getMediaListener.
     */
    MediaListFragment.MediaListFragmentListener listFragmentListener;
    private MyFrameLayout layoutSelectFolder;
    private MaxHeightRecyclerview mediaFolderRecyclerViewVideo;
    private MaxHeightRecyclerview mediaFolderRecyclerViewPhoto;
    private MaxHeightRecyclerview rec_material_list;
    /**
     * Filled from the JSON list under "selection_paths_key" only in modes 21, 33 and 34; in every
     * other mode it stays null when it is handed to the pages.
     */
    private List<String> projectSelectPath;
    private ViewGroup layoutSelectMedia;
    TextView tvSelectCount;
    private ImageView imgMore;
    private TextView tvHint;
    /**
     * Translucent background for a disabled Next button; updateNextButtonState reuses it whenever
     * the selection becomes empty.
     */
    private GradientDrawable gradientDrawable;
    FrameLayout layoutBack;
    private FrameLayout layoutPopu;
    private FrameLayout layoutMore;
    private FrameLayout layoutDel;
    private FrameLayout adView;
    private TextView btnNext;
    private FrameLayout btnCameraPhoto;
    private FrameLayout btnCameraVideo;
    private ImageView imgDownVideos;
    private ImageView imgDownPhotos;
    private LinearLayout layoutCamera;
    private FrameLayout layoutSearch;
    private TextView tvLongPress;

    private Runnable startRun;
    private TextView video_tv;
    private TextView photo_tv;
    private TextView material_tv;
    private FrameLayout video_layout;
    private FrameLayout photo_layout;
    private FrameLayout material_layout;
    ViewPager2 viewPager;
    List<LazyLoadFragment> fragmentsList;
    MediaFolderAdapter videoMediaFolderAdapter;
    MediaFolderAdapter photoMediaFolderAdapter;
    /**
     * Holds -1 until progressChanged first runs; after that it mirrors the value saved under
     * "gallery_default_time".
     */
    private int timeSelectProgress = -1;

    /**
     * Tab state flags: the selectTitle methods set exactly one of them, except that isALL stands
     * for the video tab. onClick reads them to decide whether a tap on a tab opens its folder
     * popup, and the search entry reads them to pick MIME types.
     */
    private boolean isMaterial = false;
    private boolean isALL = true;
    private boolean isPhoto = false;

    SelectMediaAdapter selectAdapter;
    MySelectedRecyclerView selectRecyclerView;
    List<MediaFolderBean> videoFolders;
    /**
     * Page positions set in onCreate from fragmentsList.indexOf; a page that is not in the list
     * falls back to index 0.
     */
    private int materialPagerIndex;
    private VideoSizeDialog videoSizeDialog;
    private String videoSizeDialogSelect;
    private File outputVideo;
    private File outputImage;
    /**
     * Volatile because the audio-extraction task reads it from the executor thread while onDestroy
     * sets it on the main thread.
     */
    volatile boolean activityDestroyed;
    /**
     * Set before the extraction task starts and cleared on the main thread when it ends, so
     * repeated taps in mode 23 start only one task.
     */
    boolean isExtractingAudio;
    /**
     * Defaults to 6; the value 7 puts the photo page before the video page and moves the first tab
     * view.
     */
    int projectModeType = 6;
    private int videoPagerIndex;
    private int photoPagerIndex;
    int mFlag;

    /**
     * Decodes the file only to read its pixel size, then recycles the bitmap. Returns null when
     * decoding fails, and also in modes 23, 24 and 32, where the item is handed back and the
     * activity finishes. In every other mode it appends a holder to the shared selection and
     * returns it.
     */
    private MediaItemInfoHolder addImagePath(String imagePath) {
        Bitmap bitmap = FileUtils.getLocalBitmap(imagePath);
        if (bitmap == null) {
            return null;
        }
        ImageItemInfo imageInfo = new ImageItemInfo();
        imageInfo.setType(1);
        // The id comes from the new object's own hashCode, not from the path, so adding the same
        // file twice gives two different ids.
        imageInfo.setId(imageInfo.hashCode());
        imageInfo.setWidth(bitmap.getWidth());
        imageInfo.setHeight(bitmap.getHeight());
        imageInfo.setPath(imagePath);
        imageInfo.setAddedTime(String.valueOf(new File(imagePath).lastModified()));
        bitmap.recycle();
        // The capture target is dropped once its image has been read; onActivityResult also clears
        // it after every result.
        outputImage = null;

        // Mode 23 stores a count of 1 and the holder's JSON under
        // "gallery_select_video_number_key0", then returns result 100.
        if (mFlag == 23) {
            showProcessDialog();
            MediaItemInfoHolder tempInfo = new MediaItemInfoHolder(imageInfo);
            if (disposeTack != null) {
                disposeTack.execute(()->{

                    Gson gson = new Gson();
                    PrefsHelper.commitInt( VideoManageActivity.this, "Tag", "gallery_select_video_key", 1);
                    PrefsHelper.putString( VideoManageActivity.this,
                            "Tag", "gallery_select_video_number_key0", gson.toJson(tempInfo));

                    // setResult and finish are posted back to the main thread because the
                    // preference writes above run on the executor.
                    handler.post(() -> {
                        setResult(100);
                        finish();
                    });
                });
            }
            return null;
        }

        // Modes 24 and 32 serialize the holder on the main thread, save it under
        // "gallery_select_pip_key" from the executor, and use mFlag itself as the result code.
        if (mFlag == 24 || mFlag == 32) {
            Gson gson = new Gson();
            MediaItemInfoHolder holder = new MediaItemInfoHolder(imageInfo);
            String select_data = gson.toJson(holder);
            if (disposeTack != null) {
                disposeTack.execute(()->{
                    PrefsHelper.putString( VideoManageActivity.this,
                            "Tag", "gallery_select_pip_key", select_data);

                    handler.post(() -> {
                        setResult(mFlag);
                        finish();
                    });
                });
            }
            return null;
        } else {

            MediaItemInfoHolder holder = new MediaItemInfoHolder(imageInfo);
            // This is the shared static selection, so the item appears at once in the tray and in
            // every page's selected state.
            SelectMediaAdapter.videoManageSelect.add(holder);

            this.updateNextButtonState();

            // Tray positions are list indexes plus one, as the drag listener's remove shows, so
            // position size is the newest item.
            if (SelectMediaAdapter.videoManageSelect.size() > 0) {
                selectRecyclerView.smoothScrollToPosition(SelectMediaAdapter.videoManageSelect.size());
            }
            selectAdapter.notifyDataSetChanged();
            return holder;
        }

    }

    /**
     * Video files are not probed here; only the path, the file name, and the modification time
     * read from the file system are filled in, and the duration is left to other code.
     */
    private MediaItemInfoHolder addVideoPath(String videoPath) {
        VideoItemInfo itemInfo = new VideoItemInfo();
        itemInfo.setId(itemInfo.hashCode());
        itemInfo.setVideo(true);
        itemInfo.setPath(videoPath);
        // Takes the text after the last slash: "/a/b/clip.mp4" gives "clip.mp4". A path without a
        // slash gives lastIndexOf -1, so the whole path is used.
        itemInfo.setName(videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length()));
        itemInfo.setAddedTime(String.valueOf(new File(videoPath).lastModified()));

        // Unlike addImagePath, mode 23 here stores the VideoItemInfo JSON itself rather than a
        // holder's JSON.
        if (mFlag == 23) {
            showProcessDialog();
            if (disposeTack != null) {
                disposeTack.execute(() -> {

                    Gson gson = new Gson();
                    PrefsHelper.commitInt(VideoManageActivity.this, "Tag", "gallery_select_video_key", 1);
                    PrefsHelper.putString(VideoManageActivity.this,
                            "Tag", "gallery_select_video_number_key0", gson.toJson(itemInfo));

                    handler.post(() -> {
                        setResult(100);
                        finish();
                    });
                });
            }
            return null;
        }
        if (mFlag == 24 || mFlag == 32) {
            MediaItemInfoHolder holder = new MediaItemInfoHolder(itemInfo);

            // The item is saved under the pip key only when the holder returns a VideoItemInfo;
            // otherwise control falls through to the normal add below.
            if (holder.getMediaItemInfo() instanceof VideoItemInfo) {
                VideoItemInfo myItemInfo = ((VideoItemInfo) holder.getMediaItemInfo());
                Gson gson = new Gson();
                String select_data = gson.toJson(myItemInfo);
                if (disposeTack != null) {
                    disposeTack.execute(()->{
                        PrefsHelper.putString(VideoManageActivity.this,
                                "Tag", "gallery_select_pip_key", select_data);
                        handler.post(() -> {
                            setResult(mFlag);
                            finish();
                        });
                    });
                }
                return null;
            }
        }
        MediaItemInfoHolder holder = new MediaItemInfoHolder(itemInfo);
        SelectMediaAdapter.videoManageSelect.add(holder);

        this.updateNextButtonState();
        if (SelectMediaAdapter.videoManageSelect.size() > 0) {
            selectRecyclerView.smoothScrollToPosition(SelectMediaAdapter.videoManageSelect.size());
        }

        selectAdapter.notifyDataSetChanged();
        return holder;
    }

    /**
     * Fades in the camera panel over the shared backdrop layoutPopu and switches the more icon to
     * its pressed image; delLayoutCamera undoes each step.
     */
    private void addLayoutCamera() {
        fadeShowView(layoutCamera, true);
        layoutPopu.setVisibility(View.VISIBLE);
        layoutCamera.setVisibility(View.VISIBLE);
        imgMore.setImageResource(R.mipmap.more_video_pre);
    }

    /**
     * Opens the folder popup for the current tab. Each folder adapter is built only on the first
     * call for its kind, and only that call starts the folder query; later calls just show the
     * popup again.
     */
    private void addSelectFolderLayout(boolean isVideo) {
        // The material tab has no folder popup, so taps on it can only close one that is already
        // open.
        if (isMaterial) return;
        fadeShowView(layoutSelectFolder, true);
        // The arrow of the tab that is current turns to 180 degrees while the popup is open.
        rotateView(isPhoto ? imgDownPhotos : imgDownVideos, true);
        layoutPopu.setVisibility(View.VISIBLE);
        layoutSelectFolder.setVisibility(View.VISIBLE);
        // A fresh list for the adapter built below. The query result is copied into this list on
        // the main thread, and refresh shows it.
        videoFolders = new ArrayList<>();
        layoutSearch.setVisibility(View.VISIBLE);
        if (isVideo) {
            mediaFolderRecyclerViewVideo.setVisibility(View.VISIBLE);
            mediaFolderRecyclerViewPhoto.setVisibility(View.GONE);
            rec_material_list.setVisibility(View.GONE);
        } else {
            mediaFolderRecyclerViewVideo.setVisibility(View.GONE);
            mediaFolderRecyclerViewPhoto.setVisibility(View.VISIBLE);
            rec_material_list.setVisibility(View.GONE);
        }
        // Both returns below leave before the listener is attached and before the query thread
        // starts, so folders are loaded once for each adapter.
        if (isVideo) {
            if (videoMediaFolderAdapter != null) {
                return;
            }

            videoMediaFolderAdapter = new MediaFolderAdapter(this, videoFolders, isVideo);
            mediaFolderRecyclerViewVideo.setAdapter(videoMediaFolderAdapter);
            // The adapter's selected position comes from static fields that onDestroy resets to 0,
            // so a new activity starts at the first folder.
            mediaFolderRecyclerViewVideo.scrollToPosition(videoMediaFolderAdapter.getSelectPosition());

            videoMediaFolderAdapter.setOnMediaFolderListener(new MediaFolderAdapter.OnMediaFolderListener() {
                @Override
                public void onItemClick(View view, MediaFolderBean folderBean) {
                    // After 150 ms the popup is hidden and the chosen folder is passed to a page
                    // for loading; the adapter's isALL decides whether that is the video page or
                    // the photo page.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delSelectFolderLayout();
                            MediaFolderBean bean = folderBean;
                            // The "All" entry requests every folder
                            if (TextUtils.equals(folderBean.getName(), getString(R.string.All))) {
                                bean = new MediaFolderBean();
                            }
                            if (videoMediaFolderAdapter.isALL()) {
                                fragmentsList.get(videoPagerIndex).requestMediaFile(bean);
                            } else {
                                fragmentsList.get(photoPagerIndex).requestMediaFile(bean);
                            }
                        }
                    }, 150L);
                }
            });
        } else {
            if (photoMediaFolderAdapter != null) {
                return;
            }
            photoMediaFolderAdapter = new MediaFolderAdapter(this, videoFolders, isVideo);
            mediaFolderRecyclerViewPhoto.setAdapter(photoMediaFolderAdapter);
            mediaFolderRecyclerViewPhoto.scrollToPosition(photoMediaFolderAdapter.getSelectPosition());

            photoMediaFolderAdapter.setOnMediaFolderListener(new MediaFolderAdapter.OnMediaFolderListener() {
                @Override
                public void onItemClick(View view, MediaFolderBean folderBean) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delSelectFolderLayout();
                            MediaFolderBean bean = folderBean;
                            if (TextUtils.equals(folderBean.getName(), getString(R.string.All))) {
                                bean = new MediaFolderBean();
                            }
                            // Mode 25 builds only the photo page, and both indexes then fall back
                            // to 0, so either branch reaches that one page.
                            if (mFlag == 25) {
                                if (videoPagerIndex >= 0) {
                                    fragmentsList.get(videoPagerIndex).requestMediaFile(bean);
                                }
                            } else {
                                if (photoMediaFolderAdapter.isALL()) {
                                    if (videoPagerIndex >= 0) {
                                        fragmentsList.get(videoPagerIndex).requestMediaFile(bean);
                                    }
                                } else {
                                    if (photoPagerIndex >= 0) {
                                        fragmentsList.get(photoPagerIndex).requestMediaFile(bean);
                                    }
                                }
                            }
                        }
                    }, 150L);
                }
            });
        }

        // Captures the list created in this call, so the thread fills this list even if a later
        // call replaces videoFolders.
        List<MediaFolderBean> targetFolders = videoFolders;
        new Thread() {
            @Override
            public void run() {
                // The query works on a copy off the main thread. The result then replaces the
                // list's contents on the main thread in one clear-and-addAll step.
                ArrayList<MediaFolderBean> folderBeans = new ArrayList<>(targetFolders);
                if (isVideo) {
                    // Video folders come from findAllMediaFolders; photo folders come from
                    // findFolder with false as its third argument.
                    MediaInfoProvider.findAllMediaFolders(AppConfig.context, folderBeans);
                } else {
                    MediaInfoProvider.findFolder(AppConfig.context, folderBeans, false);
                }

                // The adapter's backing list changes only on the main thread, so the RecyclerView
                // never sees a list that a worker thread is still filling.
                handler.post(() -> {
                    targetFolders.clear();
                    targetFolders.addAll(folderBeans);

                    if (isVideo) {
                        if (videoMediaFolderAdapter != null)
                            videoMediaFolderAdapter.refresh();
                    } else {
                        if (photoMediaFolderAdapter != null)
                            photoMediaFolderAdapter.refresh();
                    }
                });
            }
        }.start();
    }

    /**
     * Returns the app-named folder under the public DCIM directory. The result of mkdirs is
     * ignored, so the returned File may point to a folder that could not be created.
     */
    private File createSaveFolder() {
        File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + getString(R.string.app_name));
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Returns early when the panel is already hidden, so a second call during the fade does not
     * restart it.
     */
    private void delLayoutCamera() {
        if (layoutCamera.getVisibility() != View.VISIBLE) return;
        fadeShowView(layoutCamera, false);
        imgMore.setImageResource(R.drawable.more_video_normal);
        // Waits out the 300 ms fade from fadeShowView before hiding; layoutPopu is also the folder
        // popup's backdrop, so both close paths hide it.
        handler.postDelayed(() -> {
            layoutPopu.setVisibility(View.GONE);
            layoutCamera.setVisibility(View.GONE);
        }, 300L);
    }

    /**
     * Same close sequence as delLayoutCamera, plus turning the arrow back; the visibility guard
     * makes repeated calls harmless.
     */
    private void delSelectFolderLayout() {
        if (layoutSelectFolder.getVisibility() != View.VISIBLE) return;
        rotateView(isPhoto ? imgDownPhotos : imgDownVideos, false);
        fadeShowView(layoutSelectFolder, false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutSelectFolder.setVisibility(View.GONE);
                layoutPopu.setVisibility(View.GONE);
            }
        }, 300L);
    }

    @Override
    public MediaListFragment.MediaListFragmentListener getMediaListener() {
        return listFragmentListener;
    }

    /**
     * Sets the start alpha first so the fade begins from fully hidden or fully shown. It only
     * animates alpha and never changes visibility, so callers hide the view after the 300 ms run.
     */
    private void fadeShowView(View view, boolean isShow) {
        view.setAlpha(isShow ? 0f : 1f); // 设置透明度
        view.animate()
                .alpha(isShow ? 1f : 0f)
                .setDuration(300L) // 设置动画时间
                .start();
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // 返回Anchored Banner尺寸
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Builds the pressed and normal backgrounds for an enabled Next button. Putting the two hex
     * digits "cc" in front of an RRGGBB color gives an ARGB color with an alpha, so the pressed
     * shade is a translucent copy of MediaFileConfig.COLOR.
     */
    private StateListDrawable getGalleryNextBg() {
        String color = MediaFileConfig.COLOR;
        String color_pressed = "cc" + color;
        String color_defalut = color;
        final StateListDrawable mSelect = new StateListDrawable();


        GradientDrawable checkedDrawable = (GradientDrawable) getResources().getDrawable(
                R.drawable.gallery_select_next);
        GradientDrawable uncheckedDrawable = (GradientDrawable) getResources().getDrawable(
                R.drawable.bg_material_download);
        checkedDrawable.setColor(Color.parseColor("#" + color_defalut));
        uncheckedDrawable.setColor(Color.parseColor("#" + color_pressed));

        // A StateListDrawable uses the first entry whose states all match, so the pressed and
        // focused entries must come before the plain enabled one, and the empty set comes last as
        // the fallback.
        mSelect.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, uncheckedDrawable);
        mSelect.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, uncheckedDrawable);
        mSelect.addState(new int[]{android.R.attr.state_enabled}, checkedDrawable);
        mSelect.addState(new int[]{android.R.attr.state_focused}, uncheckedDrawable);
        mSelect.addState(new int[]{android.R.attr.state_window_focused}, uncheckedDrawable);
        mSelect.addState(new int[]{}, checkedDrawable);

        return mSelect;
    }

    /**
     * Stores the progress, shows it as seconds, places the label above the thumb, and saves the
     * value. Seconds are progress / 100 + 2, floored to one decimal: 150 gives 3.5s and 137 gives
     * 3.3s.
     */
    private void progressChanged(SeekBar bar, int progress, TextView view) {
        this.timeSelectProgress = progress;
        view.setText(saveOneBitOne(Double.valueOf(this.timeSelectProgress / 100.0F + 2.0)) + "s");
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the label's natural width, which the margin below
        // subtracts in proportion.
        view.measure(widthSpec, widthSpec);
        int textWidth = view.getMeasuredWidth();
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(heightSpec, heightSpec);
        int barWidth = bar.getMeasuredWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Keep the label above the seek bar thumb
        layoutParams.leftMargin = (int) ((double) progress / bar.getMax() * barWidth
                - textWidth * progress / bar.getMax()) + DensityUtil.dip2px(this, 6.0F);
        view.setLayoutParams(layoutParams);
        bar.setProgress(this.timeSelectProgress);
        // Saved under "gallery_default_time" so the chosen value can be read back later.
        PrefsHelper.putInt(this, "Tag", "gallery_default_time", this.timeSelectProgress);
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value, and ROUND_FLOOR cuts toward
     * negative infinity, so negative values move away from zero: -1.25 becomes -1.3.
     */
    public static Double saveOneBitOne(Double value) {
        // One decimal place, rounded down
        return new BigDecimal(value.doubleValue()).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    /**
     * Handles four returns: camera photo, camera video, and the two system-picker searches. A
     * cancel deletes any file set up for capture, and both capture targets are cleared at the end
     * whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_PHOTO) {
                if (outputImage != null) {
                    String path = outputImage.getAbsolutePath();

                    // The media-scanner broadcast asks the system to index the new file, so the
                    // page refresh below can find it through media queries.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(outputImage);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    // After 200 ms the file is added to the selection and the photo page reloads;
                    // in single-pick modes addImagePath finishes the activity instead of adding.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addImagePath(path);
                            fragmentsList.get(photoPagerIndex).refreshData();
                        }
                    }, 200L);
                }


            } else if (requestCode == CAMERA_VIDEO) {
                if (outputVideo != null) {
                    String path = outputVideo.getAbsolutePath();

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(outputVideo);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    // Video counterpart of the photo case; the reload goes to the video page,
                    // which falls back to index 0 when absent.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addVideoPath(path);
                            fragmentsList.get(videoPagerIndex).refreshData();
                        }
                    }, 200L);
                }

            } else if (requestCode == SEARCH_VIDEO || requestCode == SEARCH_PHOTO) {
                Uri uri = data.getData();
                if (uri == null) return;
                String scheme = uri.getScheme();
                String filePaht = null;
                // A content URI is resolved to a file path through FileUtils.getPath, and a
                // failure ends handling without any message. A file URI gives its path directly.
                // Any other scheme leaves the path null, so nothing is added.
                if ("content".equals(scheme)) {
                    try {
                        filePaht = FileUtils.getPath(this, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if ("file".equals(scheme)) {
                    filePaht = uri.getPath();
                }
                // Mode 25 returns the path in the "path" extra with result 25, or shows a toast
                // when there is none, and finishes either way.
                if (mFlag == 25) {
                    showProcessDialog();
                    if (!TextUtils.isEmpty(filePaht)) {
                        Intent intent = new Intent();
                        intent.putExtra("path", filePaht);
                        setResult(25, intent);
                    } else {
                        Toast.makeText(VlogUApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return;
                }

                if (!TextUtils.isEmpty(filePaht)) {
                    // Only an image-file test is made; everything else is treated as video.
                    if (FileUtils.isImageFile(filePaht)) {
                        MediaItemInfoHolder holder = addImagePath(filePaht);
                        // The photo page is touched only when all three pages exist; mode 23
                        // builds a single page, so there the image is only added to the selection.
                        if (fragmentsList != null
                                && fragmentsList.size() >= 3) {
                            fragmentsList.get(photoPagerIndex).addImageData(holder);
                        }


                    } else {
                        MediaItemInfoHolder holder = addVideoPath(filePaht);
                        if (fragmentsList != null
                                && fragmentsList.size() >= 1) {
                            fragmentsList.get(videoPagerIndex).addVideoData(holder);
                        }

                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // The fields are copied to locals because they are set to null below, before the
            // deletion thread runs.
            File outputImageFinalValue = outputImage;
            File outputVideoFinalValue = outputVideo;
            new Thread(()->{
                if (outputVideoFinalValue != null && outputVideoFinalValue.exists()) {
                    outputVideoFinalValue.delete();
                }
                if (outputImageFinalValue != null && outputImageFinalValue.exists()) {
                    outputImageFinalValue.delete();
                }
            }).start();
        }
        // Clearing both targets means a later, unrelated result cannot pick up a stale capture
        // file.
        outputImage = null;
        outputVideo = null;
    }

    /**
     * Dispatches every registered click. XClickUtil.isFastDoubleClick(v) drops a repeated tap on
     * the same view, so each branch below runs once per distinct tap.
     */
    @Override
    public void onClick(View v) {
        if (!XClickUtil.isFastDoubleClick(v)) {
            if (v.getId() == R.id.video_tv || v.getId() == R.id.video_layout) {
                // Keys 0, 1 and 2 keep separate fast-tap records for the three tabs. A tap on a
                // tab that is not current only switches pages, unless the check reports a quick
                // repeat; a tap on the current tab toggles its folder popup.
                if (XClickUtil.isFastDoubleClick(0)) {

                    isALL = true;
                }
                if (isALL) {
                    if (layoutPopu.getVisibility() == View.VISIBLE) {
                        delSelectFolderLayout();
                    } else {
                        addSelectFolderLayout(true);
                    }
                }


                // Each page's list is stopped before the page changes, so no page keeps scrolling
                // in the background.
                for (MediaListFace face : fragmentsList) {
                    face.stopRecyclerView();
                }
                selectTitleVideo();
                viewPager.setCurrentItem(videoPagerIndex);

            } else if (v.getId() == R.id.material_tv || v.getId() == R.id.material_layout) {
                // addSelectFolderLayout returns at once while isMaterial is true, so on this tab
                // the tap can only close a popup that is open.
                if (XClickUtil.isFastDoubleClick(2)) {

                    isMaterial = true;
                }
                if (isMaterial) {
                    if (layoutPopu.getVisibility() == View.VISIBLE) {
                        delSelectFolderLayout();
                    } else {

                        addSelectFolderLayout(false);
                    }
                }


                for (MediaListFace face : fragmentsList) {
                    face.stopRecyclerView();
                }
                selectTitleMaterial();

                viewPager.setCurrentItem(materialPagerIndex);
            } else if (v.getId() == R.id.photo_tv || v.getId() == R.id.photo_layout) {
                if (XClickUtil.isFastDoubleClick(1)) {
                    isPhoto = true;
                }
                if (isPhoto) {
                    if (layoutPopu.getVisibility() == View.VISIBLE) {
                        delSelectFolderLayout();
                    } else {

                        addSelectFolderLayout(false);
                    }
                }

                for (MediaListFace face : fragmentsList) {
                    face.stopRecyclerView();
                }

                selectTitlePhoto();
                viewPager.setCurrentItem(photoPagerIndex);
            } else if (v.getId() == R.id.layout_back) {

                // In these modes the "gallery_select_video_key" entry is removed before leaving,
                // so the caller does not find a selection flag from an earlier pick.
                if (mFlag == 21
                        || mFlag == 33
                        || mFlag == 34
                        || mFlag == 24
                        || mFlag == 23
                        || mFlag == 32) {
                    PrefsHelper.remove( this, "Tag", "gallery_select_video_key");
                }
                finish();
            } else if (v.getId() == R.id.layout_more) {
                for (MediaListFace face : fragmentsList) {
                    face.stopRecyclerView();
                }
                // The shared backdrop's visibility decides. If the folder popup holds it,
                // delLayoutCamera returns early and nothing changes.
                if (layoutPopu.getVisibility() == View.VISIBLE) {
                    delLayoutCamera();
                } else {
                    addLayoutCamera();
                }
            } else if (v.getId() == R.id.layout_remove_bg) {
                delSelectFolderLayout();
                delLayoutCamera();
            } else if (v.getId() == R.id.btn_next) {
                // Modes 21, 33 and 34 save the count under "gallery_video_info_number_key_1_" and
                // each item's JSON under "gallery_select_video_info_key_1" plus its index: three
                // items give keys ending _10, _11 and _12. Then result 100 is returned.
                if (mFlag == 21
                        || mFlag == 33
                        || mFlag == 34) {
                    showProcessDialog();
                    Gson gson = new Gson();
                    PrefsHelper.putInt(this, "Tag", "gallery_video_info_number_key_1_", SelectMediaAdapter.videoManageSelect.size());
                    if (disposeTack != null) {
                        disposeTack.execute(() -> {
                            for (int i = 0; i < SelectMediaAdapter.videoManageSelect.size(); i++) {
                                String temp = gson.toJson(SelectMediaAdapter.videoManageSelect.get(i).getMediaItemInfo());
                                PrefsHelper.putString(VideoManageActivity.this,
                                        "Tag", "gallery_select_video_info_key_1" + i, temp);
                            }

                            handler.post(() -> {
                                setResult(100);
                                btnNext.setOnClickListener(null);
                                finish();
                            });

                        });
                    }

                } else {
                    // Every other mode either opens the size choice or goes through
                    // startVideoActivity, which acts only in modes 0 and 18.
                    if (MediaFileConfig.IS_NEED_EDIT_SCALE) {
                        openSizeSelect();
                    } else {
                        startVideoActivity();
                    }

                }
            } else if (v.getId() == R.id.btn_camera_video) {
                takeVideo();
                delLayoutCamera();
            } else if (v.getId() == R.id.btn_camera_photo) {
                takePhoto();
                delLayoutCamera();
            } else if (v.getId() == R.id.layout_search) {
                // The selection is capped at 100 items here, in takePhoto, in takeVideo, and in
                // both item-click paths.
                if (selectAdapter.getMediaItemInfoSize() >= 100) {
                    Toast.makeText(this, R.string.videomanage_max, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // From the video tab the picker offers video and image MIME types; from other
                    // tabs only images. The request code follows the same choice.
                    if (isALL) {
                        mIntent.setType("*/*");//无类型限制
                        mIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
                    } else {
                        mIntent.setType("image/*");//图片
                    }
                    mIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(mIntent, isALL ? SEARCH_VIDEO : SEARCH_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Please install a File Manager！", Toast.LENGTH_SHORT).show();
                }

                delSelectFolderLayout();
            }
        }
    }

    /**
     * Reads the mode extras, binds views, shapes the tab bar and popups for each mode, builds the
     * list listener and the pages, and sets up the tray with drag-to-delete. It ends by starting
     * the hint and the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_activity_video_manage);
        getWindow().setNavigationBarColor(Color.BLACK);

        disposeTack = new TaskExecutor();

        // 加载viewpager
        fragmentsList = new ArrayList<>();
        VideoManageActivity.isRuingVideoManageActivity = true;

        // mFlag defaults to 0 when the extra is missing, which startVideoActivity treats as a mode
        // that continues to the next activity.
        mFlag = getIntent().getIntExtra("gallery_type_key", 0);

        if (mFlag == 21 || mFlag == 33
                || mFlag == 34) {
            String selection_paths_again = PrefsHelper.getString( this, "Tag", "selection_paths_key");
            Gson gson = new Gson();
            // The TypeToken keeps the List<String> element type for Gson; a missing key gives
            // null, which the pages receive as is.
            projectSelectPath = gson.fromJson(selection_paths_again, new TypeToken<List<String>>() {
            }.getType());
        }

        projectModeType = getIntent().getIntExtra("project_mode_type_key", 6);
        // Mode type 7 moves the first child of layout_type to second place, so the tab order
        // matches the page order built later.
        if (projectModeType == 7) {
            LinearLayout layout_type = findViewById(com.fentalix.mediafilemanage.R.id.layout_type);
            View viewPhoto = layout_type.getChildAt(0);
            layout_type.removeView(viewPhoto);
            layout_type.addView(viewPhoto, 1);
        }

        mediaFolderRecyclerViewVideo = findViewById(R.id.rec_media_folders_1);
        mediaFolderRecyclerViewPhoto = findViewById(R.id.rec_media_folders_2);
        rec_material_list = findViewById(R.id.rec_material_list);
        selectRecyclerView = findViewById(R.id.rec_my_preview);
        viewPager = findViewById(R.id.viewPager);
        video_tv = findViewById(R.id.video_tv);
        photo_tv = findViewById(R.id.photo_tv);
        material_tv = findViewById(R.id.material_tv);
        layoutSelectFolder = findViewById(R.id.layout_select_folder);
        layoutSelectFolder.setRoundRadius(4);
        adView = findViewById(R.id.llAdView);
        layoutPopu = findViewById(R.id.layout_remove_bg);
        layoutMore = findViewById(R.id.layout_more);
        layoutBack = findViewById(R.id.layout_back);
        layoutDel = findViewById(R.id.layout_end);
        layoutSelectMedia = findViewById(R.id.layout_select_video);
        btnNext = findViewById(R.id.btn_next);
        tvHint = findViewById(R.id.tv_hint);
        tvLongPress = findViewById(R.id.tv_long_press);
        tvSelectCount = findViewById(R.id.tv_select_count);

        video_layout = findViewById(R.id.video_layout);
        photo_layout = findViewById(R.id.photo_layout);
        material_layout = findViewById(R.id.material_layout);
        imgDownVideos = findViewById(R.id.img_down1);
        imgDownPhotos = findViewById(R.id.img_down2);
        layoutCamera = findViewById(R.id.layout_camera);
        btnCameraVideo = findViewById(R.id.btn_camera_video);
        btnCameraPhoto = findViewById(R.id.btn_camera_photo);
        layoutSearch = findViewById(R.id.layout_search);
        imgMore = findViewById(R.id.img_more);

        if (projectModeType == 7) {
            selectTitlePhoto();
        }

        // On Android 11 and above the search entry is hidden and the folder lists lose the bottom
        // margin it used. This is posted so it runs after the layout is in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            handler.post(() ->
            {
                layoutSearch.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaFolderRecyclerViewPhoto.getLayoutParams();
                params.bottomMargin = 0;
                mediaFolderRecyclerViewPhoto.requestLayout();

                params = (FrameLayout.LayoutParams) mediaFolderRecyclerViewVideo.getLayoutParams();
                params.bottomMargin = 0;
                mediaFolderRecyclerViewVideo.requestLayout();

            });
        }

        if (MediaFileConfig.IS_SHOW_MORE) {
            layoutMore.setVisibility(View.VISIBLE);
        } else {
            layoutMore.setVisibility(View.GONE);
        }

        // Mode 23 shows only the video tab, with no tray, no more button and no search, and lets
        // the pager and the video folder list reach the bottom.
        if (mFlag == 23) {
            handler.post(() ->
            {
                photo_layout.setVisibility(View.GONE);
                material_layout.setVisibility(View.GONE);
                layoutMore.setVisibility(View.INVISIBLE);
                layoutSelectMedia.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                params.bottomMargin = 0;
                viewPager.setLayoutParams(params);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaFolderRecyclerViewVideo.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mediaFolderRecyclerViewVideo.setLayoutParams(layoutParams);
            });
        }


        // Mode 25 is photo-only. Setting isPhoto here makes the folder popup turn the photo arrow,
        // since no selectTitle call sets it for this mode.
        if (mFlag == 25) {
            isPhoto = true;
            handler.post(() ->
            {
                video_layout.setVisibility(View.GONE);
                material_layout.setVisibility(View.GONE);
                layoutMore.setVisibility(View.INVISIBLE);
                layoutSelectMedia.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                params.bottomMargin = 0;
                viewPager.setLayoutParams(params);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaFolderRecyclerViewPhoto.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mediaFolderRecyclerViewPhoto.setLayoutParams(layoutParams);

                findViewById(R.id.view_select_photo).setVisibility(View.VISIBLE);
                imgDownPhotos.setVisibility(View.VISIBLE);

            });
        }


        // MediaFileConfig.COLOR must hold hex digits without "#", because "#" is added here and
        // the alpha prefixes are added elsewhere.
        int g = Color.parseColor("#" + MediaFileConfig.COLOR);
        tvSelectCount.setTextColor(g);

        // The "80" prefix adds an alpha, making a translucent version of the theme color for the
        // disabled Next background.
        int global_color_l = Color.parseColor("#80" + MediaFileConfig.COLOR);

        gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gallery_big_add_bg);
        gradientDrawable.setColor(global_color_l);
        btnNext.setBackground(gradientDrawable);

        setTypefaceTextFont(photo_tv, video_tv, material_tv, tvHint, tvSelectCount, btnNext,
                (TextView) findViewById(R.id.tv_long_press_tip), (TextView) findViewById(R.id.tv_select_tip));
        setTypefaceThemeFont(tvLongPress, (TextView) findViewById(R.id.tv_long_press_tip), (TextView) findViewById(R.id.tv_selected_count));

        // An empty listener makes the tray clickable, so taps on it are consumed and do not reach
        // the list behind it.
        layoutSelectMedia.setOnClickListener(v -> {
        });
        video_tv.setOnClickListener(this);
        photo_tv.setOnClickListener(this);
        material_tv.setOnClickListener(this);
        layoutMore.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutPopu.setOnClickListener(this);
        video_layout.setOnClickListener(this);
        photo_layout.setOnClickListener(this);
        material_layout.setOnClickListener(this);
        btnCameraPhoto.setOnClickListener(this);
        btnCameraVideo.setOnClickListener(this);
        // btnNext is not registered here; updateNextButtonState attaches or removes its listener
        // depending on whether the selection is empty.
        btnCameraVideo.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);

        // Single listener shared by all pages: group-header taps, item taps and long presses all
        // come back through it and change the shared selection.
        listFragmentListener = new MediaListFragment.MediaListFragmentListener() {

            private BaseMaterial2 createVideoFromGSON( String Gdata) throws JSONException {
                JSONObject jsonObject = new JSONObject(Gdata);
                int mediaType = jsonObject.getInt("type");
                Gson gson = new Gson();
                BaseMaterial2 mNewMaterial;
                MediaItemInfo mediaItemInfo;
                MediaPath path = null;
                if (mediaType == 1) {
                    ImageItemInfo imageInfo = gson.fromJson(Gdata, ImageItemInfo.class);
                    mediaItemInfo = imageInfo;
                    path = MaterialFactory.createMediaPath("file://" + imageInfo.getPath());
                } else if (mediaType == 2) {
                    VideoItemInfo videoInfo = gson.fromJson(Gdata, VideoItemInfo.class);
                    mediaItemInfo = videoInfo;
                    path = MaterialFactory.createMediaPath(videoInfo.getPath());
                } else {
                    mediaItemInfo = null;
                }
                if (mediaItemInfo == null) return null;
                path.setOnlineUri(mediaItemInfo.getOnlineUri());

                mNewMaterial = VideoTextureMaterial.createMaterial(path);

                // Images are shown for five seconds
                if (mediaType == 1) {
                    mNewMaterial.setEndTime(5 * 1000L);
                }
                return mNewMaterial;
            }

            // Returns the first AudioMediaPart among the material's media parts, or null when the
            // material has no media part or no audio among them.
            public AudioMediaPart getAudioFromMaterial(BaseMaterial2 material) {
                if (material.getMediaPart() != null) {
                    List<MediaPart> parts = (List<MediaPart>) material.getMediaPart().getMediaParts();
                    for (MediaPart mp : parts) {
                        if (mp instanceof AudioMediaPart) return  (AudioMediaPart) mp;
                    }
                }
                return null;
            }

            // Toggles every item that shares the tapped header's date. If the whole group was
            // selected, all of it is removed; otherwise the unselected items are added until the
            // cap of 100 is reached. The single-pick modes and the material page ignore the
            // header.
            @Override
            public void onHeadItemClick(int position) {
                if (mFlag == 23
                        || mFlag == 25
                        || mFlag == 24
                        || mFlag == 32) {
                    return;
                }
                MediaListFace currentFragment = fragmentsList.get(viewPager.getCurrentItem());
                if (currentFragment instanceof MaterialListFragment) {
                    return;
                }
                boolean has = currentFragment.isSelectAll(position);
                String date = ((MediaItemInfoHolder) currentFragment.getMediaBeanList().get(position)).getDate();
                // nIndex ends as the first index with the date and pIndex as the last index
                // reached; for a group at 4 through 9, these are 4 and 9.
                int nIndex = -1;
                int pIndex = -1;
                for (int i = 0; i < currentFragment.getMediaBeanList().size(); i++) {
                    MediaItemInfoHolder itemInfo = (MediaItemInfoHolder) currentFragment.getMediaBeanList().get(i);
                    if (TextUtils.equals(date, itemInfo.getDate())) {
                        if (nIndex == -1) {
                            nIndex = i;
                        }
                        // Videos without a duration are skipped
                        if (!(itemInfo.getMediaItemInfo() instanceof VideoItemInfo)
                                || ((VideoItemInfo) itemInfo.getMediaItemInfo()).getDuration() > 0) {
                            if (has) {
                                selectAdapter.removeMediaItemInfo(itemInfo, true);
                            } else {
                                if (!itemInfo.isSelect()) {

                                    if (selectAdapter.getMediaItemInfoSize() >= 100) {
                                        Toast.makeText(VideoManageActivity.this, R.string.videomanage_max, Toast.LENGTH_LONG).show();
                                        pIndex = i;
                                        // When the cap is hit the loop stops there, so that item
                                        // and the rest of the group stay as they were, and only
                                        // the range reached is refreshed.
                                        break;
                                    }
                                    selectAdapter.addMediaItemInfo(itemInfo);
                                }
                            }
                            // When adding, items that were already selected are marked selected
                            // again, so the whole group ends in one state.
                            itemInfo.setSelect(!has);
                        }
                        pIndex = i;
                    }

                }
                // Scrolls the tray to its last position, where the newly added items are.
                selectRecyclerView.scrollToPosition(selectAdapter.getItemCount() - 1);
                currentFragment.refreshSelectAll(position);
                currentFragment.notifyItemRangeChanged(nIndex, pIndex);

                tvSelectCount.setText("" + SelectMediaAdapter.videoManageSelect.size());
                updateNextButtonState();
                if (SelectMediaAdapter.videoManageSelect.size() <= 0) {
                    selectAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(View view, MediaItemInfoHolder bean, int position) {
                // Mode 23 checks in a background task that the tapped media has an audio part,
                // saves its JSON only if so, and finishes with result 100; otherwise it shows a
                // failure toast and stays open.
                if (mFlag == 23) {
                    if (isExtractingAudio || isFinishing() || activityDestroyed) {
                        return;
                    }

                    // Only media that has an audio part is saved for extraction
                    isExtractingAudio = true;
                    showProcessDialog();
                    MediaItemInfo selectedMediaInfo = bean.getMediaItemInfo();
                    // The material is built only for this check and is released in the finally
                    // block, whether or not saving succeeds.
                    disposeTack.execute(() -> {
                        if (activityDestroyed) {
                            return;
                        }

                        boolean saved = false;
                        try {
                            String Gdata = new Gson().toJson(selectedMediaInfo);
                            BaseMaterial2 mNewMaterial = this.createVideoFromGSON(Gdata);
                            if (mNewMaterial != null) {
                                try {
                                    if (getAudioFromMaterial(mNewMaterial) != null
                                            && !activityDestroyed && !isFinishing()) {
                                        // commitString returns whether the write succeeded. A
                                        // failure is thrown into the catch below, so saved stays
                                        // false and the user sees the toast.
                                        saved = PrefsHelper.commitString(VideoManageActivity.this,
                                                "Tag", "gallery_select_video_number_key0", Gdata);
                                        if (!saved) {
                                            throw new IllegalStateException(
                                                    "Could not save audio extraction selection");
                                        }

                                        PrefsHelper.putInt(VideoManageActivity.this,
                                                "Tag", "gallery_select_video_key", 1);
                                    }
                                } finally {
                                    mNewMaterial.release();
                                }
                            } else {
                                Log.w("VideoManageActivity",
                                        "Unsupported media selected for audio extraction");
                            }
                        } catch (JSONException | RuntimeException exception) {
                            Log.e("VideoManageActivity",
                                    "Failed to prepare media for audio extraction", exception);
                        }

                        // A second destroyed check after the slow work avoids posting to a handler
                        // that onDestroy has already cleared.
                        if (activityDestroyed) {
                            return;
                        }

                        final boolean finalSaved = saved;
                        handler.post(() -> {
                            // The guard flag is cleared before the lifecycle checks, so it is
                            // reset even when the post ends early.
                            isExtractingAudio = false;
                            if (activityDestroyed || isFinishing() || isDestroyed()) {
                                return;
                            }

                            dismissProcessDialog();
                            if (finalSaved) {
                                setResult(100);
                                finish();
                            } else {
                                Toast.makeText(VideoManageActivity.this,
                                        R.string.gallery_open_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    });
                    return;
                }

                // Mode 25 returns the tapped path with result 25, or shows a toast when the path
                // is empty, and finishes either way.
                if (mFlag == 25) {
                    showProcessDialog();
                    String path = bean.getMediaItemInfo().getPath();
                    if (!TextUtils.isEmpty(path)) {
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        setResult(25, intent);
                    } else {
                        Toast.makeText(VlogUApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return;
                }
                // Here the MediaItemInfo JSON itself goes under the pip key, while addImagePath
                // stores a holder's JSON in the same modes.
                if (mFlag == 24 || mFlag == 32) {
                    Gson gson = new Gson();
                    String select_data = gson.toJson(bean.getMediaItemInfo());
                    if (disposeTack != null) {
                        disposeTack.execute(()->{
                            PrefsHelper.putString(VideoManageActivity.this,
                                    "Tag", "gallery_select_pip_key", select_data);
                            handler.post(() -> {
                                setResult(mFlag);
                                finish();
                            });
                        });
                    }
                    return;
                }

                // A tap on an item already in the shared selection removes it, and a tap on any
                // other item adds it, subject to the cap.
                int index = SelectMediaAdapter.videoManageSelect.indexOf(bean);

                if (index >= 0) { // 删除
                    selectAdapter.removeMediaItemInfo(bean, true);
                } else { // 添加
                    if (selectAdapter.getMediaItemInfoSize() >= 100) {
                        Toast.makeText(VideoManageActivity.this, R.string.videomanage_max, Toast.LENGTH_LONG).show();
                        return;
                    }
                    int p = selectAdapter.addMediaItemInfo(bean);
                    // addMediaItemInfo returns the item's list index, and the tray's positions are
                    // offset by one.
                    selectRecyclerView.scrollToPosition(p + 1);
                    // The select-more hint appears only for the first item, in mode type 7, and
                    // not in mode 21.
                    if (selectAdapter.getMediaItemInfoSize() == 1) {
                        if (projectModeType == 7) {
                            if (mFlag != 21) {
                                showSelectMoreHint();
                            }
                        }
                    }
                }

                MediaListFace face = fragmentsList.get(viewPager.getCurrentItem());
                face.refreshSelectAll(position);
                face.notifyItemChanged(position);
                // Code reaching this point has three pages: modes 23 and 25, which build fewer,
                // return above.
                fragmentsList.get(0).notifyAllSelectItemChanged();
                fragmentsList.get(1).notifyAllSelectItemChanged();
                fragmentsList.get(2).notifyAllSelectItemChanged();

                tvSelectCount.setText("" + SelectMediaAdapter.videoManageSelect.size());
                updateNextButtonState();
                if (SelectMediaAdapter.videoManageSelect.size() <= 0) {
                    selectAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                if (mFlag == 25) {
                    return;
                }
                layoutBack.setVisibility(View.INVISIBLE);
                MediaListFace face = fragmentsList.get(viewPager.getCurrentItem());
                List itemViewLocations = face.getItemViewLocation();
                Gson gson = new Gson();

                // The material page keeps its visible list separately, so its current list is
                // saved instead of getMediaBeanList.
                List list =
                        face instanceof MaterialListFragment ?
                                ((MaterialListFragment) face).getCurrentMediaList() : face.getMediaBeanList();
                if (disposeTack != null) {
                    disposeTack.execute(() ->
                    {
                        PrefsHelper.putString(VideoManageActivity.this,
                                "Tag", "item_view_locations_key", gson.toJson(itemViewLocations));
                        PrefsHelper.putString(VideoManageActivity.this,
                                "Tag", "item_view_data_key", gson.toJson(list));
                        // PreviewAty is started only after both preference writes have run on the
                        // executor.
                        handler.post(() ->
                        {
                            Intent intent = new Intent(VideoManageActivity.this, PreviewAty.class);
                            intent.putExtra("viewWidth", v.getWidth());
                            intent.putExtra("position", position);
                            startActivity(intent);
                        });
                    });
                }


            }
        };


        // The video page is given "is_video_type_key" in mode 23 and "media_list_type_key" true
        // otherwise; the photo page gets "media_list_type_key" false.
        Fragment videoFragment = MediaListFragment.newInstance(projectSelectPath, disposeTack);
        Bundle videoBundle = new Bundle();

        if (mFlag == 23) {
            videoBundle.putBoolean("is_video_type_key", true);
        } else {
            videoBundle.putBoolean("media_list_type_key", true);
        }
        videoFragment.setArguments(videoBundle);

        Fragment photoFragment = MediaListFragment.newInstance(projectSelectPath, disposeTack);
        Bundle photoBundle = new Bundle();
        photoBundle.putBoolean("media_list_type_key", false);
        photoFragment.setArguments(photoBundle);

        MaterialListFragment materialFragment = MaterialListFragment.newInstance(projectSelectPath, disposeTack);

        // Page order: mode 25 has photo only; mode type 6 has video, photo, material, or video
        // alone in mode 23; other mode types have photo, video, material, or video alone in mode
        // 23.
        if (mFlag == 25) {
            fragmentsList.add((LazyLoadFragment) photoFragment);
        } else if (projectModeType == 6) {
            fragmentsList.add((LazyLoadFragment) videoFragment);

            if (mFlag != 23) {
                fragmentsList.add((LazyLoadFragment) photoFragment);
                fragmentsList.add(materialFragment);
            }

        } else {

            if (mFlag != 23) {
                fragmentsList.add((LazyLoadFragment) photoFragment);
            }

            fragmentsList.add((LazyLoadFragment) videoFragment);

            if (mFlag != 23) {
                fragmentsList.add(materialFragment);
            }
        }
        // A missing page falls back to 0. Where indexes share a value, each matching check in
        // onPageSelected runs in turn, so the last one's title state wins.
        videoPagerIndex = fragmentsList.indexOf(videoFragment);
        if (videoPagerIndex < 0) {
            videoPagerIndex = 0;
        }

        photoPagerIndex = fragmentsList.indexOf(photoFragment);
        if (photoPagerIndex < 0) {
            photoPagerIndex = 0;
        }

        materialPagerIndex = fragmentsList.indexOf(materialFragment);
        if (materialPagerIndex < 0) {
            materialPagerIndex = 0;
        }

        // The adapter hands out the fragments built above instead of creating new ones, so
        // fragmentsList and the pager stay index for index.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int i) {
                return (Fragment) fragmentsList.get(i);
            }

            @Override
            public int getItemCount() {
                return fragmentsList.size();
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == videoPagerIndex) {
                    selectTitleVideo();
                }
                if (position == photoPagerIndex) {
                    selectTitlePhoto();
                }
                if (position == materialPagerIndex) {
                    selectTitleMaterial();
                }
            }
        });

        mediaFolderRecyclerViewVideo.setLayoutManager(new LinearLayoutManager(this));
        mediaFolderRecyclerViewPhoto.setLayoutManager(new LinearLayoutManager(this));
        mediaFolderRecyclerViewVideo.addItemDecoration(new ItemDecoration());
        mediaFolderRecyclerViewPhoto.addItemDecoration(new ItemDecoration());

        // materail
        rec_material_list.setLayoutManager(new LinearLayoutManager(this));
        rec_material_list.addItemDecoration(new ItemDecoration());

        // 拖拽删除
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        callback.setDragListener(new ItemDragHelperCallback.DragListener() {

            // State kept across drag callbacks: lastRemove is the last zone state shown, deletion
            // is true while a removal waits for its delayed run, and hideRun is the pending hide
            // from stopDrag.
            boolean lastRemove;
            boolean deletion;
            Runnable hideRun;

            @Override
            public void startDrag() {
                // Cancels a stopDrag hide still waiting from the previous drag. A pending remove
                // is kept, so the dropped item still leaves the tray.
                if (hideRun != null) {
                    handler.removeCallbacks(hideRun);
                }
                // Border lock is off while dragging and is turned back on by the hide run in
                // stopDrag.
                selectRecyclerView.setTouchBorderLock(false);
                findViewById(R.id.view_fail).setAlpha(0.5f);
                layoutDel.setBackgroundColor(Color.parseColor("#CDE95553"));
                ((ImageView) findViewById(R.id.img)).setImageDrawable(getResources().getDrawable(R.mipmap.delete_white));
                setShowAnimToView(layoutDel);
                layoutDel.setVisibility(View.VISIBLE);
                try {
                    Vibrator vib = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(50);    //设置震动的时间-毫秒 单位
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void stopDrag(int pos) {


                // The zone hides 300 ms after the drop, and the run is kept in hideRun so a drag
                // that starts within that time can cancel it.
                handler.postDelayed(hideRun = new Runnable() {
                    @Override
                    public void run() {
                        if (selectAdapter == null
                                || layoutSelectMedia == null
                                || layoutDel == null) return;
                        setHideAnimToView(layoutDel);
                        layoutDel.setVisibility(View.GONE);
                        findViewById(R.id.view_fail).setAlpha(1);
                        selectRecyclerView.setTouchBorderLock(true);
                        updateNextButtonState();
                    }
                }, 300);
            }

            @Override
            public void swap(int fromPos, int toPos) {
                if (fragmentsList != null) {
                    MediaItemInfoHolder holderFrom = SelectMediaAdapter.videoManageSelect.get(fromPos);
                    MediaItemInfoHolder holderTo = SelectMediaAdapter.videoManageSelect.get(toPos);
                    boolean isVideo = holderFrom.getType() == 2;
                    int fromIndex = fragmentsList.get(isVideo ? videoPagerIndex : photoPagerIndex).getMediaBeanList().indexOf(holderFrom);
                    if (fromIndex != -1)
                        fragmentsList.get(isVideo ? videoPagerIndex : photoPagerIndex).notifyItemChanged(fromIndex);
                    isVideo = holderTo.getType() == 2;
                    int toIndex = fragmentsList.get(isVideo ? videoPagerIndex : photoPagerIndex).getMediaBeanList().indexOf(holderTo);
                    if (toIndex != -1)
                        fragmentsList.get(isVideo ? videoPagerIndex : photoPagerIndex).notifyItemChanged(toIndex);
                }
            }

            @Override
            public void remove(int pos) {
                deletion = true;
                // The tray position is one past the list index: a drop at tray position 3 removes
                // list index 2 and notifies position 3.
                pos -= 1;
                int finalPos = pos;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaItemInfo mediaItemInfo = SelectMediaAdapter.videoManageSelect.get(finalPos);
                        String path = mediaItemInfo.getPath();
                        selectAdapter.notifyItemRemoved(finalPos + 1);
                        SelectMediaAdapter.videoManageSelect.remove(finalPos);
                        // In every page, the first row with the removed path is unselected unless
                        // another selected item still has that path. Its select-all header is
                        // refreshed, and the search stops at that match.
                        for (MediaListFace face : fragmentsList) {
                            if (face != null) {
                                if (face instanceof MaterialListFragment) {
                                    ((MaterialListFragment) face).removeSelectMediaList(path);
                                } else {
                                    if (face.getMediaBeanList() != null) {
                                        for (int i = 0, isize = face.getMediaBeanList().size(); i < isize; i++) {
                                            if (TextUtils.equals(mediaItemInfo.getPath(), ((MediaItemInfoHolder) face.getMediaBeanList().get(i)).getPath())) {
                                                if (!videoManageSelectContains((MediaItemInfo) face.getMediaBeanList().get(i))) {
                                                    ((MediaItemInfoHolder) face.getMediaBeanList().get(i)).setSelect(false);
                                                    face.notifyItemChanged(i);
                                                }
                                                face.refreshSelectAll(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            face.notifyAllSelectItemChanged();
                        }
                        deletion = false;
                        updateNextButtonState();
                    }
                }, 300);
            }

            @Override
            public void moveRemoveState(boolean remove) {
                if (lastRemove != remove) {
                    // 如果在删除区域内，背景变红色
                    if (remove) {
                        layoutDel.setBackgroundColor(Color.parseColor("#CDCB3937"));
                        ((ImageView) findViewById(R.id.img)).setImageDrawable(getResources().getDrawable(R.mipmap.delete_white33));
                    } else {
                        if (!deletion) {
                            layoutDel.setBackgroundColor(Color.parseColor("#CDE95553"));
                        }
                        ((ImageView) findViewById(R.id.img)).setImageDrawable(getResources().getDrawable(R.mipmap.delete_white));
                    }
                    lastRemove = remove;
                }
            }
        });

        // 2.注册侦听器
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        selectRecyclerView.setLayoutManager(layoutManager);
        // The tray adapter is given a third of the screen width, which it receives as its second
        // argument.
        selectAdapter = new SelectMediaAdapter(this, DensityUtil.getScreenWidth(getApplicationContext()) / 3);
        selectRecyclerView.setAdapter(selectAdapter);
        helper.attachToRecyclerView(selectRecyclerView);


        // startHint runs on the executor so its preference reads stay off the main thread; its UI
        // steps go through hintHandler.
        disposeTack.execute(this::startHint);


        // Subscribers get no ad container; everyone else gets a banner load.
        if (BillingController.getInstance().isVipUser()) {
            adView.setVisibility(View.GONE);
        } else {
            loadMaxAD();
        }
    }

    /**
     * The "first_launch_media_manage" marker resets the counter to 0 once. Each call then adds
     * one: calls 1 through 5 show the hint from 1 s to 6 s, and from the sixth call the hint is
     * not shown.
     */
    private void startHint() {
        // Show the long press hint on the first five launches
        if (PrefsHelper.getInt(AppConfig.context, "TAG", "first_launch_media_manage") != 2) {
            PrefsHelper.putInt(AppConfig.context, "TAG", "first_launch_media_manage", 2);
            PrefsHelper.putInt(AppConfig.context, "TAG", "media_select_long_press_hint_key", 0);
        }
        int launchCount = PrefsHelper.getInt(AppConfig.context, "TAG", "media_select_long_press_hint_key") + 1;
        PrefsHelper.putInt(AppConfig.context, "TAG", "media_select_long_press_hint_key", launchCount);
        if (launchCount <= 5) {
            hintHandler.postDelayed(() ->
            {
                if (tvHint != null) {
                    setShowAnimToView(tvHint);
                    tvHint.setVisibility(View.VISIBLE);
                }
            }, 1000L);

            hintHandler.postDelayed(() ->
            {
                if (tvHint != null) {
                    setHideAnimToView(tvHint);
                    tvHint.setVisibility(View.GONE);
                }
            }, 6000L);
        }
    }

    /**
     * Clears every pending hint run, including those from startHint, then shows the select-more
     * text from 100 ms to 3.1 s, about three seconds on screen.
     */
    final void showSelectMoreHint() {
        this.hintHandler.removeCallbacksAndMessages(null);
        hintHandler.postDelayed(() ->
        {
            if (tvHint != null) {
                this.tvHint.setText(R.string.videomanage_select_more);
                setShowAnimToView(this.tvHint);
                this.tvHint.setVisibility(View.VISIBLE);
            }
        }, 100L);

        hintHandler.postDelayed(() ->
        {
            if (tvHint != null) {
                setHideAnimToView(this.tvHint);
                this.tvHint.setVisibility(View.GONE);
            }
        }, 3100L);

    }

    /**
     * Switches between the empty state, where the tray is pushed 73 dp below the edge, Next is
     * disabled and its listener removed, and the filled state, where the tray sits at margin 0 and
     * Next is active. The tray's bottom margin marks the current state, so a call that finds the
     * state already set returns before the animations play again.
     */
    final void updateNextButtonState() {

        tvSelectCount.setText("" + SelectMediaAdapter.videoManageSelect.size());
        if (SelectMediaAdapter.videoManageSelect.size() <= 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutSelectMedia.getLayoutParams();
            if (layoutParams.bottomMargin < 0) return;

            btnNext.setBackground(gradientDrawable);
            btnNext.setOnClickListener(null);
            // The "cd" prefix adds an alpha to the next color, dimming the disabled text.
            String global_color = "#cd" + MediaFileConfig.NEXT_COLOR;
            btnNext.setTextColor(Color.parseColor(global_color));
            selectRecyclerView.setBorderHeight(0);
            tvLongPress.setText(R.string.tap_to_select);

            Animation bottomNoShow = AnimationUtils.loadAnimation(this, R.anim.renderer_scale_bottom_no_show);
            layoutSelectMedia.clearAnimation();
            layoutSelectMedia.setAnimation(bottomNoShow);

            Animation rightHide = AnimationUtils.loadAnimation(this, R.anim.renderer_scale_right_hide);
            selectRecyclerView.clearAnimation();
            selectRecyclerView.setAnimation(rightHide);


            layoutParams.bottomMargin = -DensityUtil.dip2px(MediaFileConfig.context, 73);
            layoutSelectMedia.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) selectRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = -DensityUtil.dip2px(MediaFileConfig.context, 73);
            selectRecyclerView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutSelectMedia.getLayoutParams();
            if (layoutParams.bottomMargin == 0) return;
            btnNext.setBackground(getGalleryNextBg());
            btnNext.setOnClickListener(this);
            String global_color = "#" + MediaFileConfig.NEXT_COLOR;
            btnNext.setTextColor(Color.parseColor(global_color));
            selectRecyclerView.setBorderHeight(DensityUtil.dip2px(MediaFileConfig.context, 73));
            tvLongPress.setText(R.string.selected_more);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvLongPress, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The label shrinks between 4 and 11 sp in 1 sp steps so the longer selected text
            // fits.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvLongPress, 4, 11, 1, TypedValue.COMPLEX_UNIT_SP);

            Animation bottomShow = AnimationUtils.loadAnimation(this, R.anim.renderer_scale_bottom_show);
            layoutSelectMedia.clearAnimation();
            layoutSelectMedia.setAnimation(bottomShow);

            Animation rightShow = AnimationUtils.loadAnimation(this, R.anim.renderer_scale_right_show);
            selectRecyclerView.clearAnimation();
            selectRecyclerView.setAnimation(rightShow);

            layoutParams.bottomMargin = 0;
            layoutSelectMedia.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) selectRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            selectRecyclerView.setLayoutParams(layoutParams);
            tvSelectCount.setText("" + SelectMediaAdapter.videoManageSelect.size());
        }

    }

    /**
     * Video-tab state: isALL on, the other two flags off, and only the video indicator and arrow
     * shown. photo and material below follow the same pattern.
     */
    private void selectTitleVideo() {
        isALL = true;
        isMaterial = false;
        isPhoto = false;
        findViewById(R.id.view_select_video).setVisibility(View.VISIBLE);
        findViewById(R.id.view_select_photo).setVisibility(View.GONE);
        findViewById(R.id.view_select_material).setVisibility(View.GONE);
        imgDownVideos.setVisibility(View.VISIBLE);
        imgDownPhotos.setVisibility(View.GONE);

    }

    private void selectTitlePhoto() {
        isALL = false;
        isMaterial = false;
        isPhoto = true;
        findViewById(R.id.view_select_video).setVisibility(View.GONE);
        findViewById(R.id.view_select_photo).setVisibility(View.VISIBLE);
        findViewById(R.id.view_select_material).setVisibility(View.GONE);
        imgDownVideos.setVisibility(View.GONE);
        imgDownPhotos.setVisibility(View.VISIBLE);

    }

    private void selectTitleMaterial() {
        isALL = false;
        isMaterial = true;
        isPhoto = false;
        findViewById(R.id.view_select_video).setVisibility(View.GONE);
        findViewById(R.id.view_select_photo).setVisibility(View.GONE);
        findViewById(R.id.view_select_material).setVisibility(View.VISIBLE);
        imgDownVideos.setVisibility(View.GONE);
        imgDownPhotos.setVisibility(View.GONE);
    }

    /**
     * setAnimation, not startAnimation, is used, so the fade plays when the view is next drawn;
     * callers change visibility right after.
     */
    private void setShowAnimToView(View showAnim) {
        if (showAnim != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_show_fade);
            showAnim.clearAnimation();
            showAnim.setAnimation(animation);
        }
    }

    private void setHideAnimToView(View hideAnim) {
        if (hideAnim != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_hide_fade);
            hideAnim.clearAnimation();
            hideAnim.setAnimation(animation);
        }
    }

    /**
     * Applies the application's text font to each given view; none may be null.
     */
    private void setTypefaceTextFont(TextView... textViews) {
        for (TextView mText : textViews) {
            mText.setTypeface(VlogUApplication.TextFont);
        }
    }

    private void setTypefaceThemeFont(TextView... textViews) {
        for (TextView mText : textViews) {
            mText.setTypeface(MediaFileConfig.ThemeFont);
        }
    }

    /**
     * Only modes 0 and 18 act here. They save the count under "gallery_video_info_number_key" and
     * each item under "gallery_select_video_info_key" plus its index: two items give ..._key0 and
     * ..._key1. Then the class from "gallery_next_activity" is opened through the ad step.
     */
    private void startVideoActivity() {
        Gson gson = new Gson();
        if (mFlag == 0 || mFlag == 18) {
            if (disposeTack != null) {
                disposeTack.execute(() -> {
                    PrefsHelper.commitInt(VideoManageActivity.this, "Tag", "gallery_video_info_number_key", SelectMediaAdapter.videoManageSelect.size());
                    for (int i = 0; i < SelectMediaAdapter.videoManageSelect.size(); i++) {
                        String temp = gson.toJson(SelectMediaAdapter.videoManageSelect.get(i).getMediaItemInfo());
                        PrefsHelper.putString(VideoManageActivity.this,
                                "Tag", "gallery_select_video_info_key" + i, temp);
                    }

                    // The next activity's class travels as a serializable extra; project_type_key
                    // 5 and the current mode type are passed on.
                    Class clazz = (Class) getIntent().getSerializableExtra("gallery_next_activity");
                    handler.post(() -> toNextActivity(() -> {
                        Intent intent = new Intent(VideoManageActivity.this, clazz);
                        intent.putExtra("project_type_key", 5);
                        intent.putExtra("project_mode_type_key", projectModeType);
                        startActivity(intent);
                        finish();
                    }));

                });
            }
        }
    }

    /**
     * Runs the given step after an interstitial when the user is not a subscriber, is online, and
     * the ad manager allows it; otherwise it posts the step directly. Either the ad callback or a
     * four-second fallback runs startRun. After the first run finishes the activity, isFinishing
     * is true, so a later second trigger stops early.
     */
    private void toNextActivity(Runnable runnable) {
        if (isDestroyed() || isFinishing()) return;

        AdManager4 adManager4 = AdManager4.getInstance();
        if (!BillingController.getInstance().isVipUser()
                && NetWordUtils.isNetworkConnected(this)
                && adManager4 != null
                && !adManager4.shouldSkipInterstitial()) {
            if (startRun != null) {
                handler.removeCallbacks(startRun);
            }

            startRun = () -> {
                adManager4.showInterstitial(null);
                if (isDestroyed() || isFinishing()) return;

                dismissProcessDialog();
                runnable.run();
            };

            // The progress dialog is posted so it shows on the main thread even when this runs
            // from a posted task.
            handler.post(() -> showProcessDialog());

            // Go on after four seconds if the ad does not call back
            handler.postDelayed(startRun, 1000 * 4);

            // The ad callback cancels the fallback and runs startRun at once on the main thread.
            adManager4.showInterstitial(() -> {
                handler.post(() -> {
                    if (startRun != null) {
                        handler.removeCallbacks(startRun);
                        startRun.run();
                    }
                });
            });
        } else {
            // Even on the direct path the ad manager gets a showInterstitial(null) call, and any
            // leftover fallback from an earlier call is cancelled.
            if (adManager4 != null) {
                adManager4.showInterstitial(null);
            }
            if (startRun != null) {
                handler.removeCallbacks(startRun);
                startRun = null;
            }
            handler.post(runnable);
        }
    }

    /**
     * Opening turns the arrow to 180 degrees. Closing turns it on to 360, so it keeps the same
     * direction, and then resets it to 0 so the next opening starts from 0 again.
     */
    private void rotateView(View view, boolean isUp) {
        ViewPropertyAnimator animator = view.animate();
        animator.rotation(isUp ? 180 : 360)
                .setDuration(300L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!isUp) {
                            view.setRotation(0);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * The destroyed flag is set before super so running tasks stop early. The static selection and
     * the folder positions are cleared so the next instance starts empty, and the icon pool
     * release and executor shutdown are queued as a task on the executor itself.
     */
    @Override
    protected void onDestroy() {
        activityDestroyed = true;
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        hintHandler.removeCallbacksAndMessages(null);
        SelectMediaAdapter.videoManageSelect.clear();
        MediaFolderAdapter.vSelectPosition = 0;
        MediaFolderAdapter.aSelectPosition = 0;
        VideoManageActivity.isRuingVideoManageActivity = false;

        VideoIconPool singleton = VideoIconPool.getSingleton();

        disposeTack.execute(() -> {
            singleton.release();
            disposeTack.shutdown();
        });
    }

    /**
     * Back closes any open popup first; otherwise it removes the same selection key as the back
     * button in these modes and finishes.
     */
    @Override
    protected boolean onMyBackPressedHandle() {
        if (layoutPopu.getVisibility() == View.VISIBLE) {
            delSelectFolderLayout();
            delLayoutCamera();
        } else {
            if (mFlag == 21
                    || mFlag == 33
                    || mFlag == 34
                    || mFlag == 24
                    || mFlag == 23
                    || mFlag == 32) {
                PrefsHelper.remove( this, "Tag", "gallery_select_video_key");
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restores the back button hidden by a long press and brings the tray and Next button in line
     * with the shared selection, which may have changed while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        layoutBack.setVisibility(View.VISIBLE);
        updateNextButtonState();
    }

    /**
     * Posts to the decor view so the root insets exist; title adjustment happens only when the
     * display cutout reports at least one bounding rect.
     */
    @Override
    @TargetApi(android.os.Build.VERSION_CODES.P)
    public void setNotchParams() {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets == null) return;
                    DisplayCutout dc = insets.getDisplayCutout();
                    if (dc != null) {
                        List<Rect> rects = dc.getBoundingRects();//获取刘海屏信息
                        if (rects != null && rects.size() != 0) {
                            setTitleLocation();
                        }
                    }
                }
            });
        }
    }

    /**
     * Pads the backdrop by the status bar height and adds that height to the preview's top margin.
     * The margin is added to, not set, so each call shifts it again.
     */
    @Override
    public void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout llTitle = findViewById(R.id.layout_remove_bg);
        llTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        View ll_preview = findViewById(R.id.ll_preview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_preview.getLayoutParams();
        layoutParams.topMargin += StatusBarUtil.getStatusBarHeight(this);
        ll_preview.setLayoutParams(layoutParams);
    }

    /**
     * Creates a timestamped JPEG target in the DCIM app folder and passes its FileProvider URI
     * under "output", the standard MediaStore extra for a capture target. Any failure, such as no
     * camera app, is silently dropped.
     */
    public void takePhoto() {
        if (selectAdapter.getMediaItemInfoSize() >= 100) {
            Toast.makeText(this, R.string.videomanage_max, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            File dirFile = createSaveFolder();
            outputImage = new File(dirFile, "DCIM_" + new Date().getTime() + ".jpg");
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    MediaFileConfig.context.getPackageName() + ".fileprovider", outputImage);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", uri);
            startActivityForResult(intent, CAMERA_PHOTO);
        } catch (Exception e) {
        }
    }

    /**
     * Video counterpart of takePhoto with an MP4 target; the file is kept in outputVideo so
     * onActivityResult can add it or delete it on cancel.
     */
    public void takeVideo() {
        if (selectAdapter.getMediaItemInfoSize() >= 100) {
            Toast.makeText(this, R.string.videomanage_max, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            File dirFile = createSaveFolder();
            outputVideo = new File(dirFile.getAbsolutePath(), "VID_" + new Date().getTime() + ".mp4");
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    MediaFileConfig.context.getPackageName() + ".fileprovider", outputVideo);
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("output", uri);
            startActivityForResult(intent, CAMERA_VIDEO);
        } catch (Exception e) {
        }
    }

    public void loadBanner() {
    }

    /**
     * Sets the container to the 50 dp ad height and asks the ad manager for a banner. The first
     * callback tries a second showBanner call, and that call's last callback hides the container
     * while the activity is alive.
     */
    private void loadMaxAD() {
        if (BillingController.getInstance().isVipUser()) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.ad_height_50);
        adView.setLayoutParams(layoutParams);
        AdManager4 adManager = AdManager4.getInstance();
        if (adManager != null) {
            adManager.showBanner(adView, this, () -> {
                adManager.showBanner("YOUR_BANNER_AD_UNIT_ID", adView, -1, -1, getResources().getColor(R.color.white), () -> {
                    if (!isDestroyed()) {
                        adView.setVisibility(View.GONE);
                    }
                });
            }, () -> {});
        }

    }

    private void openSizeSelect() {
    }

    /**
     * Matches by path, not by object, with a linear scan over the shared selection.
     * TextUtils.equals treats two null paths as equal.
     */
    public boolean videoManageSelectContains(MediaItemInfo p) {
        for (int i = 0; i < SelectMediaAdapter.videoManageSelect.size(); i++) {
            if (TextUtils.equals(p.getPath(), SelectMediaAdapter.videoManageSelect.get(i).getPath()))
                return true;
        }
        return false;
    }
}
