package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.ads.AdManager4;
import app.draft.media.OnlineResourceLoader;
import app.draft.media.SelectionHolder;
import app.editor.track.TrackType;
import app.playback.ProjectEditor;
import player.PlayState;
import app.ui.SlideHelper;
import drawing.DrawingManager;
import biz.renvania.component.view.EffectStrengthView;
import biz.renvania.component.view.FilterView;
import biz.renvania.component.view.PhotoTimeAdjustView;
import biz.renvania.ffplayerlibx.ProjectX;

import billing.BillingClient2;
import billing.BillingController;
import billing.BillingListener;

import com.alriro.googlebillng.BillingManger;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.systextlib.RecordTextView;

import org.greenrobot.eventbus.EventBus;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.BaseProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.AdjustPopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.AdjustView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.BlendingView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoBottomView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoTopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VolumeView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.SpaceMultipleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.VideoClipView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioEffectsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioRecordController;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BGView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ChromaKeyView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ColorChangeSelectorView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DownloadProgress;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.HelpDirectoryView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.MaskView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ScaleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ShapeMosaicView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideEditView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SpeedView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SupportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TextEditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TransitionsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoExportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AddSlideView;

import utils.PrefsHelper;
import utils.TaskExecutor;

public class EditActivity extends FragmentActivityTemplate {
    private EffectStrengthView EffectStrengthView;
    private AddSlideView addSlideView;
    private AdjustPopView adjustPopView;
    private AdjustView adjustView;
    private AnimateView animateView;
    private AudioEffectsView audioEffectView;
    AudioRecordController audioHolder;
    RelativeLayout bgColorLayout;
    BGView bgView;
    private BillingListener billUpdate;
    private BlendingView blendingView;
    VideoBottomView bottomView;
    protected ChromaKeyView chromaKeyView;
    ColorChangeSelectorView colorChangeSelectorView;
    private CoverSwipeView coverSwipeView;
    TaskExecutor disposeTack;
    private DrawingManager drawingManager;
    private EffectView effectView;
    private FilterView filterPopView;
    private FilterView filterView;
    private SlideHelper fullScreenHelper;
    private HelpDirectoryView helpDirectoryView;
    Intent intent;
    private boolean isDestroyed;
    boolean isProjectDestroyed;
    private boolean isShowActivity;
    boolean isViewAnimPlaying;
    private LayoutMarginView layoutMarginView;
    private LayoutTemplateView layoutTemplateView;
    private LayoutView layoutView;
    Context mContext;
    private MaskView maskView;
    VlogUTracksView materialTracksView;
    private List<OnResumeListener> onResumeListeners;
    private OnlineResourceLoader onlineSearcher;
    OperateBar operateBar;
    private PhotoTimeAdjustView photoTimeAdjustView;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    VideoPlayViewX playView;
    private boolean playViewInit;
    private boolean projectInitComplete;
    private BaseProjectLoader projectLoader;
    private int projectType;
    ProjectEditor projectX;
    private RecordTextView recordTextView;
    private RewardedAdHandler rewardedHandler;
    private RelativeLayout rootLayout;
    private ScaleView scaleView;
    private SegmentView segmentView;
    private ShapeMosaicView shapeMosaicView;
    private boolean showPermissionToast;
    SlideEditView slideEditView;
    SpaceMultipleView spaceMultipleView;
    private SpeedView speedView;
    StickerSelectViewX stickerView;
    private SupportView supportView;
    TextEditBar textEditBar;
    private VideoTopView topView;
    private TransitionsView transitionsView;
    VideoClipView videoClipView;
    private VideoExportView videoExportView;
    private VolumeView volumeView;
    private ProjectModeType projectModeType = ProjectModeType.VIDEO;
    /**
     * Bound to the main looper, so the delayed panel removal and the posted recorder display run
     * on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private PlayState mPlayState = PlayState.PAUSE;
    private boolean isCreateAD = true;
    private boolean isShowProButton = true;

    /**
     * One-shot callback, cleared after the next onResume runs it.
     */
    public interface OnResumeListener {
        void onResume();
    }

    public enum ProjectModeType {
        VIDEO, SLIDE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_edit);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        disposeTack = new TaskExecutor();
        intent = getIntent();
        onResumeListeners = new ArrayList<>();

        if (intent != null) {
            // Defaults are 5 for the project type and 6 for the mode. Only mode 7 selects SLIDE;
            // any other value keeps VIDEO.
            projectType = intent.getIntExtra("project_type_key", 5);
            int modeType = intent.getIntExtra("project_mode_type_key", 6);
            if (modeType == 7) {
                projectModeType = ProjectModeType.SLIDE;
            }
        }
        onlineSearcher = new OnlineResourceLoader((DownloadProgress) findViewById(R.id.download_p), () -> showLowBatteryDialog());
        // Acts only when the player, project and tracks view all exist. The track refresh runs on
        // the tracks view's own executor.
        onlineSearcher.setCompleteListener(() -> {
            if (playView != null) {
                if (projectX != null && materialTracksView != null) {
                    playView.resetNowPlayPart();
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    materialTracksView.getDisposeExecutor().execute(() -> {
                        materialTracksView.updateTracksVisible(true);
                        materialTracksView.updateTracks();
                    });
                }
            }
        });

        // The destroyed callback reads isDestroyed each time it is called, so the loader sees the
        // flag change made in onDestroy.
        projectLoader = BaseProjectLoader.createProject(projectModeType).setProjectType(projectType)
                .setOnlineSearcher(onlineSearcher).setContext(this).setIntent(intent).setDestroyedCallBack(() -> isDestroyed);
        // This is a static field, so it keeps whatever the previous editor left unless it is
        // cleared here, before the widgets are built.
        SelectionHolder.selected = null;
        initWidgets();

        // Takes the views as they are at this point, so this must stay after initWidgets(). Fields
        // still null here are passed as null.
        playMoveAnimHolder = new EditPlayMoveAnimHolder(this, materialTracksView, playView, rootLayout);

        RewardedAdHandler.init(this);

        SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);
        // Kept in a field because onDestroy must pass this same instance to delListener.
        billUpdate = new BillingListener() {
            @Override
            public void onUpdate() {
                checkIsPro();
            }
        };
        BillingClient2 billingClient2 = BillingController.getInstance().getBilling();
        // The listener is added only when the billing client is a BillingManger, and onDestroy
        // removes it under the same check.
        if (billingClient2 instanceof BillingManger) {
            ((BillingManger) billingClient2).addListener(billUpdate);
        }
        startLoadProject();
        // 延迟显示进度对话框
        handler.post(this::showProcessDialog);
    }

    @Override
    protected void onDestroy() {
        // Set first, so the loader's destroyed callback sees true before any teardown below runs.
        isDestroyed = true;
        if (materialTracksView != null) {
            materialTracksView.getDisposeExecutor().shutdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (audioHolder != null) {
            audioHolder.releaseRecorder();
        }
        // isProjectDestroyed keeps the project from being destroyed a second time.
        if (!isProjectDestroyed && projectX != null) {
            projectX.destroy();
        }
        if (playView != null) {
            playView.stop();
            playView.release();
        }
        BillingClient2 billing = BillingController.getInstance().getBilling();
        if (billing instanceof BillingManger) {
            ((BillingManger) billing).delListener(billUpdate);
        }
        // Drops every pending runnable on this handler, including the delayed panel removal and
        // the posted recorder display.
        handler.removeCallbacksAndMessages(null);
        if (disposeTack != null) {
            try {
                disposeTack.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean onMyBackPressedHandle() {
        // Until the project finishes loading, a back press returns true at once, without pausing
        // or closing anything. Every other path through this method returns false.
        if (!projectInitComplete) {
            return true;
        }
        // 如果处于播放状态，切换到暂停
        pause();
        // 非空时判断是否正在播放动画
        if (materialTracksView != null) {
            if (materialTracksView.isChangeModeAnimPlaying() || materialTracksView.isTransAnimPlaying()) {
                return false;
            }
        }
        // 如果有动画正在播放，不退出界面
        if (isViewAnimPlaying) {
            return false;
        }
        // 按顺序逐层关闭已打开的面板
        if (colorChangeSelectorView != null) {
            setHideAnimToView(colorChangeSelectorView);
            colorChangeSelectorView.setVisibility(View.INVISIBLE);
            // The view is removed 300 ms later, after the hide animation set just above. The field
            // stays non-null until then, so a second press in that window takes this branch again.
            // The null check makes any later runnable do nothing.
            handler.postDelayed(() -> {
                if (colorChangeSelectorView != null) {
                    colorChangeSelectorView.setAnimation(null);
                    bgColorLayout.removeView(colorChangeSelectorView);
                    colorChangeSelectorView = null;
                }
            }, 300);
        } else if (videoExportView != null) {
            delVideoExportView();
        } else if (helpDirectoryView != null) {
            delVideoHelpView();
        } else if (transitionsView != null) {
            delTransitionsView();
        } else if (bgView != null) {
            delBGView();
        } else if (scaleView != null) {
            delScaleView();
        } else {
            // Editors opened inside the shape mosaic panel (record text, then drawing) are closed
            // before the panel itself.
            if (shapeMosaicView != null) {
                if (shapeMosaicView.getRecordTextView() != null) {
                    shapeMosaicView.hideRecordTextView();
                } else if (shapeMosaicView.getDrawingManager() != null) {
                    shapeMosaicView.hideDrawingManager();
                } else {
                    delShapeMosaicView();
                }
            } else {
                if (maskView != null) {
                    delMaskView();
                } else if (photoTimeAdjustView != null) {
                    delPhotoTimeAdjustView();
                } else if (EffectStrengthView != null) {
                    delStrengthView();
                } else if (effectView != null) {
                    delEffectView();
                } else if (segmentView != null) {
                    delSegmentView();
                } else if (stickerView != null) {
                    delStickerSelectView();
                } else if (supportView != null) {
                    delSupportView();
                } else if (filterView != null) {
                    delFilterView();
                } else if (adjustView != null) {
                    delAdjustView();
                } else if (volumeView != null) {
                    delVolumeView();
                } else if (speedView != null) {
                    delSpeedView();
                } else if (adjustPopView != null) {
                    delAdjustPopView();
                } else if (filterPopView != null) {
                    delFilterPopView();
                } else if (animateView != null) {
                    delAnimView();
                } else if (blendingView != null) {
                    delBlendView();
                } else if (drawingManager != null) {
                    hideDrawing();
                } else if (textEditBar != null) {
                    delTextStyleView();
                } else if (coverSwipeView != null) {
                    delCoverSwipeView();
                } else if (audioEffectView != null) {
                    delAudioEffectView();
                } else if (videoClipView != null) {
                    delClipView();
                } else if (layoutMarginView != null) {
                    delLayoutMarginView();
                } else if (slideEditView != null) {
                    selectAMaterial(delSlideEditView());
                } else if (addSlideView != null) {
                    delSlideAddView();
                } else if (layoutTemplateView != null) {
                    delLayoutTemplateView();
                } else if (layoutView != null) {
                    delLayoutView();
                } else if (spaceMultipleView != null) {
                    // The first press clears the selected cut. Only a press with no cut selected
                    // closes the view.
                    if (spaceMultipleView.getSelectCut() != null) {
                        spaceMultipleView.unSelectChoose();
                        playView.unSelectMaterial();
                        operateBar.setSelectedMaterial(null);
                    } else {
                        selectAMaterial(delSpaceMultipleView());
                    }
                } else {
                    // With the recorder showing, one press stops an ongoing recording and the next
                    // hides the recorder. Neither press reaches the steps below.
                    if (audioHolder != null && audioHolder.getRecorderView() != null) {
                        //如果正在录音，停止录音
                        if (audioHolder.isRecording()) {
                            audioHolder.stopRecording();
                        } else {
                            //隐藏录音窗口
                            audioHolder.hideRecorder();
                        }
                        return false;
                    }
                    if (recordTextView != null) {
                        if (!backPressed()) {
                            recordTextView.dismiss();
                        }
                    } else if (operateBar != null && operateBar.getSelectedMaterial() != null) {
                        unAllSelectMaterial();
                    } else if (materialTracksView.getTrackMode() != TrackType.ALL) {
                        // The menu is refreshed only when setALLTrackMode returns true.
                        if (setALLTrackMode(null)) {
                            operateBar.updateMenu();
                        }
                    } else if (chromaKeyView != null) {
                        delChromaKeyView();
                    } else if (fullScreenHelper != null) {
                        exitFullScreen();
                    } else if (topView != null) {
                        // Reached only when nothing else is open, so leaving the editor always
                        // goes through the top view's cancel dialog.
                        topView.showDialogCancel();
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        isShowActivity = false;
        pause();
        playView.stop();
        // playView.onPause runs only once the player is initialised, matching the onResume guard.
        if (playView != null && playViewInit) {
            playView.onPause();
        }
        super.onPause();
        if (rewardedHandler != null) {
            rewardedHandler.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 546) {
            // Only the first result is checked; 0 equals PackageManager.PERMISSION_GRANTED.
            // Showing the recorder is posted to the main handler.
            if (grantResults.length != 0 && grantResults[0] == 0) {
                handler.post(() -> {
                    if (audioHolder != null) {
                        audioHolder.showRecorder();
                    }
                });
            } else {
                // Collects permissions that are still not granted and for which the system reports
                // no rationale should be shown.
                List<String> permissionList = new ArrayList<>();
                for (String p : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p) && ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(p);
                    }
                    if (permissionList.size() > 0) {
                        PrefsHelper.putBoolean(this, "permission", "show_toast", true);
                        // showPermissionToast limits this toast to once per activity instance.
                        if (!showPermissionToast) {
                            Toast.makeText(this, R.string.myth_permission_toast, Toast.LENGTH_SHORT).show();
                        }
                        showPermissionToast = true;
                    } else {
                        Toast.makeText(this, R.string.myth_permission_toast, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowActivity = true;
        if (bottomView != null) {
            bottomView.setAddLayoutListener();
        }
        if (topView != null) {
            topView.setBackBtnListener();
        }
        // Playback resumes only after the player is initialised and while the project is still
        // alive. This mirrors the guard in onPause.
        if (playView != null && playViewInit && !isProjectDestroyed) {
            playView.onResume();
            putFirstDraw();
        }
        // The rewarded ad is loaded only on the first onResume of this instance.
        if (isCreateAD) {
            isCreateAD = false;
            loadMaxRewardedAD();
        }
        if (rewardedHandler != null) {
            rewardedHandler.onResume();
        }
        checkIsPro();
        // Listeners are one-shot: all run once, then the list is cleared. Register again to be
        // called on a later resume.
        for (OnResumeListener onResumeListener : onResumeListeners) {
            if (onResumeListener != null) {
                onResumeListener.onResume();
            }
        }
        onResumeListeners.clear();

        View homeProBtn = findViewById(R.id.home_pro_img);
        if (homeProBtn != null) {
            if (BillingController.getInstance().isVipUser()) {
                if (homeProBtn.getVisibility() != View.GONE) {
                    homeProBtn.setVisibility(View.GONE);
                }
            } else {
                // For non-VIP users the button is shown until it is tapped. The click listener is
                // set only when the button turns visible.
                if (isShowProButton && (homeProBtn.getVisibility() != View.VISIBLE)) {
                    homeProBtn.setVisibility(View.VISIBLE);
                    homeProBtn.setOnClickListener(v -> {
                        try {
                            startActivity(new Intent(EditActivity.this, RecommendProActivity.class));
                            EditActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing isShowProButton keeps later resumes of this instance from
                        // showing the button again.
                        EditActivity.this.findViewById(R.id.home_pro_img).setVisibility(View.GONE);
                        isShowProButton = false;
                    });
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager4 adMgr = AdManager4.getInstance();
        // Loads only when the ad manager exists and reports that it should load.
        if (adMgr != null && adMgr.shouldLoad()) {
            adMgr.load(getApplicationContext());
        }
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        // Registered in onStart and unregistered in onStop, so the two must stay paired.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(screenReceiver, screenStatusIF);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(screenReceiver);
    }

    /**
     * Pauses both the track timeline and the player, and also calls pauseFF on the player.
     */
    public void pause() {
        if (materialTracksView != null) {
            materialTracksView.pause();
        }
        if (playView != null) {
            playView.pause();
            playView.pauseFF();
        }
    }

    public void play() {
        // Does nothing while mPlayState is PLAYING.
        if (mPlayState != PlayState.PLAYING) {
            if (playView != null) {
                playView.play();
            }
        }
    }

    /**
     * onResume calls this only after checking that playView is non-null.
     */
    protected void putFirstDraw() {
        playView.putFirstDrawCallBack();
    }
}
