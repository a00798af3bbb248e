package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.view.RenderView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.materialtracks.TrackConfig;

import drawing.DrawingManager;

import exchange.MaterialExchanger;
import exchange.PipVideoExchanger;

import operate.Anchor;
import app.playback.ProjectEditor;
import app.editor.track.TrackType;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.systextlib.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoBottomView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoTopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VolumeView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.SpaceMultipleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.ChromaKeyPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MaskPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MyMaterialChooser;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.PIPTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SwapPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TextTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TransPanelButton;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.HelpDirectoryView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.MaskView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ShapeMosaicView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TextEditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoExportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioRecordController;

public class EditActivity extends FragmentActivityTemplate{

    /**
     * Static, so it reflects the surface of whichever instance set it last. It is true only
     * between surface created and destroyed.
     */
    public static boolean playSurfaceRun = false;

    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Identity scaling. The same timestamp is shared by the tracks view, bottom view and audio
     * recorder so that they read one play time.
     */
    final ScaledTimestamp playTime = new ScaledTimestamp(l -> l);

    private VolumeView volumeView;

    private HelpDirectoryView helpDirectoryView;

    private RecordTextView recordTextView;

    private ShapeMosaicView shapeMosaicView;	//绘制Mosaic View

    private MaskView maskView;

    /**
     * 播放器
     */
    VideoPlayViewX playView;
    /**
     * 轨道显示视图
     */
    VlogUTracksView materialTracksView;

    /**
     * 底部视图
     */
    VideoBottomView bottomView;

    private VideoTopView topView;

    OperateBar operateBar;

    SpaceMultipleView spaceMultipleView;

    TextEditBar textEditBar;

    ProjectEditor projectX;

    AudioRecordController audioHolder;

    boolean isViewAnimPlaying;

    RelativeLayout thirdLayout;
    private DrawingManager drawingManager;

    private RelativeLayout recordFreeLayout;
    private VideoExportView videoExportView;

    EditPlayMoveAnimHolder playMoveAnimHolder;

    private RelativeLayout freeLayout;

    private FrameLayout exportLayout;

    private RewardedHandler rewardedHandler;

    private boolean projectInitComplete;

    private void delVideoExportView() {
        // Nothing is removed while an export is running. The reward listener is detached before
        // the view goes, so it is not called for a removed view.
        if (videoExportView != null && !videoExportView.isExporting()) {
            setHideAnimToView(videoExportView);
            View view = exportLayout.findViewById(R.id.edit_title_centre_layout);
            setFadeHideAnimToView(view);
            view.setVisibility(View.GONE);
            rewardedHandler.removeRewardListener(videoExportView.getShowRewardListener());
            exportLayout.removeView(videoExportView);
            videoExportView = null;
        }
    }

    private void delVideoHelpView() {
        if (helpDirectoryView != null) {
            setOutAnimToView(helpDirectoryView);
            View view = exportLayout.findViewById(R.id.edit_title_centre_layout);
            setFadeHideAnimToView(view);
            view.setVisibility(View.GONE);
            exportLayout.removeView(helpDirectoryView);
            helpDirectoryView = null;
        }
    }

    private void delVolumeView() {
        pause();
        VolumeView temp = volumeView;
        // The field is cleared before the removal work, so a repeated call finds null and does
        // nothing.
        volumeView = null;
        if (temp != null) {
            isViewAnimPlaying = true;
            setHideAnimToView(temp);
            thirdLayout.removeView(temp);
            freeLayout.setOnClickListener(null);
            freeLayout.setVisibility(View.GONE);
            isViewAnimPlaying = false;
        }
    }

    private void delayMIXTrackMode(final Anchor anchor) {
        pause();
        if (playMoveAnimHolder != null) {
            // MIX mode is applied only in the callback after the player height animation ends. If
            // there is no animation holder, the mode never changes, but the button state still
            // does.
            playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.video_play_high), () -> setMIXTrackMode(anchor));
        }
        animChangeButtonState(1);
    }

    /**
     * pip切换成video显示，video切换成pip显示
     */
    final void exchangePIPAndVideo() {
        // Read the material's role before exchange() swaps it. Afterwards the selection follows
        // the swapped counterpart: a former main video is now a pip, so MIX mode is used, and the
        // reverse uses ALL mode.
        boolean isMainVideo = PipVideoExchanger.isMainVideo(operateBar.getSelectedMaterial());
        MaterialExchanger exchanger = new PipVideoExchanger(projectX, operateBar.getSelectedMaterial());
        exchanger.exchange(operateBar);
        if (isMainVideo) {
            setALLTrackMode(null);
            selectAMaterial(exchanger.getVideoMaterial());
        } else {
            setMIXTrackMode(Anchor.MIXER);
            selectAMaterial(exchanger.getPipMaterial());
        }
        // The exchange is completed 300 ms later, after the mode switch and selection above have
        // been posted.
        operateBar.postDelayed(exchanger::finishExchange, 300);
    }
    final void hideDrawing() {
        if (drawingManager != null) {
            ((ViewGroup) playView.findViewById(R.id.ly_doodle_panel)).setVisibility(View.GONE);
            handler.postDelayed(() -> {
                // The check is repeated because the field may have been released and cleared
                // during the 100 ms delay.
                if (drawingManager != null) {
                    drawingManager.release();
                    drawingManager = null;
                }
            }, 100);
            animChangeButtonState(2);
        }
    }

    private void initPlayer() {
        // Without a project or a player view the screen cannot work, so the activity is closed
        // instead.
        ProjectEditor projectX = this.projectX;
        if (projectX == null) {
            finish();
            return;
        }
        if (playView == null) {
            finish();
            return;
        }

        playView.initialize(projectX, this);
        playView.setLoopPlay(false);
        playView.setPlayListener(new ToPlayOrPauseListener() {
            @Override
            public void pause() {
                bottomView.showPlayBtn();
            }

            @Override
            public void play() {
                bottomView.showPauseBtn();
            }
        });
        playView.setTracksView(materialTracksView);
        playView.setRendererListener(new RenderView.RendererListener() {
            @Override
            public void onSurfaceCreated() {
                playSurfaceRun = true;
            }

            @Override
            public void onSurfaceDestroyed() {
                playSurfaceRun = false;
            }
        });

        if (operateBar != null) {
            operateBar.setup(this, projectX, materialTracksView);
        }

        if (materialTracksView != null) {
            // The tracks view is registered for project events before its tracks are built from
            // the project.
            projectX.addProjectEventListener(materialTracksView);
            materialTracksView.setDisposeExecutor(projectX.getDisposeTack());
            materialTracksView.iniTracks(projectX);
            materialTracksView.setPlayerTime(playTime);
        }
        refreshVideoTime();

        playView.setVideoPlayListener(new VideoPlayViewXListener() {
            // Holds the last timeline position pushed from a video wrapper. It is updated only
            // when the new position differs by more than 3 units. For example, left time 1000 plus
            // start 500 gives 1500; against a barTime of 1498 the difference is 2, so nothing
            // moves.
            long barTime = 0;

            @Override
            public void onMaterialChange(BaseMaterial2 material, boolean isTouch) {
                if (projectX != null) {
                    if (material instanceof VideoWrapper) {
                        //设置当前时间刻度
                        long errTime = material.getMaterialTimeLine().getTimeRegion().getLeftTime() + material.getStartTime() - barTime;
                        if (errTime > 3 || errTime < -3) {
                            barTime = material.getMaterialTimeLine().getTimeRegion().getLeftTime() + material.getStartTime();
                            projectX.setCurrentTime(barTime);
                            materialTracksView.setCurrentTime(barTime);
                        }
                    }
                }
            }
        });

        playView.setPanelChangeListener(basePanel -> {
            if (basePanel instanceof MaskPanel) {
                if (shapeMosaicView != null) {
                    shapeMosaicView.setMosaicPanel((MaskPanel) basePanel);
                }
            }
            // Panel changes are ignored while the player height animation runs.
            if (!isHeightAnimPlaying()) {
                if (basePanel instanceof MyMaterialChooser) {
                    if (recordTextView != null) {
                        recordTextView.finishEditing();
                        delRecordTextView();
                    }
                    if (materialTracksView != null) {
                        materialTracksView.unSelectStreamer();
                    }
                    if (operateBar != null) {
                        operateBar.setSelectedMaterial(null);
                    }
                    if (textEditBar != null) {
                        delTextStyleView();
                    }
                    if (spaceMultipleView != null) {
                        spaceMultipleView.unSelectChoose();
                    }
                    if (maskView != null) {
                        delMaskView();
                    }
                } else if (basePanel != null) {
                    // Swap and chroma key panels keep the current selection unchanged.
                    if (basePanel instanceof SwapPanel) {
                        return;
                    } else if (basePanel instanceof ChromaKeyPanel) {
                        return;
                    }

                    BaseMaterial2 path = basePanel.getSelectMaterial();

                    if (operateBar != null) {
                        // How a selected material is handled depends on its anchor. Video, layout
                        // and slide materials are selected only in ALL track mode.
                        Anchor anchor = operateBar.getAnchorOf(path);
                        if (anchor == Anchor.VIDEO || anchor == Anchor.LAYOUT || anchor == Anchor.SLIDE) {
                            if (materialTracksView != null && materialTracksView.getTrackMode() == TrackType.ALL) {
                                selectAMaterial(basePanel.getSelectMaterial());
                            }
                        } else if (anchor == Anchor.LAYOUT_EDIT) {
                            operateBar.setSelectedMaterial(path);
                            if (spaceMultipleView != null) {
                                spaceMultipleView.selectCutChoose(path);
                            }
                        } else if (anchor == Anchor.SLIDE_EDIT) {
                            operateBar.setSelectedMaterial(path);
                        } else if (!isViewAnimPlaying) {
                            selectAMaterial(basePanel.getSelectMaterial());
                        } else if (playView != null) {
                            playView.selectMaterial(null);
                        }
                    }
                }
            }
        });

        // This listener is one-shot: after the first size change it removes itself. The material
        // change it sends is tagged "cancel_save_to_draft", so resizing alone never writes a
        // draft.
        playView.setSizeChangeListener((width, height, oldWidth, oldHeight) -> handler.post(() -> {
            if (projectX != null) {
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE);
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setToken("cancel_save_to_draft"));
            }
            if (playView != null)
                playView.setSizeChangeListener(null);
        }));

        playView.setPipPanelListener(new PIPTransformPanel.PIPPanelListener() {
            @Override
            public void onClickDelButton(BaseMaterial2 material, TransPanelButton button) {
                if (material != null) {
                    BasePanel basePanel = playView.getTouchView().getNowPanel();
                    if (basePanel instanceof TextTransformPanel) {
                        ((TextTransformPanel) basePanel).setInPreview(false);
                    }

                    // The parent is checked again after delChild, so delMaterial runs only if the
                    // material is still attached.
                    if (material.getParent() != null) {
                        material.getParent().delChild(material);
                    }
                    if (material.getParent() != null) {
                        material.getParent().delMaterial(material);
                    }
                    unAllSelectMaterial();
                    if (recordTextView != null) {
                        delRecordTextView();
                    }
                    if (shapeMosaicView != null) {
                        delShapeMosaicView();
                    }
                }
            }

            @Override
            public void onClickEditButton(BaseMaterial2 material, TransPanelButton button) {
                //点文字时弹出编编辑框编辑弹框
                if (material instanceof TextWrapper) {
                    addRecordTextView(false, true);
                }
            }
        });
        playView.setSpacePanelListener((panel, material) -> startLayoutSwap());

        playView.setPlayLoadingListener(new PlayLoadingListener() {
            @Override
            public void playLoadingStart() {
                // The loading indicator appears only if loading lasts 800 ms. Ending the load
                // cancels a pending show and hides the indicator 100 ms later.
                handler.removeCallbacks(showLoadingRunnable);
                handler.postDelayed(showLoadingRunnable, 800);
            }

            @Override
            public void playLoadingEnd() {
                handler.removeCallbacks(showLoadingRunnable);
                handler.postDelayed(() -> {
                    setProgressBar(null,false);
                }, 100);
            }

            private final Runnable showLoadingRunnable = () -> setProgressBar(null,true);
        });

        projectX.addProjectEventListener(new ProjectX.ProjectListener() {
            long time = 0;

            @Override
            public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
                if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                    String token = event.getToken();
                    // A MATERIAL_CHANGE tagged "cancel_save_to_draft" skips the draft save, and
                    // its token is cleared so the next event on the same enum constant is handled
                    // normally. Events tagged "restore_from_draft" never trigger a save. Any other
                    // material change saves at most once per 30 ms window.
                    if ("cancel_save_to_draft".equals(token)) {
                        event.clearToken();
                    } else if ("restore_from_draft".equals(token)) {
                        // 什么也不做
                    } else if (System.currentTimeMillis() - time >= 30) {
                        time = System.currentTimeMillis();
                        project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                    }
                }
            }
        });
        projectX.setDraftListener(() -> {
            if (topView != null) {
                topView.updateUndoButtonState();
            }
        });
        playView.setVisibility(View.VISIBLE);
        checkIsPro();
        topView.setProjectX(this, projectX);
        bottomView.setProjectX(projectX);
        bottomView.setPlayTime(playTime);
        bottomView.setActivity(this);
        bottomView.setMaterialTracksView(materialTracksView);
        audioHolder = new AudioRecordController(projectX, this);
        audioHolder.setSyncTimestamp(playTime);
        audioHolder.setOperateBar(operateBar);
        audioHolder.setTracksView(materialTracksView);
        audioHolder.setRecorderContainer(thirdLayout);
        audioHolder.setOverlayView(recordFreeLayout);

        // Marked complete before the first draw is queued.
        projectInitComplete = true;
        putFirstDraw();
        // Posted, so rendering is requested after the current main-thread work finishes.
        handler.post(() -> projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER));
    }

    private void initSticker() {

        List list = new CopyOnWriteArrayList<>();
        StickerMenuManager stickerMenuGroupListManager = StickerMenuManager.getInstance(VlogUApplication.context);
        for (int i = 0; i < stickerMenuGroupListManager.getCount(); i++) {
            if (stickerMenuGroupListManager.getRes(i) instanceof StickerGroupRes) {
                list.add(((StickerGroupRes) stickerMenuGroupListManager.getRes(i)).getStickerManager());
            } else {
                list.add(((OnlineStickerGroupRes) stickerMenuGroupListManager.getRes(i)).getStickerManager());
            }
        }
        // The sticker managers are published globally for track configuration.
        TrackConfig.list = list;

    }
}
