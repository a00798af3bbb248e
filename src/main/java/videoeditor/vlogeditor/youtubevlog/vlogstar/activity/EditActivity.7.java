package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.ContainerMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialSelectPanel;
import biz.renvania.materialtracks.tracks.BaseTrack;
import app.draft.media.OnlineResourceLoader;
import app.draft.media.EffectFilterSync;
import app.textstyle.PaletteManager;
import app.textstyle.AltPaletteManager;
import app.editor.track.TrackType;
import app.playback.ProjectEditor;
import com.fentalix.giphy.utils.GifInstance;
import com.fentalix.onlinemusic.R;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.ffplayerlib.core.TrackPart;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.systextlib.src.TextTextureManager2;
import editor.Anchor;
import editor.PlayState;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoEditSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.BaseProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.SlideProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoBottomView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoTopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.SpaceMultipleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MainTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MyMaterialChooser;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SpacePanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PlayTimeWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideEditView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LowBatteryDialog;
import geometry.Transform;
import utils.TaskExecutor;
import utils.PrefsHelper;
import wrapper.WrapperFactory;

/**
 * The main video mix activity interface
 */
public class EditActivity extends FragmentActivityTemplate {
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * the project model play time
     */
    final ScaledTimestamp playTime = new ScaledTimestamp(time -> time);
    private ProjectModeType projectModeType = ProjectModeType.VIDEO;
    private RelativeLayout rootLayout;
    VlogUTracksView materialTracksView;
    /**
     * the top view
     */
    private VideoTopView topView;
    VideoPlayViewX playView;
    FrameLayout playViewLayer;
    OperateBar operateBar;
    VideoBottomView bottomView;
    PlayTimeWidget playTimeWidget;
    SpaceMultipleView spaceMultipleView;
    SlideEditView slideEditView;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    RelativeLayout bgColorLayout;
    RelativeLayout scaleLayout;
    private FrameLayout previewControlLayout;
    RelativeLayout thirdLayout;
    private RelativeLayout audioEffectLayout;
    private RelativeLayout popLayout;
    private RelativeLayout recordFreeLayout;
    private RelativeLayout freeLayout;
    private RelativeLayout textLayout;
    private FrameLayout slideContentLayout;
    /**
     * play button
     */
    private View playBtn;
    private ImageView playImage;
    /**
     * main editor project model for video
     */
    ProjectEditor projectX;
    TaskExecutor disposeTack;
    private TaskExecutor resultTack;
    private BaseProjectLoader projectLoader;
    /**
     * for Play and Pause status detect
     */
    private PlayState mPlayState = PlayState.PAUSE;
    private boolean projectInitComplete = false;
    // Multiple clicks
    private long mLastClickTime;
    private int intervalMillis = 300;
    private String lastMaterialId;

    private RewardedAdHandler rewardedHandler;

    private boolean isRunning = false;
    private boolean runLoadStarted = false;
    ActivityResultLauncher<Intent> pipLauncher;
    private boolean isShowActivity = false;
    private long setALLTrackTime, setMixTrackTime;
    // Variables for low battery dialog
    private LowBatteryDialog lowBatteryDialog;
    private boolean isLowBatteryDialogShown;
    private boolean playViewInit;
    private FrameLayout exportLayout;
    private FrameLayout effectAdjustView;
    private OnlineResourceLoader onlineSearcher;
    private boolean isDestroyed;
    private void initWidgets() {
        rootLayout = findViewById(R.id.edit_Root);

        topView = findViewById(R.id.video_top_view);
        playView = findViewById(R.id.play_view);
        playBtn = findViewById(R.id.image_play);
        playImage = findViewById(R.id.play_image);
        operateBar = findViewById(R.id.operate_bar);
        playTimeWidget = findViewById(R.id.playTimeWidget);
        materialTracksView = findViewById(R.id.lyt_material_tracks_view);

        bottomView = findViewById(R.id.lyt_bottom_view);
        thirdLayout = findViewById(R.id.lyt_third_view);
        scaleLayout = findViewById(R.id.lyt_scale_third_view);
        audioEffectLayout = findViewById(2131361961);
        bgColorLayout = findViewById(R.id.lyt_bg_third_view);
        freeLayout = findViewById(R.id.free_pifu_lyt);
        popLayout = findViewById(R.id.lyt_pop_third);
        recordFreeLayout = findViewById(R.id.lyt_recored);
        textLayout = findViewById(R.id.lyt_text_select);
        playViewLayer = findViewById(R.id.play_view_layer);
        effectAdjustView = findViewById(R.id.effect_adjust_view);
        slideContentLayout = findViewById(R.id.lyt_slide_edit_content);

        previewControlLayout = findViewById(R.id.lyt_preview_control);

        exportLayout = findViewById(R.id.lyt_export);
        exportLayout.findViewById(2131363886).setOnClickListener(view -> {
            delVideoExportView();
            delVideoHelpView();
        });
        // The button toggles by mPlayState, so that state must match the real player for the
        // toggle to work.
        playBtn.setOnClickListener(view -> {
            if (mPlayState == PlayState.PLAYING) {
                pause();
            } else {
                play();
            }
        });

        operateBar.setPlayTime(playTime);
        // Segment effects are dropped in slide mode and below API 28.
        if (projectModeType == ProjectModeType.SLIDE
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            //remove segment effect item for slide mode or below Android P
            operateBar.getMainBar().getAdapter().removeItem(Anchor.SEGMENT_EFFECT);
        }

        operateBar.setOperateListener(new OperateBar.OperateListener() {
            @Override
            public void changeBtn(int state) {
                animChangeButtonState(state);
            }

            @Override
            public void intervalTime(ScaledTimestamp s) {
                refreshVideoTime();
            }

            @Override
            public void pause() {
                EditActivity.this.pause();
            }

            @Override
            public void onClickPop() {
                freeLayout.setVisibility(View.VISIBLE);
            }
        });

        operateBar.setListener(new OperateBar.OptBarClickListener() {
            // Playback is paused before finish so the player is not left running while the
            // activity closes.
            @Override
            public void onBack() {
                pause();
                finish();
            }

            @Override
            public void onDone() {
                if (mPlayState == PlayState.PLAYING) {
                    pause();
                }
            }
        });

        materialTracksView.setTracksListener(new VlogUTracksView.TracksViewListener() {
            @Override
            public void trackChange(boolean isVideoTrackMode) {
            }

            @Override
            public void selectMaterialPart(BaseMaterial2 mediaPart) {
                selectAMaterial(mediaPart);
            }

            @Override
            public void selectStreamerPart(TrackPart part) {
            }

            @Override
            public void checkNeedProgress(boolean isNeedProgress) {
            }

            @Override
            public void checkNeedPause(boolean needPause) {
                if (needPause) {
                    pause();
                }

            }

            @Override
            public void changeBotton(boolean islongClick, boolean isRevert) {
                playMoveAnimHolder.animTrackHeight(false, isRevert);
            }

            @Override
            public void streamerMove(BaseMaterial2 streamer) {
            }
        });
        materialTracksView.setMovePartListener(new VlogUTracksView.MovePartListener() {
            @Override
            public void onMoveStart(TrackPart part) {
            }

            @Override
            public void onMoveFinish(TrackPart part) {
            }

            // A long click clears the selection in the bar, the preview and the tracks together,
            // so none of them keeps a stale selection.
            @Override
            public void onLongClickStart() {
                if (operateBar != null) {
                    operateBar.setSelectedMaterial(null);
                }
                if (playView != null) {
                    playView.selectMaterial(null);
                }
                if (materialTracksView != null) {
                    materialTracksView.unSelectStreamer();
                }
            }

            @Override
            public void onLongClickFinish() {}
        });

        // The listener clears itself, so this setup runs only on the first draw.
        playView.setFirstDrawListener(() -> {
            playView.setFirstDrawListener(null);
            handler.postDelayed(() -> {
                //delay init
                playViewInit = true;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                Runnable runnable = () -> {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    showLowBatteryDialog();
                };
                // With pending downloads, the low battery dialog waits until the download callback
                // runs. Otherwise it is shown at once.
                if (onlineSearcher != null && onlineSearcher.filterPendingPaths()) {
                    onlineSearcher.startDownload(
                            this, runnable::run
                    );
                } else {
                    runnable.run();
                }
            }, 300L);
        });

        bottomView.setBottomViewListener(new VideoBottomView.BottomViewListener() {
            @Override
            public void selectMaterial(BaseMaterial2 material) {

            }

            @Override
            public void pause() {
                EditActivity.this.pause();
            }
        });

        GifInstance.getInstance().init(this);

        View videoExport = findViewById(R.id.video_export);
        videoExport.setOnClickListener(view -> this.addVideoExportView());
        View videoHelp = findViewById(R.id.video_help);
        videoHelp.setOnClickListener(view -> this.addVideoHelpView());

        pipLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (resultTack == null) {
                        resultTack = new TaskExecutor();
                    }
                    // This callback runs on the main thread, so the wait below is handed to
                    // resultTack, created on first use and reused for later results.
                    if (result.getResultCode() == 24) {//画中画使用
                        resultTack.execute(() -> {
                            int count = 0;
                            // This polls every 100 ms until the activity is shown and the project
                            // is ready. Count runs from 0 to 101, so it waits at most about 10.1 s
                            // and then drops the result. Once ready, it waits 300 ms more, handles
                            // the result once and breaks.
                            do {
                                //wait for activity start
                                if (!isShowActivity || !projectInitComplete) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    count++;
                                    continue;
                                }

                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (projectX != null) {
                                    String gallerySelectResult = PrefsHelper.getString(EditActivity.this, "Tag", "gallery_select_pip_key");
                                    if (gallerySelectResult != null) {
                                        VideoTextureMaterial videoTexture = projectLoader.createVideoFromGSON(gallerySelectResult);
                                        //视频创建不出来
                                        if (videoTexture == null) {
                                            return;
                                        }
                                        long nowPlayNum = playTime.getTimestamp();
                                        MixerWrapper liteVideoMixer = WrapperFactory.createWrapper(videoTexture);
                                        // The new clip runs from the playhead to the project end,
                                        // capped at the clip's own duration. With a 10000 project
                                        // and the playhead at 7000 this gives 3000; a 2000 clip is
                                        // capped at 2000.
                                        long playOutTime = projectX.getDuration() - nowPlayNum;
                                        if (playOutTime > liteVideoMixer.getDuration()) {
                                            playOutTime = liteVideoMixer.getDuration();
                                        }

                                        // The end time is set before move(), so the length is
                                        // fixed first and the move then places the clip at the
                                        // playhead.
                                        liteVideoMixer.setEndTime(playOutTime);
                                        liteVideoMixer.move(nowPlayNum);
                                        projectX.getRootMaterial().addChild(liteVideoMixer);

                                        // This runs on the executor thread, so track and selection
                                        // updates go back to the main thread after 100 ms.
                                        handler.postDelayed(() -> {
                                            if (projectX != null) {
                                                materialTracksView.moveToSelectPart();

                                                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.withTag("cancel_save_to_draft"));
                                                selectAMaterial(liteVideoMixer);
                                            }
                                        }, 100);
                                    }

                                    // The stored selection is cleared once handled, so a later
                                    // result cannot add the same media again.
                                    PrefsHelper.remove(EditActivity.this, "Tag", "gallery_select_pip_key");
                                }
                                break;
                            } while (count <= 100);
                        });
                    }

                    if (result.getResultCode() == 32) {//画布使用
                        resultTack.submit(() -> {
                            int count = 0;
                            do {
                                //wait for activity start
                                if (!isShowActivity || !projectInitComplete) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    count++;
                                    continue;
                                }

                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (projectX != null) {
                                    String gallerySelectResult = PrefsHelper.getString(EditActivity.this, "Tag", "gallery_select_pip_key");
                                    if (gallerySelectResult != null) {
                                        BasePanel selectPanel = playView.getTouchView().getNowPanel();
                                        if (selectPanel instanceof SpacePanel) {
                                            SpacePanel spacePanel = (SpacePanel) selectPanel;
                                            SpaceMaterial baseMaterial = spacePanel.getSpaceMaterial();
                                            // At least one child is required, because the first
                                            // child is the one replaced below.
                                            if (baseMaterial == null || baseMaterial.getChildSize() <= 0) {
                                                return;
                                            }
                                            MyLayoutMaterial liteLayout = null;
                                            if (baseMaterial.getParent() instanceof MyLayoutMaterial) {
                                                liteLayout = (MyLayoutMaterial) baseMaterial.getParent();
                                            }
                                            if (liteLayout != null) {
                                                BaseMaterial2 slideLayoutVideoBaseMaterial = null;
                                                // Only a SlideProjectLoader can build this material;
                                                // with any other loader the result is dropped.
                                                if (projectLoader instanceof SlideProjectLoader) {
                                                    SlideProjectLoader slideProjectLoader = (SlideProjectLoader) projectLoader;
                                                    slideLayoutVideoBaseMaterial = slideProjectLoader.createLayoutVideoFromGSON(gallerySelectResult);
                                                }

                                                if (slideLayoutVideoBaseMaterial == null) {
                                                    return;
                                                }
                                                // The replacement inherits the space's end time, so
                                                // the space's length does not change.
                                                slideLayoutVideoBaseMaterial.setEndTime(baseMaterial.getEndTime());
                                                // The old child is swapped out at the same index in
                                                // the layout's input list, so input order is kept.
                                                // If the old child was not in that list (index -1),
                                                // the new one is added to the space only.
                                                BaseMaterial2 preMat = baseMaterial.delChild(0);
                                                ArrayList<BaseMaterial2> inputList = liteLayout.getInputMaterials();
                                                int preIndex = inputList.indexOf(preMat);
                                                inputList.remove(preMat);
                                                int finalPreIndex = preIndex;
                                                baseMaterial.addChild(slideLayoutVideoBaseMaterial);
                                                if (finalPreIndex != -1) {
                                                    inputList.add(finalPreIndex, slideLayoutVideoBaseMaterial);
                                                }

                                                // This is an effectively final copy of liteLayout,
                                                // so the posted lambda can capture it.
                                                MyLayoutMaterial layoutMaterial = liteLayout;
                                                // Model changes happen on the executor thread.
                                                // Notifications and view updates are posted to the
                                                // main thread.
                                                handler.post(() -> {
                                                    layoutMaterial.notifyUpdateChildCount();
                                                    if (projectX != null) {
                                                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                                                    }
                                                    if (spaceMultipleView != null) {
                                                        spaceMultipleView.updateVideoCut(baseMaterial);
                                                        spaceMultipleView.post(() -> spaceMultipleView.invalidate());
                                                        operateBar.setSelectedMaterial(baseMaterial);
                                                    }
                                                });

                                            }

                                        } else if (selectPanel instanceof MainTransformPanel && selectPanel.getSelectMaterial().getParent() instanceof ContainerMaterial) {
                                            //仅仅幻灯片模式
                                            if (projectLoader instanceof SlideProjectLoader) {
                                                SlideProjectLoader slideProjectLoader = (SlideProjectLoader) projectLoader;
                                                BaseMaterial2 slideVideo = slideProjectLoader.createSlideVideoFromGSON(gallerySelectResult);//创建出视频
                                                MediaPart newMediaPart = slideVideo.getMediaPart();

                                                BaseMaterial2 selectMaterial = selectPanel.getSelectMaterial();
                                                MediaPart mediaPart = selectMaterial.getMediaPart();
                                                // Both media parts must exist. The new part takes
                                                // the old part's start and end, so the slide keeps
                                                // its timing.
                                                if (mediaPart != null && newMediaPart != null) {
                                                    newMediaPart.setStartTime(mediaPart.getStartTime());
                                                    newMediaPart.setEndTime(mediaPart.getEndTime());
                                                    selectMaterial.setMediaPart(newMediaPart);
                                                    selectMaterial.setShape(slideVideo.getShape());
                                                    Transform transform = selectMaterial.getTransform();
                                                    Transform newTransform = slideVideo.getTransform();
                                                    // This rotates back by the new video's rotation and
                                                    // resets scale and translation before the new shape
                                                    // is shown.
                                                    transform.postRotate(-newTransform.getRotate());
                                                    transform.setScale(1, 1);
                                                    transform.setTranslate(0, 0);

                                                    // The index is read here on the executor thread. The
                                                    // posted lambda only uses the captured value.
                                                    int index = selectMaterial.getParent().getIndexOfChild(selectMaterial);

                                                    handler.post(() -> {
                                                        playView.getMaterialPlayView().refresh();
                                                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

                                                        operateBar.setSelectedMaterial(selectMaterial);

                                                        if (slideEditView != null) {
                                                            slideEditView.selectIndex(index);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                    PrefsHelper.remove(EditActivity.this, "Tag", "gallery_select_pip_key");
                                }
                                break;
                            } while (count <= 100);
                        });
                    }
                });

        topView.findViewById(R.id.full_screen_btn).setOnClickListener(view -> enterFullScreen());

        // Initialize low battery dialog, but don't show it until player is initialized
        lowBatteryDialog = new LowBatteryDialog(this);
        // The shown flag is read once here. The dialog itself is created now but only shown after
        // the player's first draw.
        isLowBatteryDialogShown = PrefsHelper.getBoolean(this, "Prefs", "low_battery_dialog_shown");
    }

    //double click
    private boolean isFastDoubleClick(String id) {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (Math.abs(timeD) < intervalMillis && id.equals(lastMaterialId)) {
            return true;
        }
        mLastClickTime = time;
        lastMaterialId = id;
        return false;
    }

    private void loadMaxRewardedAD() {
        rewardedHandler = RewardedAdHandler.getInstance();
        rewardedHandler.load(new RewardedAdHandler.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadError() { }
        });
    }

    /**
     * runLoadStarted makes sure only one load is queued, even if this is called again before
     * projectX is set. A project already held in VideoEditSwap.cProjectX is reused and prepared
     * instead of being loaded again.
     */
    final void loadProject() {
        if (projectX == null) {
            if (runLoadStarted) {
                return;
            }
            runLoadStarted = true;
            disposeTack.execute(() -> {
                if (projectX == null) {
                    ProjectEditor cProjectX = VideoEditSwap.cProjectX;
                    if (cProjectX != null) {
                        projectX = cProjectX;
                        projectX.prepare();
                        projectLoader.setProjectX(projectX);
                        runLoad(true);
                    } else {
                        runLoad(false);
                    }
                }
            });
        }
    }


    /**
     * Calls made while a runnable is still pending are dropped, not queued. A null runnable still
     * clears the flag.
     */
    final void postRunnable(Runnable r) {
        if (isRunning) {
            return;
        }
        isRunning = true;

        handler.post(() -> {
            if (r != null) {
                r.run();
            }
            isRunning = false;
        });
    }

    /**
     * In state 2 the seek goes to outST - nOutT, for example 8000 - 1500 = 6500. In any other
     * state it goes to fadeSTime.
     */
    final void previewFadeSeekTo(int state, long fadeSTime, long outST, long nOutT) {
        long seekTime = fadeSTime;
        if (state == 2) {
            seekTime = outST - nOutT;
        }
        if (playView != null) {
            playView.seekPlayTime(seekTime);
        }
    }

    private void refreshVideoTime() {
        // This can be called off the main thread, so the widget update is posted to the handler.
        handler.post(() -> {
            if (playTimeWidget != null && projectX != null) {
                playTimeWidget.setPlayTime(playTime.getTimestamp());
                playTimeWidget.setDuration(projectX.getDuration());
            }
        });
    }

    /**
     * The bar selection is posted, but track parts are swapped at once. Tracks are matched by
     * reference, and only the first match is repointed.
     */
    final void replaceMaterial(BaseMaterial2 oldMaterial, BaseMaterial2 newMaterial) {
        if (operateBar != null) {
            operateBar.post(() -> {
                if (operateBar != null) {
                    operateBar.setSelectedMaterialNotUpdate(newMaterial);
                }
            });
        }

        List<BaseTrack> trackList = materialTracksView.getAllTrackList();
        for (BaseTrack track : trackList) {
            if (track.getPart() == oldMaterial) {
                track.setPart(newMaterial);
                break;
            }
        }
        // 更新画面的填充素材选择框
        MaterialSelectPanel sePanel = playView.getTouchView().getMaterialChooser();
        if (sePanel instanceof MyMaterialChooser) {
            ((MyMaterialChooser) sePanel).updateChooserRect();
        }
    }

    /**
     * This runs on disposeTack, not the main thread. The activity state is checked before loading,
     * after loading and after the 1 s sleep, so a closed activity never reaches player setup.
     */
    private void runLoad(boolean b) {
        if (isDestroyed || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (!b) {
            // The load runs synchronously on this thread. Its result is kept in
            // VideoEditSwap.cProjectX, so a later loadProject reuses it.
            ProjectEditor projectF = projectLoader.runLoad().getResult();
            projectX = projectF;
            VideoEditSwap.cProjectX = projectX;
        }
        if (isDestroyed || projectX == null) {
            return;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(isDestroyed || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // These singletons are created here on the background thread, before the player is built
        // on the main thread.
        AltPaletteManager.getInstance();
        PaletteManager.getInstance();
        TextTextureManager2.getInstance(VlogUApplication.context);
        FontManager.getInstance(VlogUApplication.context);
        TransitionManager.getInstance(VlogUApplication.context);
        FilterManager.getInstance(VlogUApplication.context);
        AudioEffectMenuManager.getInstance(VlogUApplication.context);
        SupportManager.getInstance(VlogUApplication.context);

        // Sticker
        initSticker();

        // The project shares this activity's executor for its own tasks.
        projectX.setTaskExecutor(disposeTack);

         EffectFilterSync.syncEffectFilters(projectX);
        // 在主线程中执行UI更新
        handler.post(() -> {
            if (isDestroyed) return;
            initPlayer();
            dismissProcessDialog();//关闭数据加载框
        });
    }

    /**
     * This returns false when there is no animation holder, or when it is called within 300 ms of
     * setMixTrackTime. In that case no mode change happens, but setALLTrackTime is still updated.
     */
    final boolean setALLTrackMode(Anchor mode) {

        if (playMoveAnimHolder == null) {
            return false;
        }

        setALLTrackTime = System.currentTimeMillis();
        if (setMixTrackTime != 0L) {
            if (Math.abs(setALLTrackTime - setMixTrackTime) < 300) {
                return false;
            }
        }

        // Only these three anchors switch the operate bar's mode. Other anchors still reset the
        // track mode below.
        if (mode == Anchor.VIDEO || mode == Anchor.LAYOUT
                || mode == Anchor.SLIDE) {
            operateBar.switchMode(mode);
        }

        // Leaving audio mode goes through the operate bar. Any other non-ALL mode animates the
        // track height back instead.
        if (materialTracksView.getTrackMode() != TrackType.ALL) {
            if (materialTracksView.getTrackMode() == TrackType.AUDIO) {
                operateBar.exitAudioMode();
            } else {
                playMoveAnimHolder.animTrackHeight(true, true);
            }

            // The button state changes only when setTrackMode reports that the mode actually
            // changed.
            if (materialTracksView.setTrackMode(TrackType.ALL)) {
                animChangeButtonState(4);
            }

            // The overlay layer is hidden and its touch listener removed, so it stops taking
            // touches in ALL mode.
            if (playViewLayer != null) {
                playViewLayer.setVisibility(View.GONE);
                playViewLayer.setOnTouchListener(null);
            }
        }
        return true;
    }

    public enum ProjectModeType {
        VIDEO,
        SLIDE
    }

}
