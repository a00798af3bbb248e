package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import billing.BillingListener;
import biz.renvania.component.view.EffectStrengthView;
import biz.renvania.component.view.FilterView;
import biz.renvania.component.view.PhotoTimeAdjustView;
import biz.renvania.ffplayerlibx.PlayTimestamp;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import color.ColorSelectorListener;
import com.fentalix.onlinemusic.R;
import cutter.AutoCutter;
import drawing.DrawingManager;
import app.edit.MaterialEditHost;
import java.util.List;
import java.util.concurrent.ExecutorService;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.systextlib.RecordTextView;
import app.draft.media.OnlineResourceLoader;
import player.PlayState;
import app.playback.ProjectEditor;
import task.TaskExecutor;
import app.ui.SlideHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.GetProDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.BaseProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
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
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.FpsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.HelpDirectoryView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LowBatteryDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.MaskView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PlayTimeWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ScaleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ShapeMosaicView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideEditView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SpeedView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SupportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TextEditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TransitionsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoAnimView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoControlBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoExportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AddSlideView;

public class EditActivity extends FragmentActivityTemplate {

    public enum ProjectModeType {
        VIDEO,
        SLIDE
    }

    public interface OnResumeListener {
        void onResume();
    }

    public static final int STICKER_CUTOUT_PICK_IMAGE = 3;

    public static final int AUDIO = 1;
    public static final int PROJECT_FROM_DRAFT = 4;
    public static final int VIDEO_PROJECT = 6;
    public static final int SLIDE_PROJECT = 7;

    public static final int REQUEST_CODE = 16;
    public static final int SHARE_BACK = 17;

    public static final int BACK_TO_DRAFT = 808;

    public static final String PROJECT_MODE_TYPE_KEY = "project_mode_type_key";

    /**
     * Button-state codes passed to animChangeButtonState when a panel changes what the bottom
     * controls show.
     */
    private static final int ANIM_FIRST_ADD_MATERIAL = 1;
    private static final int ANIM_MATERIAL_SELECT_EXIT = 2;
    private static final int ANIM_ADD_MATERIAL = 3;
    private static final int ANIM_TO_ALL = 4;
    private static final int ANIM_TO_SECONDARY = 5;
    private static final int ANIM_TO_CLIP = 6;

    Context mContext;
    private long mLastClickTime;

    ActivityResultLauncher<Intent> pipLauncher;
    ProjectEditor projectX;
    Intent intent;

    VideoPlayViewX playView;
    RelativeLayout thirdLayout;

    TextEditBar textEditBar;
    StickerSelectViewX stickerView;

    private AdjustView adjustView;
    private AdjustPopView adjustPopView;
    private LayoutView layoutView;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    AudioRecordController audioHolder;
    private AutoCutter autoCutter;
    private BillingListener billUpdate;
    private DrawingManager drawingManager;
    private CoverSwipeView coverSwipeView;
    private LayoutMarginView layoutMarginView;
    private View playBtn;
    private FrameLayout exportLayout;
    private ImageView playImage;
    private FrameLayout previewControlLayout;
    private VideoExportView videoExportView;
    SpaceMultipleView spaceMultipleView;
    private RelativeLayout audioEffectLayout;
    private RelativeLayout popLayout;
    private EffectView effectView;
    private AnimateView animateView;
    private ScaleView scaleView;
    private SpeedView speedView;
    private VolumeView volumeView;
    ColorChangeSelectorView colorChangeSelectorView;
    private FpsView fpsView;
    private ShapeMosaicView shapeMosaicView;
    private FilterView filterView;
    private EffectStrengthView EffectStrengthView;
    private LayoutTemplateView layoutTemplateView;
    private VideoAnimView photoAnimView;
    private PhotoTimeAdjustView photoTimeAdjustView;
    private TransitionsView transitionsView;
    private BlendingView blendingView;
    private RecordTextView recordTextView;
    private AudioEffectsView audioEffectView;
    private MaskView maskView;
    /**
     * Open and close times for each panel, used by the 300 ms reopen guards. A close time of 0
     * means that panel has never been closed.
     */
    private long setALLTrackTime;
    private long setMixTrackTime;
    private long addCoverSwipeViewTime;
    private long addScaleViewTime;
    private long delScaleViewTime;
    private long delCoverSwipeTime;
    private long addClipViewTime;
    private long delClipViewTime;
    private RewardedAdHandler rewardedHandler;
    private RelativeLayout rootLayout;

    private VideoTopView topView;
    private SupportView supportView;

    boolean isPlaying;
    boolean isProjectDestroyed;

    private AddSlideView addSlideView;

    RelativeLayout bgColorLayout;
    RelativeLayout scaleLayout;
    private FrameLayout slideContentLayout;
    private SlideTemplateView slideTemplateView;
    SlideEditView slideEditView;
    private RelativeLayout textLayout;
    OperateBar operateBar;
    PlayTimeWidget playTimeWidget;
    VideoControlBar videoControlBar;
    VideoBottomView bottomView;
    VideoClipView videoClipView;
    VlogUTracksView materialTracksView;
    BGView bgView;
    private RelativeLayout freeLayout, recordFreeLayout;
    private boolean isDestroyed;
    private HelpDirectoryView helpDirectoryView;
    private SegmentView segmentView;
    private boolean isLowBatteryDialogShown;
    private boolean isShowActivity;
    private List<OnResumeListener> onResumeListeners;
    private OnlineResourceLoader onlineSearcher;
    private long addBgViewTime;
    private long delBgViewTime;
    private boolean showPermissionToast;
    private boolean playViewInit;
    private GetProDialog getProDialog;
    private TaskExecutor resultTack;
    TaskExecutor disposeTack;
    private int projectType;
    private LowBatteryDialog lowBatteryDialog;
    private String lastMaterialId;
    private boolean runLoadStarted;
    ExecutorService previewService;
    /**
     * Projects default to video mode.
     */
    private ProjectModeType projectModeType = ProjectModeType.VIDEO;
    private BaseProjectLoader projectLoader;
    boolean isViewAnimPlaying;
    /**
     * Bound to the main looper, so every posted task runs on the UI thread, including those posted
     * from disposeTack.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    FrameLayout playViewLayer;
    /**
     * An identity mapping: this is the main play clock. Other timestamps, such as the clip
     * panel's, use it as their target and shift its value.
     */
    final ScaledTimestamp playTime = new ScaledTimestamp(time -> time);
    private boolean projectInitComplete;

    /**
     * Playback starts paused.
     */
    private PlayState mPlayState = PlayState.PAUSE;

    public static boolean playSurfaceRun;

    protected ChromaKeyView chromaKeyView;

    private SlideHelper fullScreenHelper;
    public boolean isReleaseReverse = true;
    private boolean isCreateAD = true;
    private int intervalMillis = 300;

    /**
     * Screen off pauses both playback and the play view, but screen on resumes only the view, so
     * playback stays paused until the user starts it. Intents without an action, or arriving
     * before playView exists, are ignored.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && playView != null) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    pause();
                    playView.onPause();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    playView.onResume();
                }
            }
        }
    };

    final ColorSelectorListener bgColorSelectorListener = new BgColorSelectedListener(this);
    private boolean isShowProButton = true;
    /**
     * Every method checks for a missing project or operate bar, so calls made before setup do
     * nothing or return a neutral value.
     */
    private final MaterialEditHost appService = new MaterialEditHost() {
        @Override
        public void disableAutoNotifyChange() {
            if (projectX != null) {
                projectX.pauseNotifications();
            }
        }

        @Override
        public void enableAutoNotifyChange() {
            if (projectX != null) {
                projectX.resumeNotifications();
            }
        }

        @Override
        public boolean isVideoTextureMaterial() {
            if (operateBar == null) {
                return false;
            }
            return operateBar.getSelectedMaterial() instanceof VideoTextureMaterial;
        }

        @Override
        public VideoLayerMaterial getVideoLayerMaterial() {
            // Without a project this returns a fresh empty VideoLayerMaterial instead of null, so
            // callers need no null check.
            if (projectX == null) {
                return new VideoLayerMaterial();
            }
            return projectX.getTrackMaterial();
        }
    };

    private boolean isRunning = false;
    private final MaterialEditHost.EffectEditHost filterService = new FilterServiceImpl(this);

    /**
     * The adjustPopView field is set only inside the task posted 10 ms later, so it stays null
     * until then and only isViewAnimPlaying marks the panel as opening. The panel is added
     * invisible and revealed by that task, so the show animation starts after the view is already
     * in the hierarchy.
     */
    final void addAdjustPopView() {
        if (adjustPopView == null) {
            isViewAnimPlaying = true;
            // This panel always reports time 0, whatever the playback position.
            AdjustPopView layoutView = new AdjustPopView(EditActivity.this, projectX, operateBar.getSelectedMaterial()) {
                @Override
                public long getNowPlayTime() {
                    return 0;
                }
            };
            layoutView.setBackListener(v -> delAdjustPopView());
            updatePopViewHeight();
            layoutView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(layoutView);

            handler.postDelayed(() -> {
                setShowAnimToView(layoutView);
                layoutView.setVisibility(View.VISIBLE);
                adjustPopView = layoutView;
                isViewAnimPlaying = false;
            }, 10);
            // A visible freeLayout catches taps outside the panel, and a tap there closes the
            // panel.
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delAdjustPopView());

        }
    }


    private FrameLayout effectAdjustView;
    private FilterView filterPopView;

    private void addAdjustView(boolean isRightShow) {
        if (adjustView == null) {
            isViewAnimPlaying = true;
            AdjustView layoutView = new AdjustView(EditActivity.this, projectX, projectX.getRootMaterial()) {
                @Override
                public long getNowPlayTime() {
                    // The panel is given a time 30 earlier than the play clock. For example, 5000
                    // gives 4970, and near the start 10 gives -20, since the result is never
                    // clamped.
                    return EditActivity.this.playTime.getPlayTime() - 30;
                }
            };
            layoutView.setBackListener(v -> delAdjustView());
            layoutView.setBindListener(material -> selectAMaterial(material));
            layoutView.resetTimestamp(playTime.getPlayTime());
            thirdLayout.addView(layoutView);

            // true slides the panel in with setShowAnimToView, and false fades it in.
            if (isRightShow) {
                setShowAnimToView(layoutView);
            } else {
                setFadeShowAnimToView(layoutView);
            }
            // Unlike the pop panels, this panel is assigned and its opening flag cleared at once,
            // with no posted delay.
            adjustView = layoutView;
            isViewAnimPlaying = false;
        }
    }

    final void addAnimView() {
        if (animateView == null) {
            isViewAnimPlaying = true;
            AnimateView layoutView = new AnimateView(EditActivity.this, EditActivity.this, playView, projectX, operateBar.getSelectedMaterial(), playTime);
            layoutView.findViewById(R.id.btn_back).setOnClickListener(v -> delAnimView());
            layoutView.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(layoutView);

            handler.postDelayed(() -> {
                setShowAnimToView(layoutView);
                layoutView.setVisibility(View.VISIBLE);
                animateView = layoutView;
                isViewAnimPlaying = false;
            }, 10);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delAnimView());
        }
    }

    private void addAudioEffectsView() {
        if (audioEffectView == null) {
            isViewAnimPlaying = true;
            AudioEffectsView layoutView = new AudioEffectsView(EditActivity.this, new AudioEffectsView.AudioEffectsListener() {
                @Override
                public void back() {
                    delAudioEffectView();
                }

                @Override
                public void onAddAudioEffect(OnlineEffectMusicRes musicRes) {
                    // The newly added music becomes the selection before the panel closes.
                    operateBar.setSelectedMaterial(audioHolder.addOnlineMusic(mContext, musicRes));
                    delAudioEffectView();
                    if (materialTracksView != null) {
                        materialTracksView.invalidate();
                    }
                }
            });
            layoutView.setVisibility(View.INVISIBLE);
            audioEffectLayout.addView(layoutView);

            handler.postDelayed(() -> {
                setFadeShowAnimToView(layoutView);
                layoutView.setVisibility(View.VISIBLE);
                audioEffectView = layoutView;
                isViewAnimPlaying = false;
                // Swallow play-button clicks while the audio effects panel is shown
                playBtn.setOnClickListener(v -> {
                });
            }, 10);
        }
    }

    final void addBGView() {
        // With the close at 1000, an open at 1200 (200 apart) is ignored, while an open at 1350
        // goes ahead. A close time of 0 means the panel was never closed, so the first open always
        // passes.
        addBgViewTime = System.currentTimeMillis();
        // Ignore a reopen within 300 ms of closing
        if (delBgViewTime == 0 || Math.abs(addBgViewTime - delBgViewTime) >= 300) {
            pause();
            if (bgView == null) {
                isViewAnimPlaying = true;
                // The BgManager instance is fetched on the disposeTack executor, and the panel is
                // then built through the main-looper handler. Until that task runs, bgView is
                // still null.
                disposeTack.execute(() -> {
                    BgManager.getInstance(VlogUApplication.context, 0);
                    handler.post(new ShowBgViewTask(this));
                });
            }
        }

    }

    final void addBlendView() {
        // Blending applies only to a selected PIPWrapper; for any other selection this call does
        // nothing.
        if (!(operateBar.getSelectedMaterial() instanceof PIPWrapper)) return;
        if (blendingView == null) {
            isViewAnimPlaying = true;
            BlendingView layoutView = new BlendingView(EditActivity.this, projectX, operateBar.getSelectedMaterial()) {
                @Override
                public long getNowPlayTime() {
                    return 0;
                }
            };
            layoutView.setBackListener(v -> delBlendView());
            layoutView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(layoutView);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutView);
                layoutView.setVisibility(View.VISIBLE);
                blendingView = layoutView;
                isViewAnimPlaying = false;
            }, 10);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delBlendView());
        }
    }

    /**
     * This uses the same 300 ms reopen guard as the background panel, keyed on delClipViewTime.
     */
    final void addClipView() {
        addClipViewTime = System.currentTimeMillis();
        if (delClipViewTime == 0 || Math.abs(addClipViewTime - delClipViewTime) >= 300) {
            pause();
            if (videoClipView == null) {
                isViewAnimPlaying = true;
                // The selection is captured once here. Later selection changes do not move the
                // clip timestamp.
                BaseMaterial2 clipMaterial = operateBar.getSelectedMaterial();
                VideoClipView videoClipView = new VideoClipView(EditActivity.this, projectX);
                // Play time relative to the start of the clipped material
                PlayTimestamp scaledTimestamp = new ScaledTimestamp(timeStamp -> timeStamp - clipMaterial.getStartTime());
                // The clip panel's timestamp follows the main play clock minus the start time of
                // the material captured when the panel opened. For example, start 2000 and play
                // time 5000 give 3000.
                scaledTimestamp.setTarget(playTime);
                videoClipView.iniClip(playView.getMaterialPlayView().getPlayer(), projectX, clipMaterial, scaledTimestamp, new VideoClipView.PlayCutListener() {
                    @Override
                    public void onPause() {
                        pause();
                    }

                    @Override
                    public void onPlay() {
                        play();
                    }

                    @Override
                    public void seekToTime(long playTime) {
                        playView.seekPlayTime(playTime, true);
                    }
                });
                videoClipView.setBackListener(v -> delClipView());
                // The play area shrinks first. The tracks view fades out and turns invisible only
                // once that animation ends, and only if it exists.
                playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(2131166518),
                        () -> {
                            if (materialTracksView != null) {
                                setFadeHideAnimToView(materialTracksView);
                                materialTracksView.setVisibility(View.INVISIBLE);
                            }
                        });
                animChangeButtonState(ANIM_TO_CLIP);
                // The panel is kept GONE while it is added, then animated and made visible, so it
                // does not show before the animation starts.
                videoClipView.setVisibility(View.GONE);
                scaleLayout.addView(videoClipView);
                setShowAnimToView(videoClipView);
                videoClipView.setVisibility(View.VISIBLE);
                playViewLayer.setVisibility(View.VISIBLE);
                // Any touch on the play area closes the clip panel and is consumed, so it never
                // reaches the player. The close is posted rather than run here, so the view is
                // removed after this touch dispatch finishes.
                playViewLayer.setOnTouchListener((v, event) -> {
                    handler.post(() -> delClipView());
                    return true;
                });
                // The local variable shadows the field. The field is assigned last, which marks
                // the panel as open.
                this.videoClipView = videoClipView;
                isViewAnimPlaying = false;
            }
        }
    }

    /**
     * This is the cover panel, with the same 300 ms reopen guard keyed on delCoverSwipeTime.
     */
    final void addCoverSwipeView() {
        addCoverSwipeViewTime = System.currentTimeMillis();
        if (delCoverSwipeTime == 0 || Math.abs(addCoverSwipeViewTime - delCoverSwipeTime) >= 300) {
            pause();
            if (coverSwipeView == null) {
                isViewAnimPlaying = true;
                CoverSwipeView coverSwipeView = new CoverSwipeView(EditActivity.this, materialTracksView);
                coverSwipeView.setListener(new CoverSwipeListenerImpl(this, coverSwipeView));
                coverSwipeView.findViewById(R.id.btn_back).setOnClickListener(v -> delCoverSwipeView());

                // No end callback is passed here, so the tracks view stays visible while the cover
                // panel is open, unlike with the clip panel.
                playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(2131166518),
                        null);
                animChangeButtonState(ANIM_FIRST_ADD_MATERIAL);
                coverSwipeView.setVisibility(View.GONE);
                scaleLayout.addView(coverSwipeView);
                setShowAnimToView(coverSwipeView);
                coverSwipeView.setVisibility(View.VISIBLE);
                playViewLayer.setVisibility(View.VISIBLE);
                playViewLayer.setOnTouchListener((v, event) -> {
                    handler.post(() -> delCoverSwipeView());
                    return true;
                });
                this.coverSwipeView = coverSwipeView;
                isViewAnimPlaying = false;
            }
        }
    }

    private void addEffectView(boolean isRightShow) {
        if (effectView == null) {
            isViewAnimPlaying = true;
            // The effect panel is sized from the displayed video's width and height, not from the
            // view bounds.
            EffectView layoutView = new EffectView(EditActivity.this, projectX, playView.getShowWidth(), playView.getShowHeight()) {
                @Override
                public long getNowPlayTime() {
                    return EditActivity.this.playTime.getPlayTime() - 30;
                }
            };
            // The rewarded handler is fetched when the effect panel opens.
            rewardedHandler = RewardedAdHandler.getInstance();
            layoutView.setBackListener(v -> delEffectView());
            layoutView.setBindListener(material -> selectAMaterial(material));

            layoutView.setEffectViewListener(new EffectView.EffectViewListener() {
                @Override
                public void adjustEffect() {
                    addStrengthView();
                }
            });
            layoutView.resetTimestamp(playTime.getPlayTime());
            layoutView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(layoutView);
            // The effectView field stays null until this posted task runs, 10 ms after the view is
            // added invisible.
            handler.postDelayed(() -> {
                if (isRightShow) {
                    setShowAnimToView(layoutView);
                } else {
                    setFadeShowAnimToView(layoutView);
                }
                layoutView.setVisibility(View.VISIBLE);
                effectView = layoutView;
                isViewAnimPlaying = false;
            }, 10);
        }
    }
}
