/*
 * Runs the editing screen for one video or slide project. onCreate picks the mode from the intent,
 * builds a project loader and starts loading. runLoad works on the dispose executor: it reuses the
 * project parked in VideoEditSwap.cProjectX or loads a new one, then posts initPlayer to the main
 * thread, which wires the preview, tracks, operate bar and audio controller and sets
 * projectInitComplete. Tool panels open through add methods and close through del methods, which
 * clear their field first and release the view after a short delay; onMyBackPressedHandle closes
 * the first open panel in a fixed order. Results from other screens arrive in onActivityResult and
 * pipLauncher; most are handled on resultTack, which waits for isShowActivity and
 * projectInitComplete, reads the picks from preference keys and posts UI work to the main handler.
 * Opening the media picker and quitting both destroy the project first and carry on in a project
 * listener.
 */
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
import biz.renvania.common.view.PhotoTimeAdjustView;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import viewlisteners.ColorSelectorListener;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import drawing.DrawingManager;
import app.edit.MaterialEditHost;
import java.util.List;
import java.util.concurrent.ExecutorService;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;
import app.draft.media.OnlineResourceLoader;
import player.PlayState;
import app.playback.ProjectEditor;
import utils.TaskExecutor;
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
import app.ads.AdManager;
import ads.InterListener;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import app.ads.AdManager4;
import app.draft.media.AssetCopier;
import app.draft.media.EffectFilterSync;
import app.draft.media.SelectionHolder;
import app.editor.track.TrackType;
import app.effect.EffectFactory;
import app.speech.SpeechDetector;
import app.textstyle.AltPaletteManager;
import app.textstyle.PaletteManager;
import app.ui.BatteryUtils;
import app.media.FrameController;
import billing.BillingClient2;
import billing.BillingController;
import biz.renvania.component.aicut.AICutProgressDialog;
import biz.renvania.component.aicut.AiCutDialogFragment;
import biz.renvania.component.base.BaseView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.WrappedTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.ContainerMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.RotatableMedia;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.view.DrawRenderer;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialSelectPanel;
import biz.renvania.materialtracks.AudioWaveCache;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;
import com.alriro.googlebillng.BillingManger;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.utils.GifInstance;
import com.fentalix.giphy.utils.GifSwap;
import com.fentalix.giphy.utils.WhetherShowGif;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.LocalMusicActivity;
import config.AppConfig;
import effect.EffectEditor;
import exchange.MaterialExchanger;
import exchange.PipVideoExchanger;
import factory.MaterialFactory;
import geometry.Transform;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import launcher.AppLauncher;
import mobi.alriro.ffplayerlib.core.MediaVideoSource;
import mobi.alriro.ffplayerlib.core.TimePart;
import mobi.alriro.ffplayerlib.core.VideoDpi;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.sysevent.FeatureEventFlags;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextColorEditFragment;
import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.systextlib.src.TextTextureManager2;
import operate.Anchor;
import org.greenrobot.eventbus.EventBus;
import style.IconStyle;
import timeline.MaterialUtils;
import utils.DensityUtil;
import utils.PrefsHelper;
import utils.StatusBarUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoEditSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.SlideProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.IconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.ChromaKeyPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MainTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MaskPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MyMaterialChooser;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.PIPTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SpacePanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SwapPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TextTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TransPanelButton;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DownloadProgress;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ExportDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PromoDialog;

//编辑页面的ACT

/**
 * The main video mix activity interface
 * <p>
 * Activity for editing video project.
 * <p>
 * Edit screen that coordinates the preview, the track timeline and the operate bar around one
 * ProjectEditor.
 * <p>
 * Editing screen. Each add method opens one tool panel at most, guarded by its field being null.
 * Most panels are added invisible and animated in after a 10 ms post on the main-thread handler.
 * isViewAnimPlaying is true while a panel is being shown.
 * <p>
 * Editing screen. Playback state lives in mPlayState. Panels such as chroma key, slide-add and
 * drawing are added on top of the play view and removed through their own back buttons.
 */
public class EditActivity extends FragmentActivityTemplate {

    //project 模式
    public enum ProjectModeType {
        /**
         * VIDEO is the default. onCreate switches to SLIDE when the intent's mode extra equals 7.
         * The mode then decides which loader BaseProjectLoader.createProject builds, whether
         * initWidgets keeps the segment-effect item in the main bar, and whether videos picked
         * with request code 21 are inserted at the playhead or appended.
         */
        VIDEO,
        SLIDE
    }

    /**
     * Listeners added to onResumeListeners run on the next onResume, and the list is cleared right
     * after, so each one fires once. clickCollage queues an operate bar refresh this way, 500 ms
     * after it shows its promo dialog.
     */
    public interface OnResumeListener {
        void onResume();
    }

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }

    /**
     * Request code for picking an image for a cut-out sticker. An OK result with a URI is passed
     * on to CutoutActivity under request code 4097; a result with no URI shows a toast instead.
     */
    public static final int STICKER_CUTOUT_PICK_IMAGE = 3;

    /**
     * Shared request code for the online and local music screens. Both launchers clear
     * FindOnlineMusicActivity.musicRes before starting, so onActivityResult adds music only when
     * the other screen has set a new value there.
     */
    public static final int AUDIO = 1;
    public static final int PROJECT_FROM_DRAFT = 4;
    /**
     * These match the values onCreate tests in the mode extra: 6 is the default it uses when the
     * extra is absent, and 7 turns on slide mode.
     */
    public static final int VIDEO_PROJECT = 6;
    public static final int SLIDE_PROJECT = 7;

    public static final int REQUEST_CODE = 16;
    /**
     * onActivityResult skips its OK-result cutout branch for this request code. The later
     * request-code and result-code checks still run for it.
     */
    public static final int SHARE_BACK = 17;

    public static final int BACK_TO_DRAFT = 808;

    /**
     * Same text as the literal key onCreate reads to choose the mode.
     */
    public static final String PROJECT_MODE_TYPE_KEY = "project_mode_type_key";

    /**
     * Values understood by animChangeButtonState. 1 hides the top bar, watermark and play button;
     * 2 fades the play button in; 3 hides the play button; 4 restores the top bar, play button,
     * bottom view and watermark; 5 hides the top bar, bottom view and watermark for mixed-track
     * mode; 6 hides the top bar and watermark for the clip view. Some callers pass the literals
     * instead of these names.
     */
    private static final int ANIM_FIRST_ADD_MATERIAL = 1;
    private static final int ANIM_MATERIAL_SELECT_EXIT = 2;
    private static final int ANIM_ADD_MATERIAL = 3;
    private static final int ANIM_TO_ALL = 4;
    private static final int ANIM_TO_SECONDARY = 5;
    private static final int ANIM_TO_CLIP = 6;

    /**
     * Set to this activity in onCreate. Inner listeners use it as a context, for example when
     * adding online music or fetching the sticker asset manager.
     */
    Context mContext;
    /**
     * Time of the last accepted tap in isFastDoubleClick, paired with lastMaterialId.
     */
    private long mLastClickTime;

    /**
     * Registered in initWidgets. Its callback handles result codes 24 and 32, and ignores every
     * other code.
     */
    ActivityResultLauncher<Intent> pipLauncher;
    /**
     * Null until a load finishes on the dispose executor. That load either takes
     * VideoEditSwap.cProjectX or stores a freshly loaded project there. Panels and listeners can
     * fire before or after that point, so most callers test this field for null.
     */
    ProjectEditor projectX;
    Intent intent;

    VideoPlayViewX playView;
    /**
     * Main container for tool panels. enterFullScreen refuses to run while it, popLayout,
     * scaleLayout or slideContentLayout holds any child.
     */
    RelativeLayout thirdLayout;

    /**
     * Non-null while the operate bar's text edit bar is in use. unAllSelectMaterial and the
     * preview's panel-change listener close it through delTextStyleView.
     */
    TextEditBar textEditBar;
    /**
     * Set as soon as addStickerSelectView builds it, before its content has loaded and before it
     * is added to thirdLayout.
     */
    StickerSelectViewX stickerView;

    private AdjustView adjustView;
    private AdjustPopView adjustPopView;
    private LayoutView layoutView;
    /**
     * Created in onCreate after initWidgets. It animates the preview's height and vertical offset
     * and the track area's height; isHeightAnimPlaying asks it whether a height animation is still
     * running.
     */
    EditPlayMoveAnimHolder playMoveAnimHolder;
    /**
     * Created in initPlayer, so it is null until the project is ready. It records voice-over,
     * imports audio from picked videos and adds local or online music at the shared play time.
     */
    AudioRecordController audioHolder;
    /**
     * Held while AI cut detection runs. The background task sets it, runs detection and clears it;
     * the progress dialog's cancel callback cancels and clears it.
     */
    private SpeechDetector autoCutter;
    /**
     * Registered with the billing manager in onCreate and removed from it in onDestroy.
     */
    private BillingListener billUpdate;
    /**
     * Built on the first showDrawing and reused. hideDrawing releases it and sets it back to null
     * 100 ms after hiding the doodle panel.
     */
    private DrawingManager drawingManager;
    private CoverSwipeView coverSwipeView;
    private LayoutMarginView layoutMarginView;
    private View playBtn;
    /**
     * Overlay that holds the export and help views, along with the title bar shown above them.
     */
    private FrameLayout exportLayout;
    private ImageView playImage;
    /**
     * Holds the VideoControlBar while in full-screen mode; exitFullScreen empties it.
     */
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
    /**
     * The field shares its type's name. In expressions the bare name refers to this field, while
     * in declarations and new expressions it names the type. addStrengthView and delStrengthView
     * use the field as the open-panel guard.
     */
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
     * Times of the last track-mode switch and of each add and delete of the bottom panels. Each
     * pair is compared so that an add and a delete within 300 ms of each other cancel out.
     * Example: a delete at 10000 ms followed by an add at 10200 ms is ignored, while an add at
     * 10300 ms goes ahead.
     */
    private long setALLTrackTime;
    private long setMixTrackTime;
    private long addCoverSwipeViewTime;
    private long addScaleViewTime;
    private long delScaleViewTime;
    private long delCoverSwipeTime;
    private long addClipViewTime;
    private long delClipViewTime;
    /**
     * Fetched in addEffectView and in loadMaxRewardedAD on the first onResume. When a filter,
     * effect or transition panel is closed on a locked paid item, a rewarded ad is shown through
     * it and the panel stays open.
     */
    private RewardedAdHandler rewardedHandler;
    private RelativeLayout rootLayout;

    private VideoTopView topView;
    // Each draft save refreshes the top bar's Undo and Redo.
    private final ProjectDraftXHolder.DraftOperateListener draftListener = () -> {
        if (topView != null) {
            topView.updateUndoButtonState();
        }
    };
    private SupportView supportView;

    boolean isPlaying;
    /**
     * Set by quitEditProject. It stops onDestroy from destroying the project a second time and
     * stops onResume from resuming the preview after quitting has begun.
     */
    boolean isProjectDestroyed;

    private AddSlideView addSlideView;

    RelativeLayout bgColorLayout;
    RelativeLayout scaleLayout;
    /**
     * Host for the slide edit and space multiple views. These sit in place of the track area while
     * they are open.
     */
    private FrameLayout slideContentLayout;
    private SlideTemplateView slideTemplateView;
    SlideEditView slideEditView;
    /**
     * Host for the text recording view opened by addRecordTextView.
     */
    private RelativeLayout textLayout;
    OperateBar operateBar;
    PlayTimeWidget playTimeWidget;
    VideoControlBar videoControlBar;
    VideoBottomView bottomView;
    VideoClipView videoClipView;
    VlogUTracksView materialTracksView;
    BGView bgView;
    /**
     * freeLayout is a tap catcher shown behind pop panels: each add method points its click at the
     * matching del method, and each del method hides it again. recordFreeLayout is handed to the
     * audio controller as its overlay.
     */
    private RelativeLayout freeLayout, recordFreeLayout;
    /**
     * Separate from Activity.isDestroyed(). This field turns true at the start of onDestroy,
     * before super.onDestroy runs. runLoad checks it, and the project loader's destroyed callback
     * reads it.
     */
    private boolean isDestroyed;
    private HelpDirectoryView helpDirectoryView;
    private SegmentView segmentView;
    /**
     * Loaded from preferences in initWidgets. showLowBatteryDialog writes the preference to true
     * after posting the dialog, so the dialog appears at most once across launches.
     */
    private boolean isLowBatteryDialogShown;
    /**
     * True between onResume and onPause. Background result tasks wait for it before they touch the
     * project.
     */
    private boolean isShowActivity;
    private List<OnResumeListener> onResumeListeners;
    /**
     * Downloads online resources that the loaded project still needs. It runs after the first
     * frame draws; its completion listener resets the playing part, requests a render and
     * refreshes the tracks.
     */
    private OnlineResourceLoader onlineSearcher;
    private long addBgViewTime;
    private long delBgViewTime;
    /**
     * Set after the first permission toast in the case where the user has chosen not to be asked
     * again, so that toast is not repeated in this session.
     */
    private boolean showPermissionToast;
    /**
     * Becomes true 300 ms after the preview's first frame draws. onPause and onResume forward to
     * the preview's own pause and resume only after that.
     */
    private boolean playViewInit;
    /**
     * Reused between showVipGetDialog calls until a free-once tap or a cancel clears it.
     */
    private GetProDialog getProDialog;
    /**
     * Created lazily by the first result callback. It runs the wait-then-apply tasks for returned
     * picks and is shut down in onDestroy.
     */
    private TaskExecutor resultTack;
    /**
     * Created in onCreate. It runs project loading, background asset and bitmap work and the
     * project destroy before the media picker opens. onDestroy shuts it down.
     */
    TaskExecutor disposeTack;
    /**
     * Read from the intent's project_type_key with a default of 5, handed to the project loader,
     * and returned by getProjectType.
     */
    private int projectType;
    private LowBatteryDialog lowBatteryDialog;
    /**
     * Id of the last accepted tap in isFastDoubleClick.
     */
    private String lastMaterialId;
    /**
     * Makes loadProject start at most one load, even when several ad callbacks call it.
     */
    private boolean runLoadStarted;
    /**
     * Replaced with a new single-thread executor each time addStrengthView opens, and shut down by
     * delStrengthView.
     */
    ExecutorService previewService;
    private ProjectModeType projectModeType = ProjectModeType.VIDEO;
    /**
     * Chosen in onCreate for the mode. The layout, slide, slide-replace and picked-file paths test
     * for a SlideProjectLoader before using it.
     */
    private BaseProjectLoader projectLoader;
    boolean isViewAnimPlaying;
    /**
     * Main-thread handler for all posted UI work. onDestroy removes every pending callback and
     * message from it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Overlay over the preview. While a scale, clip, cover or background panel is open it catches
     * a touch and posts that panel's close; in audio mode it swallows touches.
     */
    FrameLayout playViewLayer;
    /**
     * Identity-scaled play time shared by the player, tracks, operate bar and panels. Views that
     * need a local time wrap it, as addClipView does by subtracting the material's start.
     */
    final ScaledTimestamp playTime = new ScaledTimestamp(time -> time);
    /**
     * Set at the end of initPlayer. Back presses are ignored until then, and background result
     * tasks wait for it.
     */
    private boolean projectInitComplete;

    /**
     * Changed only by toPlayState and toPauseState. play() and the play-button toggle read it to
     * decide between playing and pausing.
     */
    private PlayState mPlayState = PlayState.PAUSE;

    /**
     * Static, so it reflects the last surface callback from any instance: it is set when the
     * render surface is created and cleared when it is destroyed.
     */
    public static boolean playSurfaceRun;

    protected ChromaKeyView chromaKeyView;

    private SlideHelper fullScreenHelper;
    public boolean isReleaseReverse = true;
    /**
     * Lets onResume load rewarded ads on the first resume only.
     */
    private boolean isCreateAD = true;
    /**
     * Window for isFastDoubleClick, in milliseconds.
     */
    private int intervalMillis = 300;

    /**
     * Registered in onStart and unregistered in onStop. Screen off pauses playback and the
     * preview; screen on resumes the preview. Both are skipped when there is no play view.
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
    /**
     * Turns false after the pro button is tapped, so later onResume calls leave the button hidden
     * for non-VIP users.
     */
    private boolean isShowProButton = true;
    /**
     * Host handed to PhotoTimeAdjustView. It lets the panel pause and resume project notifications
     * and query the selection, and it returns fallback values when the project or operate bar is
     * missing.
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
            if (projectX == null) {
                // A fresh empty layer is returned when there is no project, so the caller gets a
                // non-null value.
                return new VideoLayerMaterial();
            }
            return projectX.getTrackMaterial();
        }
    };

    /**
     * Set by postRunnable while its posted runnable is pending.
     */
    private boolean isRunning = false;
    /**
     * Host passed to every FilterView this class builds.
     */
    private final MaterialEditHost.EffectEditHost filterService = new FilterServiceImpl(this);

    /**
     * Handed to the strength view. getExecutorService returns whatever previewService holds at
     * call time; reMakeMaterial seeks the preview into the changed material.
     */
    private final EffectEditor.EffectEditHost strengthEditHost = new EffectEditor.EffectEditHost() {
        @Override
        public ExecutorService getExecutorService() {
            return previewService;
        }

        @Override
        public void reMakeMaterial(BaseMaterial2 baseMaterial) {
            // A space material shows its content after its delay, so the seek adds the delay:
            // start 4000 with delay 500 lands at 4600. Other materials land 100 ms past their
            // start.
            if (baseMaterial instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) baseMaterial;
                playView.seekPlayTime(spaceMaterial.getStartTime()
                        + spaceMaterial.getDelayUpdateTime() + 100);
            } else {
                playView.seekPlayTime(baseMaterial.getStartTime() + 100);
            }

        }

    };

    final void addAdjustPopView() {
        // Pop-panel pattern: the view is added invisible, isViewAnimPlaying is held true, and a 10
        // ms post slides it in, makes it visible and then stores it in the field. freeLayout is
        // shown behind it, and a tap there closes the panel. A selected material is required,
        // since updatePopViewHeight reads the selection's main material.
        if (adjustPopView == null) {
            isViewAnimPlaying = true;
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
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delAdjustPopView());

        }
    }


    private FrameLayout effectAdjustView;
    private FilterView filterPopView;

    private void addAdjustView(boolean isRightShow) {
        // Adjust panel for the project's root material rather than the selection. It is shown at
        // once, without the 10 ms post; isRightShow picks slide-in over fade. Items picked inside
        // the panel go back through selectAMaterial.
        if (adjustView == null) {
            isViewAnimPlaying = true;
            AdjustView layoutView = new AdjustView(EditActivity.this, projectX, projectX.getRootMaterial()) {
                @Override
                public long getNowPlayTime() {
                    // Panels built here report a play time 30 ms behind the shared clock: at 5000
                    // ms the panel sees 4970.
                    return EditActivity.this.playTime.getPlayTime() - 30;
                }
            };
            layoutView.setBackListener(v -> delAdjustView());
            layoutView.setBindListener(material -> selectAMaterial(material));
            layoutView.resetTimestamp(playTime.getPlayTime());
            thirdLayout.addView(layoutView);

            if (isRightShow) {
                setShowAnimToView(layoutView);
            } else {
                setFadeShowAnimToView(layoutView);
            }
            adjustView = layoutView;
            isViewAnimPlaying = false;
        }
    }

    final void addAnimView() {
        // Animation panel for the selected material. It gets the play view and the shared play
        // time so it can preview the animation; delAnimView stops that preview before hiding the
        // panel.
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
        // Audio effect list, added to audioEffectLayout rather than thirdLayout and faded in. It
        // has no freeLayout catcher; it closes through its back callback or after an effect is
        // picked.
        if (audioEffectView == null) {
            isViewAnimPlaying = true;
            AudioEffectsView layoutView = new AudioEffectsView(EditActivity.this, new AudioEffectsView.AudioEffectsListener() {
                @Override
                public void back() {
                    delAudioEffectView();
                }

                @Override
                public void onAddAudioEffect(OnlineEffectMusicRes musicRes) {
                    // The new audio material becomes the selection and the panel closes; the
                    // tracks view is then redrawn so the new part shows.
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
        // Debounced against delBGView like the other bottom panels: after a close at 20000 ms, a
        // reopen at 20150 ms is ignored and one at 20300 ms goes ahead.
        addBgViewTime = System.currentTimeMillis();
        // Ignore a reopen within 300 ms of closing
        if (delBgViewTime == 0 || Math.abs(addBgViewTime - delBgViewTime) >= 300) {
            pause();
            if (bgView == null) {
                isViewAnimPlaying = true;
                // The background manager's instance is fetched on the dispose executor, and
                // ShowBgViewTask is then posted to the main thread. isViewAnimPlaying is set
                // before that hop.
                disposeTack.execute(() -> {
                    BgManager.getInstance(VlogUApplication.context, 0);
                    handler.post(new ShowBgViewTask(this));
                });
            }
        }

    }

    final void addBlendView() {
        // Does nothing unless the selection is a PIP wrapper. Otherwise it follows the pop-panel
        // pattern, with freeLayout closing it.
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

    final void addClipView() {
        // Debounced like addBGView: a reopen within 300 ms of delClipView is ignored.
        addClipViewTime = System.currentTimeMillis();
        if (delClipViewTime == 0 || Math.abs(addClipViewTime - delClipViewTime) >= 300) {
            pause();
            if (videoClipView == null) {
                isViewAnimPlaying = true;
                // The material is captured now, so later selection changes do not alter what this
                // clip view edits.
                BaseMaterial2 clipMaterial = operateBar.getSelectedMaterial();
                VideoClipView videoClipView = new VideoClipView(EditActivity.this, projectX);
                // Play time relative to the start of the clipped material
                WrappedTimestamp scaledTimestamp = new ScaledTimestamp(timeStamp -> timeStamp - clipMaterial.getStartTime());
                // Example: with the material starting at 3000 ms and the shared time at 4500 ms,
                // the clip view reads 1500 ms.
                scaledTimestamp.setTarget(playTime);
                // The clip view drives the main player directly. Its play, pause and exact seeks
                // come back through this activity.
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
                // Shrinks the preview to its edit height. Once that animation ends, the tracks are
                // faded and hidden; delClipView shows them again.
                playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.edit_play_view_height),
                        () -> {
                            if (materialTracksView != null) {
                                setFadeHideAnimToView(materialTracksView);
                                materialTracksView.setVisibility(View.INVISIBLE);
                            }
                        });
                animChangeButtonState(ANIM_TO_CLIP);
                videoClipView.setVisibility(View.GONE);
                scaleLayout.addView(videoClipView);
                setShowAnimToView(videoClipView);
                videoClipView.setVisibility(View.VISIBLE);
                playViewLayer.setVisibility(View.VISIBLE);
                // Any touch on the preview overlay closes the clip view. The close is posted so it
                // runs after the touch dispatch, and returning true consumes the event.
                playViewLayer.setOnTouchListener((v, event) -> {
                    handler.post(() -> delClipView());
                    return true;
                });
                this.videoClipView = videoClipView;
                isViewAnimPlaying = false;
            }
        }
    }

    final void addCoverSwipeView() {
        // Cover picker built on the tracks view, with the same 300 ms debounce and overlay close
        // as the clip view. Unlike the clip view it leaves the tracks visible.
        addCoverSwipeViewTime = System.currentTimeMillis();
        if (delCoverSwipeTime == 0 || Math.abs(addCoverSwipeViewTime - delCoverSwipeTime) >= 300) {
            pause();
            if (coverSwipeView == null) {
                isViewAnimPlaying = true;
                CoverSwipeView coverSwipeView = new CoverSwipeView(EditActivity.this, materialTracksView);
                coverSwipeView.setListener(new CoverSwipeListenerImpl(this, coverSwipeView));
                coverSwipeView.findViewById(R.id.btn_back).setOnClickListener(v -> delCoverSwipeView());

                playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.edit_play_view_height),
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
        // Effect picker over the whole project, sized to the preview's shown width and height.
        // isRightShow picks slide-in over fade, and the strength control inside opens
        // addStrengthView.
        if (effectView == null) {
            isViewAnimPlaying = true;
            EffectView layoutView = new EffectView(EditActivity.this, projectX, playView.getShowWidth(), playView.getShowHeight()) {
                @Override
                public long getNowPlayTime() {
                    return EditActivity.this.playTime.getPlayTime() - 30;
                }
            };
            // Kept so delEffectView can show a rewarded ad for a locked pick.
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

    //添加滤镜总管理界面
    final void addFilterPopView() {
        // Filter and adjustment panel for the selected material, styled by
        // createFilterPopViewBuilder. Leaving through its back button also saves a draft; a tap on
        // freeLayout closes it without that extra save.
        if (null == filterPopView) {
            isViewAnimPlaying = true;
            BaseView.Builder builder = createFilterPopViewBuilder();

            FilterView moreFilterView = new FilterView(this, builder, operateBar.getSelectedMaterial(), filterService,AppConfig.serverBaseUrl + "/material/filter/");
            moreFilterView.setProjectX(projectX);
            moreFilterView.setViewListener(new FilterView.ViewListener() {
                @Override
                public void back() {
                    delFilterPopView();
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                }

                @Override
                public void bindMaterial(BaseMaterial2 selectedMaterial) {

                }
            });
            updatePopViewHeight();

            moreFilterView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(moreFilterView);
            handler.postDelayed(() -> {
                setShowAnimToView(moreFilterView);
                moreFilterView.setVisibility(View.VISIBLE);
                filterPopView = moreFilterView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delFilterPopView();
            });
        }
    }

    //添加滤镜视图
    final void addFilterView(boolean showAnim, boolean selectedFilter) {
        // Filter list over the root material. When selectedFilter is true the selection is cast to
        // FilterMaterial, so it must be one in that case. showAnim picks slide-in over fade. This
        // panel has no freeLayout catcher.
        if (null != filterView) {
            return;
        }
        isViewAnimPlaying = true;
        BaseView.Builder builder = createFilterViewBuilder();
        FilterView view;
        if (selectedFilter) {
            view = new FilterView(this, builder, projectX.getRootMaterial(), (FilterMaterial) operateBar.getSelectedMaterial(), filterService,AppConfig.serverBaseUrl + "/material/filter/");
        } else {
            view = new FilterView(this, builder, projectX.getRootMaterial(), filterService,AppConfig.serverBaseUrl + "/material/filter/");
        }
        view.setProjectX(projectX);
        view.setViewListener(new FilterView.ViewListener() {
            @Override
            public void back() {
                delFilterView();
            }

            @Override
            public void bindMaterial(BaseMaterial2 selectedMaterial) {
                // A filter chosen in the list becomes the selection in the operate bar and on the
                // rest of the screen.
                operateBar.setSelectedMaterial(selectedMaterial);
                selectAMaterial(selectedMaterial);
            }
        });
        view.setVisibility(View.INVISIBLE);
        thirdLayout.addView(view);
        handler.postDelayed(() -> {
            if (showAnim) {
                setShowAnimToView(view);
            } else {
                setFadeShowAnimToView(view);
            }
            view.setVisibility(View.VISIBLE);
            filterView = view;
            isViewAnimPlaying = false;
        },10L);
    }

    //添加Fps视图
    final void addFpsView() {
        // Frame-rate panel for the selected material, shown with the pop-panel pattern.
        if (null == fpsView) {
            isViewAnimPlaying = true;

            FpsView view = new FpsView(this, projectX, operateBar.getSelectedMaterial());
            view.findViewById(R.id.btn_back).setOnClickListener(v -> delFpsView());
            view.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(view);
            handler.postDelayed(() -> {
                setShowAnimToView(view);
                view.setVisibility(View.VISIBLE);
                fpsView = view;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delFpsView();
            });
        }
    }

    //添加拼图间距视图
    final void addLayoutMarginView() {
        // Works only in a slide project whose selected material has a puzzle layout as its main
        // material, and only when the margin panel is not already open.
        if (projectX instanceof SlideProjectX) {
            //获取当前选择的素材
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material==null){
                return;
            }
            if (!(material.getMainMaterial() instanceof MyLayoutMaterial)) {
                return;
            }
            if (null != layoutMarginView) {
                return;
            }
            isViewAnimPlaying = true;
            //拼图素材
            MyLayoutMaterial layoutMaterial = (MyLayoutMaterial) material.getMainMaterial();

            LayoutMarginView layoutMarginView = new LayoutMarginView(this);
            layoutMarginView.findViewById(R.id.btn_back).setOnClickListener(v -> delLayoutMarginView());
            layoutMarginView.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(layoutMarginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutMarginView);
                layoutMarginView.setVisibility(View.VISIBLE);
                this.layoutMarginView = layoutMarginView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delLayoutMarginView();
            });

            //先移除拖动调整监听
            layoutMarginView.setAdjustBarProgressListener(null);

            //三个进度条
            ValueAnimator spaceAnim, paddingAnim, roundAnim;
            long duration = 1000;

            //间距动画1
            spaceAnim = ValueAnimator.ofFloat(0, 300);
            spaceAnim.setDuration(duration);
            spaceAnim.setInterpolator(new AccelerateInterpolator());
            //间距动画2
            paddingAnim = ValueAnimator.ofFloat(0, 300);
            paddingAnim.setDuration(duration);
            paddingAnim.setInterpolator(new AccelerateInterpolator());
            //圆角动画
            roundAnim = ValueAnimator.ofFloat(0, 1000);
            roundAnim.setDuration(duration);
            roundAnim.setInterpolator(new AccelerateInterpolator());

            // Scans progress 0..1000 for the first step whose curve value reaches each stored
            // value. With the default accelerate curve the value is max·(i/1000)², so a stored
            // spacing of 75 on the 0–300 curve first matches at i = 500, and a roundness of 250 on
            // the 0–1000 curve also at 500. A value above the curve's maximum is never reached and
            // leaves -1.
            new Thread(() -> {
                //设置 进度 进度条位置
                float spaceValue = layoutMaterial.getLayoutPadding();
                float paddingValue = layoutMaterial.getSpacePadding();
                float roundValue = layoutMaterial.getSpaceRound();

                int seekSpaceProgress = -1;
                int seekPaddingProgress = -1;
                int seekRoundBarProgress = -1;

                for (int i = 0; i <= duration; i++) {

                    if (seekSpaceProgress == -1) {
                        spaceAnim.setCurrentPlayTime(i);
                        if ((float) spaceAnim.getAnimatedValue() >= spaceValue) {
                            seekSpaceProgress = i;
                        }
                    }

                    if (seekPaddingProgress == -1) {
                        paddingAnim.setCurrentPlayTime(i);
                        if ((float) paddingAnim.getAnimatedValue() >= paddingValue) {
                            seekPaddingProgress = i;
                        }
                    }

                    if (seekRoundBarProgress == -1) {
                        roundAnim.setCurrentPlayTime(i);
                        if ((float) roundAnim.getAnimatedValue() >= roundValue) {
                            seekRoundBarProgress = i;
                        }
                    }

                    // The scan stops early once all three positions are found.
                    if (seekSpaceProgress != -1 && seekPaddingProgress != -1
                            && seekRoundBarProgress != -1) {
                        break;
                    }
                }

                // Copied into effectively final locals so the posted lambda can read them.
                int tempSeekSpaceProgress = seekSpaceProgress;
                int tempSeekPaddingProgress = seekPaddingProgress;
                int tempSeekRoundBarProgress = seekRoundBarProgress;
                handler.post(() -> {
                    layoutMarginView.setSeekMarginInProgress(tempSeekSpaceProgress);
                    layoutMarginView.setSeekPaddingInProgress(tempSeekPaddingProgress);
                    layoutMarginView.setSeekRoundBarProgress(tempSeekRoundBarProgress);
                });
            }).start();

            // The adjust listener is attached 100 ms from now. The progress search posts its own
            // results from its thread whenever it finishes, independent of this delay.
            handler.postDelayed(() -> {
                MarginAdjustListener adjustBarProgressListener = new MarginAdjustListener(this, layoutMaterial,spaceAnim, paddingAnim,roundAnim);
                layoutMarginView.setAdjustBarProgressListener(adjustBarProgressListener);
            },100L);


        }
    }

    //添加拼图模板视图
    final void addLayoutTemplateView() {
        // Template chooser for a puzzle layout in a slide project. It sets popLayout to the
        // bottom-layout height itself instead of calling updatePopViewHeight.
        if (projectX instanceof SlideProjectX) {
            //获取当前选择的素材
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material==null){
                return;
            }
            if (!(material.getMainMaterial() instanceof MyLayoutMaterial)) {
                return;
            }
            if (null != layoutTemplateView) {
                return;
            }
            isViewAnimPlaying = true;

            LayoutTemplateView layoutTemplateView = new LayoutTemplateView(this);
            layoutTemplateView.setActivity(this);
            layoutTemplateView.initData((SlideProjectX) projectX, (MyLayoutMaterial) operateBar.getSelectedMaterial().getMainMaterial());
            layoutTemplateView.findViewById(R.id.btn_back).setOnClickListener(v -> delLayoutTemplateView());
            layoutTemplateView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = popLayout.getLayoutParams();
            lp.height = (int) getResources().getDimension(R.dimen.edit_bottom_layout_height);
            popLayout.setLayoutParams(lp);
            thirdLayout.addView(layoutTemplateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutTemplateView);
                layoutTemplateView.setVisibility(View.VISIBLE);
                this.layoutTemplateView = layoutTemplateView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delLayoutTemplateView();
            });


        }
    }

    //添加拼图视图
    final void addLayoutView() {
        // Puzzle position chooser for a slide project, sized from the layout's template number and
        // child count.
        if (projectX instanceof SlideProjectX) {
            //获取当前选择的素材
            SlideProjectX slideProjectX = (SlideProjectX) projectX;
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material==null){
                return;
            }
            if (!(material.getMainMaterial() instanceof MyLayoutMaterial)) {
                return;
            }
            if (null != layoutView) {
                return;
            }
            isViewAnimPlaying = true;
            //拼图素材
            MyLayoutMaterial layoutMaterial = (MyLayoutMaterial) material.getMainMaterial();

            LayoutView layoutView = new LayoutView(this,layoutMaterial.getTemplateNumber(), layoutMaterial.getChildSize());
            layoutView.setItemLayoutViewListener(position -> {
                // Picking a position rebuilds the puzzle on the dispose executor: the slide loader
                // reinitializes the layout at that position, the project reapplies the layout's
                // current template type, and a material change is announced. With any other loader
                // the pick does nothing.
                disposeTack.execute(() -> {
                    if (projectLoader instanceof SlideProjectLoader){
                        SlideProjectLoader slideProjectLoader = (SlideProjectLoader) projectLoader;
                        slideProjectLoader.iniLayoutPuzzle(layoutMaterial, position);

                        slideProjectX.changeLayoutTemplate(layoutMaterial, layoutMaterial.getTemplate().getType());

                        slideProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                    }
                });
            });
            layoutView.findViewById(R.id.btn_back).setOnClickListener(v -> delLayoutView());
            layoutView.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutView);
                layoutView.setVisibility(View.VISIBLE);
                this.layoutView = layoutView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delLayoutView();
            });

        }
    }

    //添加遮罩视图
    private void addMaskView(boolean showAnim) {
        //先暂停播放
        pause();

        // Mask panel shown at once, without the 10 ms post. Every selection is cleared first, and
        // the tracks stay enabled while it is open.
        if (null == maskView) {
            isViewAnimPlaying = true;

            //首先把所有视频和素材取消激活
            unAllSelectMaterial();

            MaskView mask = new MaskView(this, projectX, playTime);
            mask.setBackListener(v -> delMaskView());
            // Each mask change selects the material in the preview and refreshes the selected
            // track when that track is an icon track.
            mask.setUpdateListener(material -> {
                playView.selectMaterial(material);
                BaseTrack streamer = materialTracksView.getSelectStreamer();
                if (streamer instanceof IconTrack){
                    IconTrack iconTrack = (IconTrack) streamer;
                    iconTrack.refresh();
                }
            });
            thirdLayout.addView(mask);

            if (showAnim) {
                setShowAnimToView(mask);
            } else {
                setFadeShowAnimToView(mask);
            }

            maskView = mask;
            isViewAnimPlaying = false;
            materialTracksView.setEnabled(true);
        }
    }

    //添加图片入场动画视图
    final void addPhotoAnimView() {
        // Intro-animation chooser for the selected material, shown with the pop-panel pattern.
        if (null == photoAnimView) {
            isViewAnimPlaying = true;
            VideoAnimView animSelectView = new VideoAnimView(this, operateBar.getSelectedMaterial(), projectX);
            animSelectView.findViewById(R.id.btn_back).setOnClickListener(v -> delPhotoAnimView());
            animSelectView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(animSelectView);
            handler.postDelayed(() -> {
                setShowAnimToView(animSelectView);
                animSelectView.setVisibility(View.VISIBLE);
                photoAnimView = animSelectView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delPhotoAnimView();
            });
        }
    }

    //添加是视频长度调整视图
    final void addPhotoTimeAdjustView() {
        // Duration panel for the selected material. With no selection it returns without opening
        // anything.
        if (null == this.photoTimeAdjustView) {
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material == null){
                return;
            }
            isViewAnimPlaying = true;

            // Seeks land 10 ms past the reported time, so 2000 becomes 2010. appService lets the
            // panel pause and resume project notifications while it edits.
            PhotoTimeAdjustView adjustView = new PhotoTimeAdjustView(this,material,
                    projectX, time -> seekTo(time + 10L), appService);
            adjustView.setTimeTypeface(VlogUApplication.TimeFont).setTitleTypeface(VlogUApplication.TitleTextFont).setBackImage(R.mipmap.adjust_view_color).setBtnBackListener(v -> delPhotoTimeAdjustView()).setVisibility(View.INVISIBLE);
            if (projectModeType == ProjectModeType.SLIDE) {
                adjustView.setTitleText(R.string.adjust_title);
            }
            updatePopViewHeight();
            thirdLayout.addView(adjustView);
            handler.postDelayed(() -> {
                setShowAnimToView(adjustView);
                adjustView.setVisibility(View.VISIBLE);
                photoTimeAdjustView = adjustView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delPhotoTimeAdjustView();
            });
        }
    }

    /**
     * 区分是添加和编辑
     */
    final void addRecordTextView(boolean isAdd, boolean isSubtitle) {
        // pause runs now and the rest is posted, so the text view is built on the next main-loop
        // pass. isAdd clears every selection first; isSubtitle goes straight to the view. While it
        // is open the operate bar and play button are hidden, and delRecordTextView brings them
        // back.
        pause();
        handler.post(() -> {
            if (null == recordTextView) {
                if (isAdd) {
                    unAllSelectMaterial();
                }
                RecordTextView recordTextView = new RecordTextView(this, projectX, playView, playTime, isAdd, isSubtitle);
                recordTextView.setListener(new RecordTextListener(this));
                setFadeShowAnimToView(recordTextView);
                textLayout.addView(recordTextView);
                recordTextView.setBackListener(this::delRecordTextView);
                this.recordTextView = recordTextView;
                setFadeHideAnimToView(playBtn);
                operateBar.clearAnimation();
                operateBar.setVisibility(View.INVISIBLE);
                playBtn.setVisibility(View.GONE);
            }
        });
    }

    //添加素材分割视图
    private void addSegmentView(boolean isShowAnim) {
        // Background-removal panel bound to the project's main track material. Its bitmap updates
        // are ignored here, and isShowAnim picks slide-in over fade.
        if (null == segmentView) {
            isViewAnimPlaying = true;
            SegmentView segmentView = new SegmentView(this);
            segmentView.initData(projectX, playView, projectX.getTrackMaterial());
            segmentView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(segmentView);

            segmentView.setListener(new SegmentListener(this));
            segmentView.setSegmenterUpdateListener(new SegmenterMaterial.SrcBitmapListener() {
                @Override
                public void onUpdateSrcBitmap(Bitmap bitmap) {

                }

                public void onUpdateMaskBitmap(Bitmap bitmap) {

                }
            });
            handler.postDelayed(() -> {
                if (isShowAnim) {
                    setShowAnimToView(segmentView);
                } else {
                    setFadeShowAnimToView(segmentView);
                }
                segmentView.setVisibility(View.VISIBLE);
                this.segmentView = segmentView;
                isViewAnimPlaying = false;
            },10L);
        }
    }

    /**
     * 添加形状马赛克视图
     */
    final void addShapeMosaicView(boolean showAnim, MaskPanel lastMosaicPanel) {
        //先暂停播放
        pause();
        // Mask-shape panel that plugs into the preview, root, overlay and text layouts. With a
        // previous mask panel, it restores that panel once its own initialization completes and
        // leaves touch and selection as they are. Without one, it disables preview touch and
        // clears every selection. It does not set isViewAnimPlaying.
        if (null == shapeMosaicView) {
            ShapeMosaicView mosaicView = new ShapeMosaicView(this, projectX,disposeTack);
            mosaicView.setBackClickListener(v -> {
                delShapeMosaicView();
            }).setSelectMaterialListener(material -> {
                playView.selectMaterial(material);
            }).setPlayView(playView).setRootLayout(rootLayout).setPlayViewLayer(playViewLayer).setTextLayout(textLayout).setActivity(this).setInitializationListener(new ShapeMosaicView.InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    if (lastMosaicPanel != null) {
                        mosaicView.restoreMaskPanel(lastMosaicPanel);
                    }
                }
            });
            thirdLayout.addView(mosaicView);
            if (showAnim) {
                setShowAnimToView(mosaicView);
            } else {
                setFadeShowAnimToView(mosaicView);
            }
            shapeMosaicView = mosaicView;

            if (lastMosaicPanel == null) {
                playView.setTouchEnable(false);
                unAllSelectMaterial();
            }
        }
    }

    /**
     * 添加缩放视图
     */
    final void addScaleView() {
        // Same 300 ms debounce as the other bottom panels, but only checked when a delete time
        // exists. It passes 1, the ANIM_FIRST_ADD_MATERIAL value, to hide the top bar and play
        // button.
        addScaleViewTime = System.currentTimeMillis();
        //del延时300ms内添加不接受
        if (delScaleViewTime != 0 && Math.abs(addScaleViewTime - delScaleViewTime) < 300){
            return;
        }

        pause();
        if (null == scaleView) {
            isViewAnimPlaying = true;
            ScaleView scaleView = new ScaleView(this, projectX);
            scaleView.setBackListener(v -> {
                delScaleView();
            });

            playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.edit_play_view_height), null);
            animChangeButtonState(1);

            scaleView.setVisibility(View.GONE);
            scaleLayout.addView(scaleView);
            setShowAnimToView(scaleView);
            scaleView.setVisibility(View.VISIBLE);
            //添加遮罩，触摸时关闭缩放视图
            playViewLayer.setVisibility(View.VISIBLE);
            // A touch on the preview overlay posts delScaleView and consumes the event.
            playViewLayer.setOnTouchListener((v, event) -> {
                handler.post(() -> {
                    delScaleView();
                });
                return true;
            });
            this.scaleView = scaleView;
            isViewAnimPlaying = false;
        }
    }

    private void addSupportView(boolean isAnim) {
        // Support panel shown at once. Picks inside are routed to selectAMaterial, and it reports
        // play time 30 ms early.
        if (supportView == null) {
            isViewAnimPlaying = true;
            SupportView view = new SupportView(this, projectX) {
                @Override
                public long getNowPlayTime() {
                    return playTime.getPlayTime() - 30;
                }
            };
            view.setBindListener(m -> selectAMaterial(m));
            view.setBackListener(v -> delSupportView());
            thirdLayout.addView(view);
            if (isAnim) {
                setShowAnimToView(view);
            } else {
                setFadeShowAnimToView(view);
            }
            supportView = view;
            isViewAnimPlaying = false;
        }
    }

    private void addStickerSelectView(boolean isAnim) {
        // The field is set at once, but the view joins thirdLayout only when its content reports
        // loaded, and isViewAnimPlaying stays true until then. Its back button and
        // delStickerSelectView close it.
        if (stickerView == null) {
            isViewAnimPlaying = true;
            stickerView = new StickerSelectViewX(this, projectX, new StickerSelectViewX.LoadListener() {
                @Override
                public void onLoaded() {
                    thirdLayout.addView(stickerView);
                    if (isAnim) {
                        setShowAnimToView(stickerView);
                    } else {
                        setFadeShowAnimToView(stickerView);
                    }
                    isViewAnimPlaying = false;
                }
            }) {
                @Override
                public long getNowPlayTime() {
                    return playTime.getPlayTime() - 30;
                }
            };
            stickerView.setSelectListener(new StickerSelectViewX.SelectListener() {
                @Override
                public void onBack() {
                }
            });
            stickerView.setBindListener(m -> selectAMaterial(m));
            stickerView.setBackListener(v -> delStickerSelectView());
        }
    }

    /**
     * 取消使用素材
     */
    final void cancelBuy(BuyMaterial material) {
        // Runs while the transitions panel is open and the item is still locked. It removes the
        // transition just placed, which is the first material of the selection's parent when that
        // is a transition covering 100 ms before the selection's end. Example: a selection ending
        // at 8000 tests 7900. The tag keeps that removal from saving a draft.
        if (null != transitionsView) {
            if (material.isLook()) {
                BaseMaterial2 selectM = (operateBar.getSelectedMaterial());
                if (null != selectM) {
                    BaseMaterial2 parent = selectM.getParent();
                    if (null != parent) {
                        BaseMaterial2 firstM = parent.getMaterial(0);
                        if (firstM instanceof VideoTransitionMaterial
                                && firstM.contains(selectM.getEndTime() - 100)) {
                            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag(
                                    "cancel_save_to_draft");
                            parent.delMaterial(firstM);
                        }

                    }
                }
            }
        }
    }

    /**
     * 使用素材
     */
    final void buy(BuyMaterial material) {
        // Unlocks the item, refreshes the transitions list, and closes the effect and segment
        // panels if they are open.
        if (null != material) {
            material.setLook(false);
            if (null != transitionsView) {
                transitionsView.refreshAdapter();
            }
            if (null != effectView) {
                delEffectView();
            }
            if (null != segmentView) {
                delSegmentView();
            }
        }
    }

    //添加模板view
    final void addSlideTemplateView() {
        // Template chooser for a slide in a slide project. Like the layout template view, it fixes
        // popLayout to the bottom-layout height.
        if (projectX instanceof SlideProjectX) {
            BaseMaterial2 m = operateBar.getSelectedMaterial();
            if (m != null && m.getMainMaterial() instanceof MySlideMaterial) {
                if (slideTemplateView == null) {
                    isViewAnimPlaying = true;
                    SlideTemplateView templateView = new SlideTemplateView(this);
                    templateView.setActivity(this);
                    templateView.bind((SlideProjectX) projectX, (MySlideMaterial) operateBar.getSelectedMaterial()
                            .getMainMaterial());
                    templateView.findViewById(R.id.btn_back)
                            .setOnClickListener(v -> delSlideTemplateView());
                    templateView.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.edit_bottom_layout_height);
                    popLayout.setLayoutParams(layoutParams);
                    thirdLayout.addView(templateView);
                    handler.postDelayed(() -> {
                        setShowAnimToView(templateView);
                        templateView.setVisibility(View.VISIBLE);
                        slideTemplateView = templateView;
                        isViewAnimPlaying = false;
                    }, 10);
                    freeLayout.setVisibility(View.VISIBLE);
                    freeLayout.setOnClickListener(v -> delSlideTemplateView());
                }
            }
        }
    }

    //添加滤镜调节view
    final void addStrengthView() {
        if (EffectStrengthView == null) {
            // A fresh single-thread executor is created each time this view opens. It must exist
            // before setEditHost, because strengthEditHost hands out this field from
            // getExecutorService.
            previewService = Executors.newSingleThreadExecutor();
            EffectStrengthView strengthView = new EffectStrengthView(this, operateBar.getSelectedMaterial(), projectX);
            strengthView.setEditHost(strengthEditHost);
            strengthView.setListener(() -> delStrengthView());
            // The strength view goes into the dedicated effectAdjustView container, which is
            // itself hidden and slid in. isViewAnimPlaying is not touched here.
            effectAdjustView.addView(strengthView);
            effectAdjustView.setVisibility(View.INVISIBLE);
            handler.postDelayed(() -> {
                setShowAnimToView(effectAdjustView);
                effectAdjustView.setVisibility(View.VISIBLE);
                EffectStrengthView = strengthView;
            }, 10);
        }
    }

    final void addVolumeView() {
        // Volume panel for the selected material, skipped when there is no project.
        if (projectX != null) {
            if (volumeView == null) {
                isViewAnimPlaying = true;
                VolumeView view = new VolumeView(this, projectX, operateBar.getSelectedMaterial()) {
                    @Override
                    public long getNowPlayTime() {
                        // Unlike most panels, the volume view reads the shared play time with no
                        // offset.
                        return playTime.getPlayTime();
                    }
                };
                view.setBackListener(v -> delVolumeView());

                updatePopViewHeight();

                view.setVisibility(View.INVISIBLE);
                thirdLayout.addView(view);
                handler.postDelayed(() -> {
                    setShowAnimToView(view);
                    view.setVisibility(View.VISIBLE);
                    volumeView = view;
                    isViewAnimPlaying = false;
                }, 10);
                freeLayout.setVisibility(View.VISIBLE);
                freeLayout.setOnClickListener(v -> delVolumeView());
            }
        }
    }

    private void addVideoHelpView() {
        // Pushes the help directory into the export overlay and shows its title bar. Its back
        // button closes it and stops the preview.
        pause();
        helpDirectoryView = new HelpDirectoryView(this);
        setPushAnimToView(helpDirectoryView);
        setFadeShowAnimToView(exportLayout.findViewById(R.id.topView));
        exportLayout.findViewById(R.id.topView).setVisibility(View.VISIBLE);
        exportLayout.findViewById(R.id.edit_title_centre_layout).setVisibility(View.VISIBLE);
        exportLayout.addView(helpDirectoryView);
        helpDirectoryView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            delVideoHelpView();
            if (playView != null) {
                this.playView.stop();
            }
        });
    }

    private void addVideoExportView() {
        // If delEffectView kept the effect panel open to show a rewarded ad, effectView is still
        // set, and the export view is not opened.
        pause();
        if (effectView != null) {
            delEffectView();
        }
        if (videoExportView == null && effectView == null) {
            if (projectX != null) {
                videoExportView = new VideoExportView(this, projectX);
                View menu = exportLayout.findViewById(R.id.topView);
                setFadeShowAnimToView(menu);
                menu.setVisibility(View.VISIBLE);
                menu.findViewById(R.id.edit_title_centre_layout).setVisibility(View.VISIBLE);
                setShowAnimToView(videoExportView);
                exportLayout.addView(videoExportView);
            }
        }
    }

    final void addSlideEditView() {
        // Slide editor for a slide project whose selected main material is a slide. It replaces
        // the track area inside slideContentLayout.
        if (projectX instanceof SlideProjectX) {
            BaseMaterial2 m = operateBar.getSelectedMaterial();
            if (m != null && m.getMainMaterial() instanceof MySlideMaterial) {
                if (slideEditView == null) {
                    isViewAnimPlaying = true;

                    MySlideMaterial mySlideMaterial = (MySlideMaterial) m.getMainMaterial();
                    SlideEditView sv = new SlideEditView(this);
                    sv.setup((SlideProjectX) projectX, mySlideMaterial, this);
                    sv.setVisibility(View.INVISIBLE);
                    sv.setSlidePlayThumbListener(new SlideEditView.SlideEditListener() {
                        @Override
                        public void onClickAddPhoto() {
                            // Adding photos opens the media picker with request code 21. While
                            // this view is open, that result inserts into the slide being edited.
                            bottomView.startVideoManageAty(projectX, EditActivity.this,
                                    21);
                        }

                        @Override
                        public void onSelected(int index) {
                            BaseMaterial2 m = mySlideMaterial.getChild(index);
                            playView.selectMaterial(m);
                            operateBar.setAnchor(Anchor.SLIDE_EDIT);
                        }
                    });
                    updatePopViewHeight();
                    slideContentLayout.addView(sv);
                    // Opens on the slide child under the playhead, or index 0 when none contains
                    // it. Example: children spanning 0–3000 and 3000–6000 with play time 4000 give
                    // index 1.
                    int index = 0;
                    for (int i = 0; i < mySlideMaterial.getChildSize(); i++) {
                        BaseMaterial2 childM = mySlideMaterial.getChild(i);
                        if (childM.contains(playTime.getPlayTime())) {
                            index = i;
                            break;
                        }
                    }
                    int finalIndex = index;
                    // Selection, play-time binding and the slide-edit anchor are applied in the
                    // posted step, after the view is visible.
                    handler.postDelayed(() -> {
                        setFadeShowAnimToView(sv);
                        sv.setVisibility(View.VISIBLE);
                        slideEditView = sv;
                        isViewAnimPlaying = false;
                        selectAMaterial(mySlideMaterial.getChild(finalIndex));
                        sv.setPlayTime(playTime);
                        operateBar.setAnchor(Anchor.SLIDE_EDIT);
                    }, 10);
                }
            }
        }
    }

    private void animBottomView(boolean show) {
        // Starts an animation only on a real visibility change, so repeated calls with the same
        // value leave a running animation alone.
        Animation animation = AnimationUtils.loadAnimation(this, show ? R.anim.bottom_view_show : R.anim.bottom_view_hide);
        if (show && bottomView.getVisibility() != View.VISIBLE) {
            bottomView.clearAnimation();
            animation.setInterpolator(new DecelerateInterpolator());
            bottomView.setAnimation(animation);
            bottomView.setVisibility(View.VISIBLE);
        }
        if (!show && bottomView.getVisibility() != View.GONE) {
            bottomView.clearAnimation();
            animation.setInterpolator(new DecelerateInterpolator());
            bottomView.setAnimation(animation);
            bottomView.setVisibility(View.GONE);
        }
    }

    final void animChangeButtonState(int type) {
        // Each type matches one branch. Only 4 and 5 move the bottom view, and only 1, 4, 5 and 6
        // touch the watermark.
        if (type == 1) {
            setFadeHideAnimToView(topView);
            topView.setVisibility(View.INVISIBLE);
            if (this.playView != null) {
                this.playView.setWatermarkGone();
            }
            setFadeHideAnimToView(playBtn);
            playBtn.setVisibility(View.INVISIBLE);
        }
        if (type == 2) {
            setFadeShowAnimToView(playBtn);
            playBtn.setVisibility(View.VISIBLE);
        }
        if (type == 3) {

            setFadeHideAnimToView(playBtn);
            playBtn.setVisibility(View.GONE);
        }
        if (type == 4) {
            setFadeShowAnimToView(topView);

            if (playBtn.getVisibility() != View.VISIBLE) {
                setFadeShowAnimToView(playBtn);
                playBtn.setVisibility(View.VISIBLE);
            }
            animBottomView(true);

            topView.setVisibility(View.VISIBLE);
            if (this.playView != null) {
                this.playView.setWatermarkVisible();
            }
        }
        if (type == 5) {
            if (topView.getVisibility() != View.INVISIBLE) {
                setFadeHideAnimToView(topView);
                topView.setVisibility(View.INVISIBLE);
            }
            animBottomView(false);
            if (this.playView != null) {
                this.playView.setWatermarkGone();
            }

        }
        if (type == 6) {
            if (topView.getVisibility() != View.INVISIBLE) {
                setFadeHideAnimToView(topView);
                topView.setVisibility(View.INVISIBLE);

            }
            if (this.playView != null) {
                this.playView.setWatermarkGone();
            }

        }
    }

    final void addTransitionsView(BaseMaterial2 myTransitionMaterial) {
        // Transition picker for the given transition material. It shrinks the preview, hides the
        // top bar and play button, and sits in scaleLayout. delTransitionsView reverses this.
        pause();
        if (transitionsView == null) {
            isViewAnimPlaying = true;
            TransitionsView view = new TransitionsView(this.mContext,
                    this, myTransitionMaterial, projectX, materialTracksView);
            view.setBackListener(v -> delTransitionsView());
            playMoveAnimHolder.animVideoPlayHeight(false,
                    (int) getResources().getDimension(R.dimen.edit_play_view_height), null);
            animChangeButtonState(1);
            view.setVisibility(View.GONE);
            scaleLayout.addView(view);
            setShowAnimToView(view);
            view.setVisibility(View.VISIBLE);
            transitionsView = view;
            isViewAnimPlaying = false;
        }
    }

    final void addSpaceMultipleView() {
        // Space editor for a layout material in a slide project. It takes the track area's place,
        // and its first space is selected once the view is visible.
        if (projectX instanceof SlideProjectX) {
            BaseMaterial2 m = operateBar.getSelectedMaterial();
            if (m != null && m.getMainMaterial() instanceof LayoutMaterial) {
                if (spaceMultipleView == null) {
                    isViewAnimPlaying = true;
                    LayoutMaterial layoutMaterial = (LayoutMaterial) m.getMainMaterial();
                    SpaceMultipleView multipleView = new SpaceMultipleView(this);
                    // Play time relative to the layout's start: a layout starting at 2000 with the
                    // shared time at 3500 reads 1500.
                    WrappedTimestamp materialTime = new ScaledTimestamp(p -> p - m.getStartTime());
                    materialTime.setTarget(playTime);
                    multipleView.iniMultiple(playView.getMaterialPlayView().getPlayer(),
                            (SlideProjectX) projectX, layoutMaterial,
                            materialTime);
                    multipleView.setVisibility(View.INVISIBLE);

                    ((SlideProjectX) projectX).setMode(SlideProjectX.EditMode.MATERIAL);
                    updatePopViewHeight();
                    multipleView.setClickPlayListener(new SpaceMultipleView.MultipleViewListener() {
                        @Override
                        public void onBack() {
                            delSpaceMultipleView();
                        }

                        @Override
                        public void onPlay() {
                            play();
                        }

                        @Override
                        public void onPause() {
                            pause();
                        }

                        @Override
                        public void onSelectedSpaceIndex(int spaceId) {
                            // A negative index clears the selection. Otherwise the space is
                            // selected and, for a space material, the preview seeks 110 ms past
                            // its delayed start: start 2000 with delay 300 goes to 2410.
                            if (spaceId < 0) {
                                playView.unSelectMaterial();
                                operateBar.setSelectedMaterial(null);
                            } else {
                                BaseMaterial2 child = layoutMaterial.getChild(spaceId);
                                playView.selectMaterial(child);
                                if (child instanceof SpaceMaterial) {
                                    long showTime = child.getStartTime() + ((SpaceMaterial) child).getDelayUpdateTime() + 100 + 10;
                                    playView.seekPlayTime(showTime);
                                }
                            }
                        }

                        @Override
                        public void seekToTime(long time) {
                            playView.seekPlayTime(time, true);
                        }
                    });
                    slideContentLayout.addView(multipleView);
                    // The tracks area is hidden while this view stands in for it;
                    // delSpaceMultipleView shows it again.
                    setFadeHideAnimToView(materialTracksView);
                    materialTracksView.setVisibility(View.INVISIBLE);
                    handler.postDelayed(() -> {
                        setFadeShowAnimToView(multipleView);
                        multipleView.setVisibility(View.VISIBLE);
                        spaceMultipleView = multipleView;
                        isViewAnimPlaying = false;
                        selectAMaterial(layoutMaterial.getChild(0));
                        operateBar.setAnchor(Anchor.LAYOUT_EDIT);
                    }, 10);
                }
            }
        }
    }

    final void addTextStyleView() {
        // Reuses the operate bar's own text edit bar. The field is set, and the play button
        // hidden, only when the selection is a TextWrapper.
        if (textEditBar == null) {
            isViewAnimPlaying = true;
            TextEditBar bar = operateBar.getTextEditBar();
            bar.setBackListener(v -> delTextStyleView(), null);
            if (operateBar.getSelectedMaterial() instanceof TextWrapper) {
                textEditBar = bar;
                isViewAnimPlaying = false;
                setFadeHideAnimToView(playBtn);
                playBtn.setVisibility(View.GONE);
            }
        }
    }

    final void addSpeedView() {
        // Speed panel for the selected material. When the panel swaps in a different material,
        // that one becomes the selection in the operate bar and the tracks.
        if (speedView == null) {
            isViewAnimPlaying = true;
            SpeedView view = new SpeedView(this, projectX, operateBar.getSelectedMaterial());
            view.setListener(new SpeedView.SpeedListener() {
                @Override
                public void seekTime(long time) {

                }

                @Override
                public void changeMaterial(Material material) {
                    operateBar.setSelectedMaterial((BaseMaterial2) material);
                    if (materialTracksView != null) {
                        materialTracksView.selectTracksPart((BaseMaterial2) material);
                    }
                }
            });
            view.setBackListener(v -> delSpeedView());

            updatePopViewHeight();
            view.setVisibility(View.INVISIBLE);
            thirdLayout.addView(view);
            handler.postDelayed(() -> {
                setShowAnimToView(view);
                view.setVisibility(View.VISIBLE);
                speedView = view;
                isViewAnimPlaying = false;
            }, 10);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delSpeedView());
        }
    }

    final void clickAICut(final BaseMaterial2 material) {
        // Asks for confirmation, then runs speech detection on the given material and shows a
        // progress dialog. When detection returns, the AI-cut usage flag is recorded, and 300 ms
        // later the preview seeks to the material's start and a draft is saved.
        AiCutDialogFragment fragment = new AiCutDialogFragment();
        fragment.setViewListener(view -> {
            ((TextView) view.findViewById(R.id.tx_title)).setTypeface(VlogUApplication.TextFont);
            ((TextView) view.findViewById(R.id.tx_msg_title)).setTypeface(VlogUApplication.TextFont);
            ((TextView) view.findViewById(R.id.tx_ok)).setTypeface(VlogUApplication.TextFont);
            ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(R.mipmap.edit_menu_icon);
        });
        fragment.setConfirmListener(() -> {
            fragment.dismiss();
            if (projectX != null) {
                // Detection runs on the project's own dispose executor. With no project or
                // executor, confirming only dismisses the dialog.
                TaskExecutor taskExecutor = projectX.getDisposeTack();

                if (taskExecutor != null) {
                    AICutProgressDialog dialog = AICutProgressDialog.showDialog(
                            getSupportFragmentManager(),
                            () -> {
                                if (autoCutter != null) {
                                    autoCutter.cancel();
                                }
                                autoCutter = null;
                            }, VlogUApplication.TextFont);
                    // autoCutter is assigned before detectSpeech runs so the dialog's cancel can
                    // reach it, and it is cleared once detection returns.
                    taskExecutor.execute(() -> {
                        (autoCutter = new SpeechDetector(
                                EditActivity.this,
                                material
                        )).detectSpeech(new EditActivitySpeechCallback(EditActivity.this, dialog));
                        autoCutter = null;
                        if (projectX != null) {
                            if (projectX.getEventTracker() != null) {
                                projectX.getEventTracker().addFlag(FeatureEventFlags.FeatureFlag.USED_AI_CUT);
                            }
                        }
                        handler.postDelayed(() -> {
                            // seek to cut start time
                            seekTo(material.getStartTime());
                            projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                        }, 300);
                    });
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "AiCutDialog");


    }

    final void clickAddText() {
        // With no text yet, text recording opens directly; otherwise the track area
        // switches to text mode.
        if (projectX != null && projectX.hasNoText()) {
            addRecordTextView(true, true);
        } else {
            setMIXTrackMode(Anchor.TEXT);
        }
    }

    final void clickAddMix() {
        // With no mixer yet, playback pauses and media selection opens; otherwise the
        // track area switches to mixer mode.
        if (projectX != null && projectX.hasNoMixer()) {
            pause();
            startVideoManageAty(projectX, this, 24, true);


        } else {
            setMIXTrackMode(Anchor.MIXER);
        }
    }

    //关闭调整View
    private void delAdjustView() {
        pause();
        final AdjustView view = this.adjustView;
        adjustView = null;
        if (null != view) {
            isViewAnimPlaying = true;
            setFadeHideAnimToView(view);
            thirdLayout.removeView(view);
            animChangeButtonState(2);

            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying = false;
            }, 300);
        }
    }

    //删除声音效果Playview
    private void delAudioEffectView() {

        if (null != audioEffectView && audioEffectView.scrollState!=0) {
            return;
        }
        final AudioEffectsView view = audioEffectView;
        playBtn.setOnClickListener(v -> {
            if (mPlayState == PlayState.PLAYING) {
                pause();
            } else {
                play();
            }
        });
        audioEffectView = null;
        if (view != null) {
            isViewAnimPlaying = true;
            setFadeHideAnimToView(view);
            audioEffectLayout.removeView(view);

            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying = false;
            }, 300);
        }

    }

    //删除图片合成
    final void delChromaKeyView() {
        if(chromaKeyView!=null) {
            projectX.delProjectEventListener(chromaKeyView);
            setHideAnimToView(chromaKeyView);
            popLayout.removeView(chromaKeyView);
            chromaKeyView = null;
            materialTracksView.setIgnoreUpdate(false);
            materialTracksView.setEnabled(true);
            setFadeShowAnimToView(playBtn);
            playBtn.setVisibility(View.VISIBLE);
            EditBar secondaryBar = operateBar.getSecondaryBar();
            playView.showTransformPanel(operateBar.getSelectedMaterial());
            if (secondaryBar != null) {
                BaseEditOperateAdapter adapter = secondaryBar.getAdapter();
                if(adapter!=null){
                    adapter.setLocked(false);
                }
            }
        }
    }

    //创建滤镜View的Builder
    private BaseView.Builder createFilterViewBuilder(){
        BaseView.Builder builder =new BaseView.Builder();
        builder.setItemHeight(DensityUtil.dip2px(this, 50));

        builder.setTextSize((int) getResources().getDimension(R.dimen.title_text_size));

        builder.setBackground( ContextCompat.getDrawable(this, R.drawable.vlog_ic_bar_edit_filter));
        builder.setTypeface(VlogUApplication.TitleTextFont);
        IconStyle iconStyle =new IconStyle();
        iconStyle.setIconSize(DensityUtil.dip2px(this, 50));
        iconStyle.setIcon(ContextCompat.getDrawable(this,R.drawable.icon_default_filter));
        iconStyle.setPaddingLeft(DensityUtil.dip2px(this, 14));
        iconStyle.setPaddingTop(DensityUtil.dip2px(this, 14));
        iconStyle.setPaddingRight(DensityUtil.dip2px(this, 14));
        iconStyle.setPaddingBottom(DensityUtil.dip2px(this, 14));
        builder.setIconStyle(iconStyle);
        builder.setItemWidth(DensityUtil.dip2px(this, 70));
        builder.setContext(this);

        return builder;
    }

    //创建滤镜弹出View的Builder
    private BaseView.Builder createFilterPopViewBuilder(){
        BaseView.Builder builder =new BaseView.Builder();
        builder.setBackground( ContextCompat.getDrawable(this, R.drawable.vlog_ic_bar_adjust));
        builder.setTypeface(VlogUApplication.TitleTextFont);
        if(operateBar.getSelectedMaterial() instanceof VideoTextureMaterial) {
            builder.setTextSize((int) getResources().getDimension(R.dimen.vlog_item_line_two_title_text_size));
            builder.setItemHeight(DensityUtil.dip2px(this, 42));
            builder.setItemWidth(DensityUtil.dip2px(this, 60));
        }else{
            builder.setTextSize((int) getResources().getDimension(R.dimen.item_line_two_title_text_size));
            builder.setItemHeight(DensityUtil.dip2px(this, 35));
            builder.setItemWidth(DensityUtil.dip2px(this, 45));
        }
        IconStyle iconStyle =new IconStyle();
        iconStyle.setIconSize(DensityUtil.dip2px(this, 42));
        iconStyle.setIcon(ContextCompat.getDrawable(this,R.drawable.vlog_generaladjustment));
        iconStyle.setPaddingLeft(DensityUtil.dip2px(this, 15));
        iconStyle.setPaddingTop(DensityUtil.dip2px(this, 15));
        iconStyle.setPaddingRight(DensityUtil.dip2px(this, 15));
        iconStyle.setPaddingBottom(DensityUtil.dip2px(this, 15));
        builder.setIconStyle(iconStyle);
        builder.setContext(this);
        return builder;
    }

    //打开在线音乐界面
    final void clickOnline() {
        FindOnlineMusicActivity.musicRes = null;
        Intent intent = new Intent(this, FindOnlineMusicActivity.class);
        startActivityForResult(intent, AUDIO);
    }

    final void clickLocal() {
        FindOnlineMusicActivity.musicRes = null;
        Intent intent = new Intent(this, LocalMusicActivity.class);
        startActivityForResult(intent, AUDIO);
    }

    //打开音效界面，需要时先在后台拷贝音效资源
    final void clickAudioEffect() {
        // When the audio effect assets still need copying, a progress dialog is shown and the copy
        // runs on the dispose executor. The panel then opens on the UI thread if the activity is
        // still alive.
        if (AssetCopier.needsAudioEffectCopy(this)) {
            if(!isDestroyed())
                showProcessDialog();
            EditActivity activityTemplate = EditActivity.this;
            disposeTack.execute(() -> {
                AssetCopier.copyAudioEffects(activityTemplate.getApplicationContext());
                activityTemplate.runOnUiThread(() -> {
                    if (!activityTemplate.isDestroyed()) {
                        dismissProcessDialog();
                        addAudioEffectsView();
                    }
                });
            });
        } else {
            addAudioEffectsView();
        }
    }

    final void clickAudioExtract() {

        // Does nothing while the media manager screen is already running. Otherwise it opens that
        // screen with gallery type 23 and request code 23, and the result imports the picked
        // videos through the audio controller.
        if (VideoManageActivity.isRuingVideoManageActivity) {
            return;
        }
        Intent intent = new Intent(EditActivity.this, VideoManageActivity.class);
        intent.putExtra("gallery_type_key", 23);
        EditActivity.this.startActivityForResult(intent, 23);

    }

    final void clickSegment() {
        final ProjectEditor project = projectX;
        // With no effect yet, the view is added first and the track mode is switched 10 ms later
        // on the next pass. Otherwise the mode changes at once.
        if (project != null && project.hasNoEffectMaterials()) {
            addSegmentView(true);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.SEGMENT_EFFECT);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.SEGMENT_EFFECT);
        }
    }

    final void clickEffect() {
        final ProjectEditor project = projectX;
        // Same add-then-delay pattern as clickSegment, keyed on the project having no effect
        // materials.
        if (project != null && project.hasNoEffectMaterials()) {
            addEffectView(true);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.EFFECT);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.EFFECT);
        }
    }

    final void clickSticker() {
        final ProjectEditor project = projectX;
        // Same add-then-delay pattern, keyed on the pip check.
        if (project != null && project.hasNoPip()) {
            addStickerSelectView(true);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.STICKER);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.STICKER);
        }
    }

    final void clickFilter(){
        final ProjectEditor project = projectX;
        // Same pattern for filters: the filter list slides in with no preselected filter.
        if (project != null && project.hasNoFilter()) {
            addFilterView(true, false);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.ADD_FILTER);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.ADD_FILTER);
        }
    }

    //添加拼图功能
    final void clickCollage() {
        // Launches a separate app by package and activity name when it is installed, printing any
        // launch failure. Otherwise it shows a promo dialog and, 500 ms later, queues an operate
        // bar refresh for the next resume.
        if (AppLauncher.isInstalled(this, "mobi.alriro.collagequick")) {
            try {
                AppLauncher.launch(this, "mobi.alriro.collagequick",
                        "mobi.alriro.collagequick.activity.HomeActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PromoDialog promoDialog =new PromoDialog(this);
            promoDialog.show();
            handler.postDelayed(() -> onResumeListeners.add(() -> operateBar.refresh()),500);

        }
    }

    final void clickTransform(final Anchor anchor) {
        BaseMaterial2 selMaterial = operateBar.getSelectedMaterial();
        // A space is a frame around its content, so transforms apply to the space's first child.
        if ( selMaterial instanceof SpaceMaterial) {
            selMaterial = selMaterial.getChild(0);
        }
        if (selMaterial != null) {
            ProjectEditor project = projectX;
            SyncTimestamp time = playTime;
            // Each rotate tap adds 90 degrees. A keyframe is recorded at the current time when the
            // material has children, and a render is requested.
            if(anchor==Anchor.ROTATE) {
                selMaterial.getTransform().rotate(90.0F);

                if(MaterialUtils.hasChildren(selMaterial)) {
                    project.addKeyframe(selMaterial, time);
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            if (anchor == Anchor.FLIP) {
                BaseMaterial2 mainMaterial = selMaterial.getMainMaterial();
                if (mainMaterial instanceof biz.renvania.ffplayerlibx.materials.TextureMaterial) {
                    biz.renvania.ffplayerlibx.materials.TextureMaterial texture = (biz.renvania.ffplayerlibx.materials.TextureMaterial) mainMaterial;
                    int rot=0;
                    if (texture.getMediaPart() != null) {
                        MediaSource mediaSource = texture.getMediaPart().getMediaSource();
                        if (mediaSource instanceof RotatableMedia) {
                            rot = ((RotatableMedia) mediaSource).getRotation();
                        }
                    }
                    // For media rotated 0 or 180 a flip tap toggles the flip flag. For any other
                    // rotation, such as 90, it toggles the mirror flag instead; the mirror branch
                    // below does the reverse.
                    if ( rot == 0 || rot == 180) {
                        texture.setTextureFlip(!texture.isTextureFlip());
                    } else {
                        texture.setTextureMirror(!texture.isTextureMirror());
                    }
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            if (anchor == Anchor.MIRROR) {
                BaseMaterial2 mainMaterial = selMaterial.getMainMaterial();
                if (mainMaterial instanceof biz.renvania.ffplayerlibx.materials.TextureMaterial) {
                    biz.renvania.ffplayerlibx.materials.TextureMaterial texture = (biz.renvania.ffplayerlibx.materials.TextureMaterial) mainMaterial;
                    int rot=0;
                    if (texture.getMediaPart() != null) {
                        MediaSource mediaSource = texture.getMediaPart().getMediaSource();
                        if (mediaSource instanceof RotatableMedia) {
                            rot = ((RotatableMedia) mediaSource).getRotation();
                        }
                    }
                    if ( rot == 0 || rot == 180) {
                        texture.setTextureMirror(!texture.isTextureMirror());
                    } else {
                        texture.setTextureFlip(!texture.isTextureFlip());
                    }
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        }
    }

    //删除素材中去背景的子素材，有删除时返回true
    final boolean delBgRemove(BaseMaterial2 material) {
        // Collects first and deletes afterwards, so the material list is not changed while it is
        // being walked. Only segmenters whose effect is ready are removed; the result is true when
        // at least one was.
        ArrayList<SegmenterMaterial> list = new ArrayList<>();
        for (int i = 0; i < material.getMaterialSize(); i++) {
            BaseMaterial2 child = material.getMaterial(i);
            if (child instanceof SegmenterMaterial) {
                SegmenterMaterial seg = (SegmenterMaterial) child;
                if (seg.isEffecterReady()) {
                    list.add(seg);
                }
            }
        }
        for (SegmenterMaterial seg : list) {
            material.delMaterial(seg);
        }
        return list.size() > 0;

    }

    //移除BgView
    final void delBGView(){
        pause();
        // Nothing closes while the preview height is still animating.
        if(isHeightAnimPlaying())
            return;
        long now=System.currentTimeMillis();
        delBgViewTime=now;
        // Skipped within 300 ms of addBGView: an open at 20000 ms and a close at 20200 ms leave
        // the view open.
        if(addBgViewTime==0||Math.abs(addBgViewTime-now)>=300) {
            final BGView view = bgView;
            bgView = null;
            if (view != null) {
                isViewAnimPlaying = true;
                setHideAnimToView(view);
                view.setVisibility(View.INVISIBLE);
                // The preview returns to its third-view height and the full chrome comes back. The
                // view is removed and released 300 ms later.
                playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_act_third_view_height), null);
                animChangeButtonState(4);
                handler.postDelayed(() -> {
                    view.setAnimation(null);
                    scaleLayout.removeView(view);
                    view.release();
                    isViewAnimPlaying = false;
                }, 300);
            }
            playViewLayer.setVisibility(View.GONE);
            playViewLayer.setOnTouchListener(null);
        }
    }

    //移除剪辑匡
    private void delClipView(){
        pause();
        if(isHeightAnimPlaying())
            return;
        long now=System.currentTimeMillis();
        delClipViewTime=now;
        if(addClipViewTime==0||Math.abs(addClipViewTime-now)>=300) {
            final VideoClipView view = videoClipView;
            videoClipView = null;
            if (view != null) {
                isViewAnimPlaying = true;
                // The tracks are made visible again here because addClipView hid them.
                materialTracksView.setVisibility(View.VISIBLE);
                setHideAnimToView(view);
                animChangeButtonState(4);
                view.setVisibility(View.INVISIBLE);
                playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_act_third_view_height), null);
                handler.postDelayed(() -> {
                    view.setAnimation(null);
                    scaleLayout.removeView(view);
                    view.release();
                    isViewAnimPlaying = false;
                }, 300);
            }
            playViewLayer.setVisibility(View.GONE);
            playViewLayer.setOnTouchListener(null);
        }

    }

    //封面选择匡
    private void delCoverSwipeView(){
        pause();
        // Unlike delBGView, this close is not held back by a running height animation.
        final long now=System.currentTimeMillis();
        delCoverSwipeTime=now;
        if(addCoverSwipeViewTime!=0&&Math.abs(addCoverSwipeViewTime-now)<300) {
            return;
        }

        final CoverSwipeView view = coverSwipeView;
        coverSwipeView =null;
        if(view!=null){
            isViewAnimPlaying=true;
            // The time the cover view started at is read before hiding, and the preview seeks back
            // to it. The view is removed after 300 ms without a release call.
            final long time= view.getIniTimestamp();
            setHideAnimToView(view);
            view.setVisibility(View.INVISIBLE);
            playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_act_third_view_height), null);
            animChangeButtonState(4);
            playView.seekPlayTime(time);
            handler.postDelayed(() -> {
                view.setAnimation(null);
                scaleLayout.removeView(view);
                isViewAnimPlaying=false;
            }, 300);
        }
        playViewLayer.setVisibility(View.GONE);
        playViewLayer.setOnTouchListener(null);
    }

    //关闭调色板
    private void delAdjustPopView(){
        pause();
        // Del pattern: the field is cleared before the view leaves, so guards see the panel as
        // closed at once. The view is removed now and released 300 ms later, and the freeLayout
        // catcher is hidden.
        final AdjustPopView view = adjustPopView;
        adjustPopView = null;
        if(null != view){
            isViewAnimPlaying=true;
            setHideAnimToView(view);
            thirdLayout.removeView(view);
            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying=false;
            }, 300);
            freeLayout.setOnClickListener(null);
            freeLayout.setVisibility(View.GONE);
        }
    }

    //关闭透显View
    private void delBlendView() {
        pause();
        final BlendingView view = blendingView;
        blendingView = null;
        if (null != view) {
            isViewAnimPlaying = true;
            setHideAnimToView(view);
            thirdLayout.removeView(view);
            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying = false;
            }, 300);
            freeLayout.setVisibility(View.GONE);
            freeLayout.setOnClickListener(null);
        }
    }

    //关闭动画
    private void delAnimView() {
        pause();
        // Stops the animation preview before hiding, and releases the panel's resources after 300
        // ms.
        final AnimateView view=animateView;
        animateView=null;
        if(null!=view){
            isViewAnimPlaying = true;
            pause();
            view.stopAnimPreview();
            setHideAnimToView(view);
            thirdLayout.removeView(view);
            handler.postDelayed(() -> {
                view.releaseResources();
                isViewAnimPlaying = false;
            }, 300);
            freeLayout.setOnClickListener(null);
            freeLayout.setVisibility(View.GONE);
        }

    }

    //添加调整匡
    final void clickAdjust() {
        final ProjectEditor project = projectX;
        // Unlike clickEffect, the mode switch is not posted here; delayMIXTrackMode starts right
        // after the panel is added.
        if (project != null && project.hasNoAdjustFilter() ) {
            addAdjustView(true);
            delayMIXTrackMode(Anchor.ADD_ADJUST);
        } else {
            setMIXTrackMode(Anchor.ADD_ADJUST);
        }
    }

    final void clickSupport() {
        final ProjectEditor project = projectX;
        // Same as clickAdjust, for the support panel.
        if (project != null && project.hasNoSupport() ) {
            addSupportView(true);
            delayMIXTrackMode(Anchor.SUPPORT);
        } else {
            setMIXTrackMode(Anchor.SUPPORT);
        }
    }

    //绘画
    final void clickDrawing() {
        final ProjectEditor project = projectX;
        // With no drawing sticker yet, the drawing view opens through the callback of
        // delayMIXTrackMode, after the preview has finished shrinking. Otherwise the track area
        // switches to drawing mode, and its add button opens the drawing.
        if (project != null && project.hasNoDrawingSticker()) {
            delayMIXTrackMode(Anchor.DRAWING, ()->showDrawing(true));
        } else {
            setMIXTrackMode(Anchor.DRAWING);
        }
    }

    //添加蒙版
    final void clickMask(){
        final ProjectEditor project = projectX;
        // Same pattern with the mask-shape panel, opened with slide-in and no previous panel.
        if (project != null && project.hasNoMask()) {
            addShapeMosaicView(true, null);
            delayMIXTrackMode(Anchor.MASK);
        } else {
            setMIXTrackMode(Anchor.MASK);
        }
    }

    private void delEffectView() {
        // Each pick and strength was saved as it was made, so closing adds no undo step of its own.
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));

        if (playView == null)
            return;
        pause();

        final EffectView aEffectView = effectView;

        if (aEffectView == null)
            return;

        aEffectView.effectListAdapterRefresh();

        // A pick that is still locked for a non-VIP user keeps the panel open and offers a
        // rewarded ad instead; effectView stays set. When no rewarded handler exists, the panel
        // still stays open.
        if (aEffectView.getNowAddPart() != null) {
            WBRes wbRes = aEffectView.getNowWBRes();
            BuyMaterial buyItem = wbRes.getBuyMaterial();
            if (!BillingController.getInstance().isVipUser() && null != buyItem && buyItem.isLook()) {
                if (null != rewardedHandler) {
                    rewardedHandler.showRewardedAd(aEffectView.getNowWBRes());
                }
                return;
            }
        }
        effectView = null;
        isViewAnimPlaying = true;

        // Low-end phones skip the fade-out.
        if (!VlogUApplication.isLowPhone) {
            aEffectView.clearAnimation();
            aEffectView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.view_hide_fade));
        }

        thirdLayout.removeView(aEffectView);

        animChangeButtonState(2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aEffectView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
    }

    private void delFilterPopView() {
        pause();
        final FilterView aFilterView = filterPopView;

        if (null == aFilterView)
            return;

        WBRes wbRes;
        // Same locked-pick check as delEffectView: a locked item for a non-VIP user shows a
        // rewarded ad and leaves the panel open.
        if (aFilterView.getNowAddPart() != null) {
            wbRes = aFilterView.getNowWBRes();
            if (null != wbRes) {
                BuyMaterial buyItem = wbRes.getBuyMaterial();
                if (!BillingController.getInstance().isVipUser() && null != buyItem && buyItem.isLook()) {
                    if (null != rewardedHandler)
                        rewardedHandler.showRewardedAd(wbRes);
                    return;
                }
            }
        }

        filterPopView = null;
        isViewAnimPlaying = true;

        setHideAnimToView(aFilterView);
        thirdLayout.removeView(aFilterView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aFilterView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delFilterView() {
        pause();

        final FilterView aFilterView = filterView;

        if (aFilterView == null)
            return;

        // Same check written with null-safe lookups. Here a missing rewarded handler lets the
        // panel close instead of holding it open.
        WBRes wbRes = aFilterView.getNowAddPart() != null ? aFilterView.getNowWBRes() : null;
        BuyMaterial buyItem = wbRes != null ? wbRes.getBuyMaterial() : null;
        if (null != buyItem && buyItem.isLook() && rewardedHandler != null && !BillingController.getInstance().isVipUser()) {
            rewardedHandler.showRewardedAd(aFilterView.getNowWBRes());
            return;
        }

        filterView = null;
        isViewAnimPlaying = true;

        setFadeHideAnimToView(aFilterView);

        thirdLayout.removeView(aFilterView);
        animChangeButtonState(2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aFilterView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
    }

    private void delStrengthView() { //去掉特效调节的View
        // shutdownNow interrupts any preview still running on previewService. The next
        // addStrengthView creates a fresh executor.
        if (null != previewService) {
            if (!previewService.isShutdown())
                previewService.shutdownNow();
        }

        // The strength was saved when the finger lifted, so closing adds no undo step of its own.
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft")); //通知特效素材已经发生变化

        if (playView == null) return;
        pause();

        final EffectStrengthView aEffectStrengthView = EffectStrengthView;

        if (null == aEffectStrengthView)
            return;

        // The view is removed from its container at once; the hide animation and GONE are applied
        // to it 300 ms later.
        EffectStrengthView = null;
        effectAdjustView.removeView(aEffectStrengthView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHideAnimToView(aEffectStrengthView);

                aEffectStrengthView.setVisibility(View.GONE);
            }
        }, 300);
    }

    private void delScaleView() {
        pause();
        // Guarded like delBGView: skipped while the height animation runs and within 300 ms of
        // addScaleView.
        if (isHeightAnimPlaying())
            return;

        delScaleViewTime = System.currentTimeMillis();
        if (addScaleViewTime != 0 && Math.abs(addScaleViewTime - delScaleViewTime) < 300)
            return;

        final ScaleView aScaleView = scaleView;

        scaleView = null;

        if (null != aScaleView) {
            isViewAnimPlaying = true;

            setHideAnimToView(aScaleView);
            animChangeButtonState(4);
            aScaleView.setVisibility(View.INVISIBLE);

            playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_play_view_height), null);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aScaleView.setAnimation(null);
                    scaleLayout.removeView(aScaleView);
                    aScaleView.release();
                    isViewAnimPlaying = false;
                }
            }, 300);
        }

        playViewLayer.setVisibility(View.GONE);
        playViewLayer.setOnTouchListener(null);
    }

    private void delShapeMosaicView() {
        pause();
        final ShapeMosaicView aShapeMosaicView = shapeMosaicView;

        shapeMosaicView = null;

        if (null == aShapeMosaicView)
            return;

        setFadeHideAnimToView(aShapeMosaicView);

        aShapeMosaicView.setVisibility(View.INVISIBLE);
        // The panel's state is saved before the modified check. A draft is saved only if the mask
        // changed, and the view is removed and released after 300 ms.
        aShapeMosaicView.saveState();

        if (aShapeMosaicView.isModified()) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.removeView(aShapeMosaicView);
                aShapeMosaicView.release();
            }
        }, 300);

        animChangeButtonState(2);
    }

    private void delLayoutView() {
        pause();
        // Closes the puzzle position chooser. This view is not released here; only the animation
        // flag is reset after 300 ms.
        final LayoutView aLayoutView = layoutView;

        layoutView = null;

        if (null == aLayoutView)
            return;

        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aLayoutView);

        thirdLayout.removeView(aLayoutView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);

    }

    final void delSegmentView() {
        // Does nothing unless the segment view reports that it is showing.
        if (null == segmentView || !segmentView.isShowing())
            return;

        final SegmentView aSegmentView = segmentView;
        segmentView = null;

        isViewAnimPlaying = true;

        if (!VlogUApplication.isLowPhone) {
            aSegmentView.clearAnimation();
            aSegmentView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.view_hide_fade));
        }

        thirdLayout.removeView(aSegmentView);
        animChangeButtonState(2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aSegmentView.release();
                isViewAnimPlaying = false;
            }
        }, 300);

    }

    private void delLayoutTemplateView() {
        pause();
        final LayoutTemplateView aLayoutTemplateView = layoutTemplateView;
        layoutTemplateView = null;
        if (null == aLayoutTemplateView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aLayoutTemplateView);

        thirdLayout.removeView(aLayoutTemplateView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
                aLayoutTemplateView.release();
            }
        }, 300);

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delSpeedView() {
        // No delayed step: the panel is removed and isViewAnimPlaying reset at once, with no
        // release call.
        pause();
        final SpeedView aSpeedView = speedView;
        speedView = null;
        if (null == aSpeedView)
            return;
        isViewAnimPlaying = true;

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);

        setHideAnimToView(aSpeedView);

        thirdLayout.removeView(aSpeedView);

        isViewAnimPlaying = false;
    }

    private void delPhotoAnimView() {
        pause();
        final VideoAnimView aPhotoAnimView = photoAnimView;
        photoAnimView = null;
        if (null == aPhotoAnimView)
            return;

        isViewAnimPlaying = true;

        setHideAnimToView(aPhotoAnimView);
        thirdLayout.removeView(aPhotoAnimView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aPhotoAnimView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delPhotoTimeAdjustView() {
        pause();
        final PhotoTimeAdjustView aPhotoTimeAdjustView = photoTimeAdjustView;
        photoTimeAdjustView = null;
        if (null == aPhotoTimeAdjustView)
            return;

        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aPhotoTimeAdjustView);

        thirdLayout.removeView(aPhotoTimeAdjustView);

        // A material change is sent only when the duration changed. Through initPlayer's project
        // listener that change can then save a draft.
        if (aPhotoTimeAdjustView.isChanged()) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delMaskView() {

        pause();

        // Like the bottom panels, nothing closes during a height animation. Tracks are re-enabled
        // in the delayed step, after the view has been removed.
        if (isHeightAnimPlaying())
            return;

        final MaskView aMaskView = maskView;

        maskView = null;

        if (null == aMaskView)
            return;

        if (aMaskView.isChanged()) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);

        }

        isViewAnimPlaying = true;

        setFadeHideAnimToView(aMaskView);

        aMaskView.setVisibility(View.INVISIBLE);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.removeView(aMaskView);
                aMaskView.release();

                materialTracksView.setEnabled(true); //轨道恢复可操作

                isViewAnimPlaying = false;
            }
        }, 300);

        animChangeButtonState(2);

    }

    private void delSlideAddView() {
        // Closes the slide-add chooser at once, without a delayed release.
        pause();
        final AddSlideView aAddSlideView = addSlideView;
        addSlideView = null;
        if (null == aAddSlideView)
            return;

        isViewAnimPlaying = true;

        setHideAnimToView(aAddSlideView);
        thirdLayout.removeView(aAddSlideView);

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);

        isViewAnimPlaying = false;
    }

    final SlideMaterial delSlideEditView() {
        // Returns the slide material being edited, or null when the view was not open, so back
        // press can select it again. The view's player is released after 300 ms.
        pause();
        final SlideEditView aSlideEditView = slideEditView;
        slideEditView = null;
        if (null == aSlideEditView)
            return null;

        SlideMaterial rec = aSlideEditView.getSlideMaterial();

        pause();

        setFadeHideAnimToView(aSlideEditView);

        slideContentLayout.removeView(aSlideEditView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aSlideEditView.releasePlayer();
            }
        }, 300);

        return rec;
    }

    private void delSlideTemplateView() {
        pause();
        final SlideTemplateView aSlideTemplateView = slideTemplateView;
        slideTemplateView = null;
        if (null == aSlideTemplateView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aSlideTemplateView);

        thirdLayout.removeView(aSlideTemplateView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
                aSlideTemplateView.release();
            }
        }, 300);

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    final void delTextStyleView() {

        pause();
        if (operateBar != null) {
            isViewAnimPlaying = true;
            operateBar.hideTextEdit();
            textEditBar = null;
            isViewAnimPlaying = false;
            setFadeShowAnimToView(playBtn);

            playBtn.setVisibility(View.VISIBLE);
        }

    }

    final void delStickerSelectView() {
        try {
            pause();
            final StickerSelectViewX aStickerView = stickerView;

            // Refuses to close while the sticker pager state is non-zero. The view is disposed 500
            // ms after removal, and exceptions are printed rather than thrown.
            if (null != aStickerView && aStickerView.pagerState != 0)
                return;

            stickerView = null;

            if (null == aStickerView)
                return;

            isViewAnimPlaying = true;

            setFadeHideAnimToView(aStickerView);

            thirdLayout.removeView(aStickerView);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aStickerView.dispose();
                    isViewAnimPlaying = false;
                }
            }, 500);

            animChangeButtonState(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final LayoutMaterial delSpaceMultipleView() {
        // Shows the tracks again, puts the slide project back in LAYOUT mode, and returns the
        // layout material so back press can select it.
        pause();
        final SpaceMultipleView aSpaceMultipleView = spaceMultipleView;
        spaceMultipleView = null;
        if (null == aSpaceMultipleView)
            return null;

        materialTracksView.clearAnimation();
        materialTracksView.setVisibility(View.VISIBLE);

        LayoutMaterial rec = aSpaceMultipleView.getLayoutMaterial();
        ((SlideProjectX) projectX).setMode(SlideProjectX.EditMode.LAYOUT);

        pause();

        setFadeHideAnimToView(aSpaceMultipleView);

        slideContentLayout.removeView(aSpaceMultipleView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aSpaceMultipleView.release();
            }
        }, 300);

        return rec;
    }

    private void delTransitionsView() {
        pause();
        TransitionsView aTransitionsView = transitionsView;

        if (null == aTransitionsView)
            return;
        if (aTransitionsView.getNowAddPart() != null) {
            WBRes wbRes = aTransitionsView.getNowWBRes();
            BuyMaterial buyItem = wbRes.getBuyMaterial();
            // Same locked-pick check, reaching the billing controller through initInstance with
            // the application context. A closed panel is released at once, before its hide
            // animation.
            if (!BillingController.initInstance(VlogUApplication.context).isVipUser() && null != buyItem && buyItem.isLook()) {
                if (null != rewardedHandler) {
                    rewardedHandler.showRewardedAd(aTransitionsView.getNowWBRes());
                }
                return;
            }
        }

        transitionsView = null;

        isViewAnimPlaying = true;
        aTransitionsView.release();
        setHideAnimToView(aTransitionsView);

        scaleLayout.removeView(aTransitionsView);

        playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_play_view_height), null);

        animChangeButtonState(4);

        isViewAnimPlaying = false;
    }

    private void delSupportView() {
        pause();
        // The support panel is hidden now, and removed and released 300 ms later.
        final SupportView aSupportView = supportView;

        supportView = null;

        if (null == aSupportView)
            return;

        isViewAnimPlaying = true;

        setFadeHideAnimToView(aSupportView);

        aSupportView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.removeView(aSupportView);

                aSupportView.release();
                isViewAnimPlaying = false;

            }
        }, 300);

        animChangeButtonState(2);

    }

    private void delRecordTextView() {

        // Releases the text view before removing it, then brings back the play button and the
        // operate bar that addRecordTextView hid.
        RecordTextView aRecordTextView = recordTextView;
        recordTextView = null;
        if (aRecordTextView == null) {
            return;
        }
        aRecordTextView.release();
        setFadeHideAnimToView(aRecordTextView);
        textLayout.removeView(aRecordTextView);

        setFadeShowAnimToView(playBtn);

        playBtn.setVisibility(View.VISIBLE);

        operateBar.clearAnimation();
        operateBar.setVisibility(View.VISIBLE);
    }

    private void delLayoutMarginView() {
        pause();
        // Same close as delLayoutView: no release call, and the flag is reset after 300 ms.
        final LayoutMarginView aLayoutMarginView = layoutMarginView;
        layoutMarginView = null;
        if (null == aLayoutMarginView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aLayoutMarginView);

        thirdLayout.removeView(aLayoutMarginView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delFpsView() {
        pause();
        // Same close for the frame-rate panel.
        final FpsView aFpsView = fpsView;
        fpsView = null;
        if (null == aFpsView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aFpsView);

        thirdLayout.removeView(aFpsView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delVideoExportView() {
        // Does nothing while an export is running. Otherwise it hides the export view, its title
        // bar and its reward listener.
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
        // Slides the help directory out to the left and hides the title bar.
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
        // Closes at once, without a delayed release.
        pause();
        VolumeView temp = volumeView;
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
        // Shrinks the preview to the video-play height and switches to mixed-track mode when that
        // animation ends. The top bar and play button are hidden right away. Without an animation
        // holder only the buttons change.
        pause();
        if (playMoveAnimHolder != null) {
            playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.video_play_high), () -> setMIXTrackMode(anchor));
        }
        animChangeButtonState(1);
    }

    /**
     * pip切换成video显示，video切换成pip显示
     */
    final void exchangePIPAndVideo() {
        // Whether the selection is the main video is read before the exchange, because the
        // exchange changes it. A former main video ends in ALL mode with the new video selected; a
        // former PIP ends in MIXER mode with the new PIP selected. finishExchange runs 300 ms
        // later.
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
        operateBar.postDelayed(exchanger::finishExchange, 300);
    }

    final void hideDrawing() {
        // Hides the doodle panel now and releases the drawing manager after 100 ms, checking it
        // again in case it was cleared meanwhile.
        if (drawingManager != null) {
            ((ViewGroup) playView.findViewById(R.id.ly_doodle_panel)).setVisibility(View.GONE);
            handler.postDelayed(() -> {
                if (drawingManager != null) {
                    drawingManager.release();
                    drawingManager = null;
                }
            }, 100);
            animChangeButtonState(2);
        }
    }

    private void initPlayer() {
        // Main-thread wiring once a project exists. With no project or play view the activity
        // finishes. The end of this method marks the project ready for waiting result tasks.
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
        playView.setPlayListener(new PlayStateListener(this));
        playView.setTracksView(materialTracksView);
        playView.setRendererListener(new DrawRenderer.RendererListener() {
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
            // The tracks view listens to project events and shares the project's dispose executor
            // and the shared play time.
            projectX.addProjectEventListener(materialTracksView);
            materialTracksView.setDisposeExecutor(projectX.getDisposeTack());
            materialTracksView.iniTracks(projectX);
            materialTracksView.setPlayerTime(playTime);
        }
        refreshVideoTime();

        playView.setVideoPlayListener(new PlayTimeObserver(this, projectX));

        playView.setPanelChangeListener(basePanel -> {
            // A mask panel shown in the preview is handed to an open mask-shape view. The
            // remaining cases run only when no height animation is playing.
            if (basePanel instanceof MaskPanel) {
                if (shapeMosaicView != null) {
                    shapeMosaicView.setMosaicPanel((MaskPanel) basePanel);
                }
            }
            if (!isHeightAnimPlaying()) {
                // A tap on empty preview, the material chooser panel, ends text editing and clears
                // every selection and selection-bound panel.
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
                    // Swap and chroma key panels leave the current selection untouched.
                    if (basePanel instanceof SwapPanel) {
                        return;
                    } else if (basePanel instanceof ChromaKeyPanel) {
                        return;
                    }

                    BaseMaterial2 path = basePanel.getSelectMaterial();

                    if (operateBar != null) {
                        Anchor anchor = operateBar.getAnchorOf(path);
                        // Main-track materials are selected only while the tracks are in ALL mode.
                        // Layout and slide children update the operate bar without switching
                        // modes. Other materials are selected unless a panel animation is running,
                        // in which case the preview selection is dropped.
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

        // Reacts to the first size change only: the listener removes itself. The aspect ratio
        // change is announced, followed by a material change tagged so it saves no draft.
        playView.setSizeChangeListener((width, height, oldWidth, oldHeight) -> handler.post(() -> {
            if (projectX != null) {
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE);
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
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

        playView.setPlayLoadingListener(new MaterialPlayer.PlayLoadingListener() {
            @Override
            public void onLoading() {
                handler.removeCallbacks(showLoadingRunnable);
                handler.postDelayed(showLoadingRunnable, 800);
            }

            @Override
            public void onLoaded() {
                handler.removeCallbacks(showLoadingRunnable);
                handler.postDelayed(() -> {
                    setProgressBar(null,false);
                }, 100);
            }

            private final Runnable showLoadingRunnable = () -> setProgressBar(null,true);
        });

        // Turns material changes into draft saves. Saves are at least 30 ms apart: two changes 20
        // ms apart save once.
        projectX.addProjectEventListener(new ProjectX.ProjectListener() {
            long time = 0;

            @Override
            public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
                if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                    refreshVideoTime();
                    String token = event.getTag();
                    // A cancel tag skips the save and is cleared so the next change saves
                    // normally. A restore tag skips the save and stays set.
                    if ("cancel_save_to_draft".equals(token)) {
                        event.clearTag();
                    } else if ("restore_from_draft".equals(token)) {
                        // 什么也不做
                    } else if (System.currentTimeMillis() - time >= 30) {
                        time = System.currentTimeMillis();
                        project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                    }
                }
            }
        });
        projectX.setDraftListener(draftListener);
        playView.setVisibility(View.VISIBLE);
        checkIsPro();
        topView.setProjectX(this, projectX);
        bottomView.setProjectX(projectX);
        bottomView.setPlayTime(playTime);
        bottomView.setActivity(this);
        bottomView.setMaterialTracksView(materialTracksView);
        // The audio controller shares the play time, operate bar and tracks, and shows its
        // recorder in thirdLayout over recordFreeLayout.
        audioHolder = new AudioRecordController(projectX, this);
        audioHolder.setSyncTimestamp(playTime);
        audioHolder.setOperateBar(operateBar);
        audioHolder.setTracksView(materialTracksView);
        audioHolder.setRecorderContainer(thirdLayout);
        audioHolder.setOverlayView(recordFreeLayout);

        // Marks the project ready for waiting result tasks, asks for a first-draw callback and
        // posts one render request.
        projectInitComplete = true;
        putFirstDraw();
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
        TrackConfig.list = list;

    }

    private void initWidgets() {
        // Finds the layout's views and attaches the listeners that do not need a project. The
        // project-dependent wiring waits for initPlayer.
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
        audioEffectLayout = findViewById(R.id.audio_effect_layout);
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
        // The export overlay's button closes both the export and help views.
        exportLayout.findViewById(R.id.btn_export).setOnClickListener(view -> {
            delVideoExportView();
            delVideoHelpView();
        });
        playBtn.setOnClickListener(view -> {
            if (mPlayState == PlayState.PLAYING) {
                pause();
            } else {
                play();
            }
        });

        operateBar.setPlayTime(playTime);
        operateBar.setItemClickListener(new OperateItemClickHandler(this));
        operateBar.setSecondaryBackListener(new SecondaryBackHandler(this));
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

        materialTracksView.setTracksListener(new TracksListenerImpl(this));
        materialTracksView.setMovePartListener(new VlogUTracksView.MovePartListener() {
            @Override
            public void onMoveStart(TimePart part) {
            }

            @Override
            public void onMoveFinish(TimePart part) {
            }

            // A long press on the tracks clears the operate bar, preview and track selection.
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

        // Runs once: the listener clears itself. 300 ms after the first frame the preview counts
        // as initialized, and the low battery check follows unless the activity is ending.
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
                // When the online loader has pending paths, downloads run first and the battery
                // check follows their completion callback; otherwise the check runs now.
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
                    if (result.getResultCode() == 24) {//画中画使用
                        resultTack.execute(() -> {
                            // Waits in 100 ms steps for the screen to be showing and the project
                            // ready, giving up after 101 steps (about 10 s), then waits 300 ms
                            // more before reading the result.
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
                                    // The picker leaves its result as JSON under this key. The key
                                    // is removed after reading, except when the video cannot be
                                    // created, which returns before the removal.
                                    String gallerySelectResult = PrefsHelper.getString(EditActivity.this, "Tag", "gallery_select_pip_key");
                                    if (gallerySelectResult != null) {
                                        VideoTextureMaterial videoTexture = projectLoader.createVideoFromGSON(gallerySelectResult);
                                        //视频创建不出来
                                        if (videoTexture == null) {
                                            return;
                                        }
                                        // The new PIP starts at the playhead and is cut to what is
                                        // left of the project: total 10000 at playhead 4000 leaves
                                        // 6000, so an 8000 ms clip ends after 6000.
                                        long nowPlayNum = playTime.getPlayTime();
                                        MixerWrapper liteVideoMixer = new MixerWrapper(videoTexture);
                                        long playOutTime = projectX.getTotalDuration() - nowPlayNum;
                                        if (playOutTime > liteVideoMixer.getDuration()) {
                                            playOutTime = liteVideoMixer.getDuration();
                                        }

                                        liteVideoMixer.setEndTime(playOutTime);
                                        liteVideoMixer.move(nowPlayNum);
                                        projectX.getRootMaterial().addChild(liteVideoMixer);

                                        handler.postDelayed(() -> {
                                            if (projectX != null) {
                                                materialTracksView.moveToSelectPart();

                                                // The tag keeps this insert from saving a draft; the
                                                // new PIP is then selected.
                                                ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                                                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                                                selectAMaterial(liteVideoMixer);
                                            }
                                        }, 100);
                                    }

                                    PrefsHelper.remove(EditActivity.this, "Tag", "gallery_select_pip_key");
                                }
                                break;
                            } while (count <= 100);
                        });
                    }

                    if (result.getResultCode() == 32) {//画布使用
                        resultTack.execute(() -> {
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
                                    // For code 32 the picked video replaces the content of the
                                    // selected space or slide child.
                                    String gallerySelectResult = PrefsHelper.getString(EditActivity.this, "Tag", "gallery_select_pip_key");
                                    if (gallerySelectResult != null) {
                                        BasePanel selectPanel = playView.getTouchView().getNowPanel();
                                        if (selectPanel instanceof SpacePanel) {
                                            SpacePanel spacePanel = (SpacePanel) selectPanel;
                                            SpaceMaterial baseMaterial = spacePanel.getSpaceMaterial();
                                            // Needs the selected space to exist and hold at least
                                            // one child.
                                            if (baseMaterial == null || baseMaterial.getChildSize() <= 0) {
                                                return;
                                            }
                                            MyLayoutMaterial liteLayout = null;
                                            if (baseMaterial.getParent() instanceof MyLayoutMaterial) {
                                                liteLayout = (MyLayoutMaterial) baseMaterial.getParent();
                                            }
                                            if (liteLayout != null) {
                                                BaseMaterial2 slideLayoutVideoBaseMaterial = null;
                                                if (projectLoader instanceof SlideProjectLoader) {
                                                    SlideProjectLoader slideProjectLoader = (SlideProjectLoader) projectLoader;
                                                    slideLayoutVideoBaseMaterial = slideProjectLoader.createLayoutVideoFromGSON(gallerySelectResult);
                                                }

                                                if (slideLayoutVideoBaseMaterial == null) {
                                                    return;
                                                }
                                                // The new video takes the space's end time and
                                                // replaces its first child. Its position in the
                                                // layout's input list is kept: an old child at index
                                                // 2 puts the new one at index 2. If the old child
                                                // was not in the list, the new one is not added to
                                                // it.
                                                slideLayoutVideoBaseMaterial.setEndTime(baseMaterial.getEndTime());
                                                BaseMaterial2 preMat = baseMaterial.delChild(0);
                                                ArrayList<BaseMaterial2> inputList = liteLayout.getInputMaterials();
                                                int preIndex = inputList.indexOf(preMat);
                                                inputList.remove(preMat);
                                                int finalPreIndex = preIndex;
                                                baseMaterial.addChild(slideLayoutVideoBaseMaterial);
                                                if (finalPreIndex != -1) {
                                                    inputList.add(finalPreIndex, slideLayoutVideoBaseMaterial);
                                                }

                                                MyLayoutMaterial layoutMaterial = liteLayout;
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
                                                MediaPart newMediaPart = slideVideo == null ? null : slideVideo.getMediaPart();

                                                BaseMaterial2 selectMaterial = selectPanel.getSelectMaterial();
                                                MediaPart mediaPart = selectMaterial.getMediaPart();
                                                if (mediaPart != null && newMediaPart != null) {
                                                    newMediaPart.setStartTime(mediaPart.getStartTime());
                                                    newMediaPart.setEndTime(mediaPart.getEndTime());
                                                    selectMaterial.setMediaPart(newMediaPart);
                                                    selectMaterial.setShape(slideVideo.getShape());
                                                    Transform transform = selectMaterial.getTransform();
                                                    Transform newTransform = slideVideo.getTransform();
                                                    transform.postRotate(-newTransform.getRotate());
                                                    transform.setScale(1, 1);
                                                    transform.setTranslate(0, 0);

                                                    int index = selectMaterial.getParent().getIndexOfChild(selectMaterial);

                                                    handler.post(() -> {
                                                        playView.getMaterialPlayView().refresh();
                                                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

                                                        operateBar.setSelectedMaterial(selectMaterial);

                                                        if (slideEditView != null) {
                                                            slideEditView.selectIndex(index);
                                                            operateBar.setAnchor(Anchor.SLIDE_EDIT);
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
        isLowBatteryDialogShown = PrefsHelper.getBoolean(this, "Prefs", "low_battery_dialog_shown");
    }

    //double click
    private boolean isFastDoubleClick(String id) {
        // Two taps on the same id 200 ms apart count as a double click; a different id, or a gap
        // of 300 ms or more, becomes the new reference. A detected double click does not move the
        // reference, so a third tap 200 ms after the second, 400 ms after the first, is accepted.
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
        // Registers the purchase listener and starts loading; load results are ignored.
        rewardedHandler = RewardedAdHandler.getInstance();
        rewardedHandler.addBuyListener(new RewardedBuyListener(this));
        rewardedHandler.load(new RewardedAdHandler.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadError() { }
        });
    }

    final void loadProject() {
        // Starts at most one load. On the dispose executor it reuses a project parked in
        // VideoEditSwap.cProjectX, preparing it and handing it to the loader, or else lets runLoad
        // build one.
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

    final void postRunnable(Runnable r) {
        // Coalesces calls: while one posted runnable is pending, further calls are dropped, not
        // queued.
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

    final void previewFadeSeekTo(int state, long fadeSTime, long outST, long nOutT) {
        // State 2 seeks to the fade-out start: outST 9000 with nOutT 2000 seeks to 7000. Any other
        // state seeks to fadeSTime.
        long seekTime = fadeSTime;
        if (state == 2) {
            seekTime = outST - nOutT;
        }
        if (playView != null) {
            playView.seekPlayTime(seekTime);
        }
    }

    private void refreshVideoTime() {
        // Posted so background result tasks can call it; it shows the current play time and the
        // project's total duration.
        handler.post(() -> {
            if (playTimeWidget != null && projectX != null) {
                playTimeWidget.setPlayTime(playTime.getPlayTime());
                playTimeWidget.setDuration(projectX.getTotalDuration());
            }
        });
    }

    final void replaceMaterial(BaseMaterial2 oldMaterial, BaseMaterial2 newMaterial) {
        // The operate bar takes the new material without an update, on a post. The first track
        // showing the old material is pointed at the new one, and the preview's chooser rectangle
        // is refreshed.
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

    private void runLoad(boolean projectLoaded) {
        // Runs on the dispose executor. It stops at each check when the activity is going away; a
        // newly loaded project is parked in VideoEditSwap.cProjectX.
        if (isDestroyed || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (!projectLoaded) {
            ProjectEditor projectF = projectLoader.runLoad().getResult();
            projectX = projectF;
            VideoEditSwap.cProjectX = projectX;
        }
        if (isDestroyed || projectX == null) {
            return;
        }
        try {
            // Waits one second before warming up the palette, font, transition, filter,
            // audio-effect and support managers and the sticker list.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(isDestroyed || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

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

        // The project gets this activity's dispose executor before the effect filters are synced
        // and initPlayer is posted.
        projectX.setDisposeTask(disposeTack);

         EffectFilterSync.syncEffectFilters(projectX);
        // 在主线程中执行UI更新
        handler.post(() -> {
            if (isDestroyed) return;
            initPlayer();
            dismissProcessDialog();//关闭数据加载框
        });
    }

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

        if (mode == Anchor.VIDEO || mode == Anchor.LAYOUT
                || mode == Anchor.SLIDE) {
            operateBar.switchMode(mode);
        }

        if (materialTracksView.getTrackMode() != TrackType.ALL) {
            if (materialTracksView.getTrackMode() == TrackType.AUDIO) {
                operateBar.exitAudioMode();
            } else {
                playMoveAnimHolder.animTrackHeight(true, true);
            }

            if (materialTracksView.setTrackMode(TrackType.ALL)) {
                animChangeButtonState(4);
            }

            if (playViewLayer != null) {
                playViewLayer.setVisibility(View.GONE);
                playViewLayer.setOnTouchListener(null);
            }
        }
        return true;
    }

    final void setAUDIOTrackMode(Anchor anchor){
        // Entering audio mode shows the audio bar and makes the preview overlay swallow touches.
        // When already in audio mode, only the audio bar is updated for the anchor.
        pause();
        if(materialTracksView.getTrackMode() != TrackType.AUDIO){
            materialTracksView.setTrackMode(TrackType.AUDIO);
            operateBar.showAudioBar();
            //进入音频轨模式效果
            playViewLayer.setVisibility(View.VISIBLE);
            playViewLayer.setOnTouchListener((v,event) -> true);
        }else{
            operateBar.updateAudioBar(anchor);
        }
    }

    private void showDrawing(boolean isPush) {
        // isPush picks slide-in over fade. The drawing view is made visible on its own post.
        pause();
        ViewGroup toBmpLayout = playView.findViewById(R.id.vg_container);
        // Built once and reused. Its callback seeks the player to the timestamp the drawing view
        // asks for.
        if(drawingManager == null) drawingManager = new DrawingManager(toBmpLayout, rootLayout, disposeTack, timestamp->{
            seekTo(timestamp);
        });
        drawingManager.setCallback(new DrawingStickerCallback(this, toBmpLayout));
        drawingManager.prepare();
        View vPaint = drawingManager.getDrawingView();
        vPaint.post(() -> vPaint.setVisibility(View.VISIBLE));
        if(isPush)setShowAnimToView(vPaint);
        else setFadeShowAnimToView(vPaint);
    }

    private void showLowBatteryDialog(){
        // Shows the dialog 500 ms later when the battery is at 20 percent or below (20 shows, 21
        // does not) and it has not been shown before.
        if(lowBatteryDialog != null && !isFinishing() && !isDestroyed()){
           int level = BatteryUtils.getBatteryLevel(this);
            if(!isLowBatteryDialogShown&& level <= 20){
                handler.postDelayed(()->{
                    if(!isFinishing() && !isDestroyed()){
                        lowBatteryDialog.show();
                    }
                },500);
                PrefsHelper.putBoolean(this,"Prefs","low_battery_dialog_shown",true);
            }
        }
    }

     final synchronized void  showReverseDialog(){
        // Reverses the selected material's media range through the export dialog and swaps the
        // result in place of the original.
        ExportDialog dialog = new ExportDialog(this, R.style.dialog);
        try {
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
        VideoProject project = new VideoProject();
        BaseMaterial2 baseMaterial = operateBar.getSelectedMaterial();
        if (baseMaterial == null) return;
        if (baseMaterial.getMediaPart() == null) return;

        VideoSource source = new MediaVideoSource();
        source.setHighQuality(DensityUtil.getScreenWidth(this) >= 1080);
        source.setPath(baseMaterial.getMediaPart().getMediaSource().getPath());

        MediaPart mediaPart = baseMaterial.getMediaPart();
        // Frames are the range divided by the source's frame time: a start of 2000 with a frame
        // time of 40 gives frame 50.
        int startFrame = (int) (mediaPart.getStartTime() / source.getFrameTime());
        int endFrame = (int) (mediaPart.getEndTime() / source.getFrameTime());
        VideoPart part = new VideoPart(source, startFrame, endFrame);
        project.addVideoPart(part);
        // wh is the smaller of the screen width and the video's shorter side. The first standard
        // resolution whose size is within 10 of it is used, otherwise 480.
        int wh = Math.min(DensityUtil.getScreenWidth(this),Math.min(part.getVideoWidth(), part.getVideoHeight()));
        // use the first standard resolution within 10 pixels, else 480
        VideoDpi dpi = VideoDpi.DPI_1080;
        if(Math.abs(wh - dpi.size) < 10) {
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_960).size) < 10){
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_720).size) < 10){
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_640).size) < 10){
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_560).size) < 10){
        }else{
            dpi = VideoDpi.DPI_480;
        }
        project.setVideoDpi(dpi);
        project.setDuration(mediaPart.getDuration());
        project.prepare();
        dialog.startExport(project, part, new ExportDialog.ExportListener() {
            @Override
            public void finish(String outPath) {
                // On API 30 and above the output entry is marked as no longer pending and a change
                // is announced, so other apps can see the file.
                if (project.getOutputUri() != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        ContentResolver contentResolver = AppConfig.context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.clear();
                        values.put(MediaStore.Video.Media.IS_PENDING, 0);
                        try {
                            contentResolver.update(project.getOutputUri(), values, null, null);
                            contentResolver.notifyChange(project.getOutputUri(), null);

                        } catch (Exception ep) {
                            ep.printStackTrace();
                        }
                    }
                }
                VideoTextureMaterial  reverseMaterial = VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath(outPath));
                BaseMaterial2 parent = baseMaterial.getParent();
                if(parent == null)return;
                if(reverseMaterial.getMediaPart() == null) return;
                // A zero or negative duration is treated as a failed save and reported with a
                // toast.
                if(reverseMaterial.getDuration() <= 0){//保存失败
                    Toast.makeText(EditActivity.this,"Sorry! Reverse save failed!",Toast.LENGTH_LONG).show();
                    return;
                }
                reverseMaterial.getMediaPart().getMediaSource().setMediaPath(outPath);
                // The reversed clip goes right after the original, as a child or as an attached
                // material, depending on which list holds the original. The original is then
                // removed as a child and the new clip selected.
                int index = parent.getIndexOfChild(baseMaterial);
                if(index != -1){
                    parent.addChild(index + 1,reverseMaterial);
                }else{
                    index = parent.getIndexOfMaterial(baseMaterial);
                    if(index != -1){
                        parent.addMaterial(index + 1,reverseMaterial);
                    }
                }
                parent.delChild(baseMaterial);
                baseMaterial.addObserver(new MaterialObserver() {
                    @Override
                    public void onMaterialUpdated(BaseMaterial2 material, MaterialChange change) {
                    }
                });
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                operateBar.setSelectedMaterial(reverseMaterial);
            }

            @Override
            public void cancel() {

            }
        });
    }

    final void showVipGetDialog(final GetProDialog.ProDialogCallback callback, List<WBRes> resList, WBRes res){
        // Builds the dialog on first use and rebinds its listener each time. A free-once tap shows
        // a rewarded ad for the item and drops the dialog; a cancel undoes a placed transition;
        // the pro tap opens the pro screen.
        if(isDestroyed()) return;
        if(getProDialog == null){
            getProDialog = new GetProDialog(this, R.style.dialog,resList,callback);
        }

        getProDialog.setListener(new GetProDialog.ProDialogListener() {
            @Override
            public void onClickFreeOnce() {
                if(res != null){
                    rewardedHandler.showRewardedAd(res.getBuyMaterial());
                }
                if(activity != null && !activity.isDestroyed() && getProDialog != null){
                   getProDialog.dismiss();
                    getProDialog = null;
                }
            }

            @Override
            public void cancelBuy() {
                if(res != null){
                    EditActivity.this.cancelBuy(res.getBuyMaterial());
                    getProDialog = null;
                }
            }

            @Override
            public void onClickPro() {
                Intent intent = new Intent(EditActivity.this,RecommendProActivity.class);
                startActivity(intent);
                EditActivity.this.overridePendingTransition(R.anim.slide_y_in_200ms, R.anim.slide_y_out_200ms);
            }
        });
        if(!isDestroyed()) getProDialog.show();
    }

    final void startLayoutSwap(){
        // Opens the swap panel for the selected space's material when the current preview panel is
        // a space panel.
        if(playView.getTouchView().getNowPanel() instanceof SpacePanel){
            SpacePanel panel = (SpacePanel) playView.getTouchView().getNowPanel();
            BaseMaterial2 material = panel.getSelectMaterial();
            if(material != null){
                playView.showSwapPanel(material.getParent(), material, panel.getCentScreenPoint(),
                        new LayoutSwapListener(this, material));
            }
        }
    }

    private void startLoadProject() {
        // VIP users load at once. Others go through the app's consent request, which first sets up
        // and preloads ads, then tries an interstitial before loading.
        if (BillingController.getInstance().isVipUser()) {
            loadProject();
        } else {
            Application app = getApplication();
            if (app instanceof VlogUApplication) {
                ((VlogUApplication) app).iniConsentRequest(this,
                        // set up the ad SDK
                        () -> {
                            AdManager adManager = AdManager.getInstance();
                            if (adManager != null) {
                                adManager.init(getApplicationContext());
                                adManager.preload(this);
                            }
                        },
                        // show an interstitial before loading; load anyway if it is not shown
                        () -> {
                            handler.post(() -> {
                                AdManager adManager = AdManager.getInstance();
                                if (adManager != null) {
                                    boolean adShowed = adManager.showInterstitial(EditActivity.this, new InterListener() {
                                        @Override
                                        public void onDismissedFullScreenContent() {
                                            loadProject();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent() {
                                            loadProject();
                                        }
                                    });
                                    // loadProject can run up to three times here: when the ad
                                    // closes or fails, and 3 seconds later if the screen is
                                    // showing. runLoadStarted lets only the first start a load.
                                    if (adShowed) {
                                        handler.postDelayed(()->{
                                            if(isShowActivity)loadProject();
                                        }, 3000);
                                    } else {
                                        loadProject();
                                    }
                                }
                            });
                        }
                );
            }
        }
    }

    final void startReplace() {
        // Opens the media picker with request code 32, whose result replaces the selected space or
        // slide child.
        startVideoManageAty(projectX, EditActivity.this, 32, true);
    }

    final void toClickSegment(BaseMaterial2 mainMaterial) {
        //创建一个抠图效果素材
        EffectFactory effectFactory = new EffectFactory();
       SegmenterMaterial segmenterMaterial = new SegmenterMaterial();
       segmenterMaterial.setBitmapListener(new SegmentBitmapListener(this, segmenterMaterial));
        segmenterMaterial.setEffecter(effectFactory.createEffect("bg_effect_remove"));
        segmenterMaterial.setInfinite(true);
        mainMaterial.addMaterial(segmenterMaterial);
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

    }

    final boolean toFreezeMaterial(TextureMaterial material, IntBuffer intBuffer, int width, int height){
        // Returns false for an empty size or when no secondary bar adapter exists, before any
        // bitmap work.
        if(width <= 0 || height <= 0)return false;
        if(operateBar == null) return false;
        EditBar editBar = operateBar.getSecondaryBar();
        if(editBar == null)return false;
        BaseEditOperateAdapter baseEditOperateAdapter = editBar.getAdapter();
        if(baseEditOperateAdapter == null) return false;
        Bitmap bmp;
        try{
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(intBuffer);
            // flip the read-back pixels vertically and fit them to the material's shape
            Matrix matrix = new Matrix();
            matrix.setScale(1f,-1f);
            // Fits the frame to the material's shape: a 1080x1920 frame has ratio 0.5625; for
            // shape ratio 1.0, scale2 is about 1.78, so the height is squeezed by 0.5625.
            float scale = width * 1f / height;
            float scale2 = material.getShape().getAspectRatio() / scale;
            if(scale2 >= 1f){
                matrix.postScale(1f,1/scale2);
            }else{
                matrix.postScale(scale2,1f);
            }
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        }catch (Exception e){
            e.printStackTrace();
            bmp = null;
        }finally {
            // The pixel buffer is cleared whether or not the bitmap was built.
            intBuffer.clear();
        }
        if(bmp == null || bmp.isRecycled())return false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        String prefix = "freeze_frame_";
        long mStartRecordingTime=System.currentTimeMillis();
        String suffix = ".png";
        // The file is freeze_frame_ plus the local time to the second, then .png. On API 30 and
        // above it goes under the public Downloads folder in a folder named after the app;
        // otherwise under external storage, or under AppConfig.savedPath when that is set.
        String name = prefix + simpleDateFormat.format(new Date(mStartRecordingTime)) + suffix;
        String dir;
        String absolutePath;
        if(Build.VERSION.SDK_INT >= 30){
            File dowDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir = dowDir.getAbsolutePath() + "/" + AppConfig.appName;
            absolutePath = dir + "/" + name;
        }else{
            File file = Environment.getExternalStorageDirectory();
            if(AppConfig.savedPath == null||AppConfig.savedPath.equals("")){
                dir = file.getAbsolutePath() + "/" + AppConfig.appName;
            }else{
                dir = AppConfig.savedPath;
            }
            absolutePath = dir + "/" + name;
        }
        File fileParent = new File(dir);
        if(!fileParent.exists()) fileParent.mkdirs();
        File fileImg = new File(absolutePath);
        try {
             fileImg.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (OutputStream outputStream = getContentResolver().openOutputStream(Uri.fromFile(fileImg))) {
            if(!bmp.isRecycled()){
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is refreshed with its state set to null, and the saved state is then put
        // back.
        BaseEditOperateAdapter.AdapterState entity =  baseEditOperateAdapter.getAdapterState();
        baseEditOperateAdapter.setAdapterState(null);
        baseEditOperateAdapter.refresh();
        baseEditOperateAdapter.setAdapterState(entity);
        BaseMaterial2 nodeFace = material.getNodeFace();
        if(nodeFace == null || nodeFace.getParent() == null)return false;
        int index = nodeFace.getParent().getIndexOfChild(nodeFace);
        // The still is placed right after the node face in its parent as a 3000 ms material
        // copying scale, translation and rotation. If the track has a blur filter, the still gets
        // a blurred background scaled 1.8 with the same mix. With no parent it returns false after
        // the file is already written.
        VideoTextureMaterial freezeMaterial = VideoTextureMaterial.createMaterial(MaterialFactory.createMediaPath("file://" + absolutePath));
        freezeMaterial.setEndTime(3000);
        Transform pythm = material.getTransform();
        float[] scaleM = new float[9];
        float[] transM = new float[9];
        float[] rotateM = new float[9];
        pythm.getScaleMatValues(scaleM);
        pythm.getTransMatValues(transM);
        pythm.getRotateMatValues(rotateM);
        freezeMaterial.getTransform().setValues(scaleM,transM,rotateM);
        FilterMaterial filterMaterial = projectX.findTrackBlurFilter();
        if(filterMaterial != null){
           BackgroundWrapper background = MaterialFactory.createBlurBackground(freezeMaterial);
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            freezeMaterial.addMaterial(background);
            background.getTransform().setScale(1.8f, 1.8f);

            FilterMaterial filter = projectX.findBlurFilter(background);
            if(filter != null){
                filter.setFilterMix(filterMaterial.getFilterMix());
            }
        }
        if(index >= 0)nodeFace.getParent().addChild(index + 1,freezeMaterial);

        return true;
    }

    final void toPauseState() {
        // Marks playback paused and shows the play icon.
        mPlayState = PlayState.PAUSE;

        if (playImage != null) {
            playImage.setImageResource(R.mipmap.ic_play_framing);
        }
    }

    final void toPlayState() {
        // Marks playback running, shows the pause icon and starts the tracks' playback.
        mPlayState = PlayState.PLAYING;

        if (playImage != null) {
            playImage.setImageResource(R.mipmap.ic_pause_framing);
        }
        if (materialTracksView != null) {
            materialTracksView.play();
        }
    }

    private void updatePopViewHeight() {
        // Pop panels are taller for materials whose main material sits directly in a video layer
        // (dp_400) than for others (dp_300). A selection is required.
        ViewGroup.LayoutParams layoutParamsPop = popLayout.getLayoutParams();

        if (operateBar.getSelectedMaterial().getMainMaterial().getParent() instanceof VideoLayerMaterial){
            layoutParamsPop.height = (int)  getResources().getDimension(R.dimen.dp_400);

        }else{
            layoutParamsPop.height = (int)  getResources().getDimension(R.dimen.dp_300);

        }
        popLayout.setLayoutParams(layoutParamsPop);
    }

    final void updateUI() {
        // Refreshes the open effect, filter and export views, for example after a purchase changes
        // what is unlocked.
        if (effectView != null) effectView.update();
        if (filterView != null) filterView.refreshView();
        if (filterPopView != null) filterPopView.refreshView();
        if (videoExportView != null) videoExportView.updateView();
    }

    public void addChromaKeyView(ChromaKeyPanel panel) {
        // Opens over popLayout and locks the tracks and the secondary bar until delChromaKeyView
        // unlocks them. It also listens to project events while open.
        if(chromaKeyView == null){
            updatePopViewHeight();
            chromaKeyView = new ChromaKeyView(this, projectX,panel);
            projectX.addProjectEventListener(chromaKeyView);
           materialTracksView.setIgnoreUpdate(true);
            materialTracksView.setEnabled(false);
            EditBar editBar = operateBar.getSecondaryBar();
            if(editBar != null){
                BaseEditOperateAdapter adapter = editBar.getAdapter();
                if(adapter != null){
                    adapter.setLocked(true);
                }
            }
            chromaKeyView.findViewById(R.id.btn_back).setOnClickListener(v-> delChromaKeyView());
            setShowAnimToView(chromaKeyView);
            popLayout.addView(chromaKeyView);
            playBtn.setVisibility(View.GONE);
        }
    }

    public void addSlideAddView() {
        // Slide-add chooser: camera, photo and library entries open the media picker with request
        // codes 21, 33 and 34.
        if(projectX == null) return;
        if(addSlideView == null){
            isViewAnimPlaying = true;
            AddSlideView slideView = new AddSlideView(EditActivity.this);
            slideView.findViewById(R.id.btn_back).setOnClickListener(v-> delSlideAddView());
            slideView.findViewById(R.id.add_cameraLayout).setOnClickListener(v-> bottomView.startVideoManageAty(projectX, EditActivity.this, 21));
            slideView.findViewById(R.id.add_photoLayout).setOnClickListener(v-> bottomView.startVideoManageAty(projectX, EditActivity.this, 33));
            slideView.findViewById(R.id.add_libLayout).setOnClickListener(v-> bottomView.startVideoManageAty(projectX, EditActivity.this, 34));
            ViewGroup.LayoutParams layoutParamsPop = popLayout.getLayoutParams();
            layoutParamsPop.height = (int) getResources().getDimension(R.dimen.dp_400);
            popLayout.setLayoutParams(layoutParamsPop);
            slideView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(slideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handler.postDelayed(()-> {
                setShowAnimToView(slideView);
                slideView.setVisibility(View.VISIBLE);
                addSlideView = slideView;
                isViewAnimPlaying = false;
            },10);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delSlideAddView());
        }
    }

    public void addThirdOperateView(ViewGroup thirdOperateView) {
        thirdLayout.addView(thirdOperateView);
    }

    public void animVideoPlayTransY(int transY, Runnable finish) {
        playMoveAnimHolder.animVideoPlayTransY(transY, finish);
    }

	/**
	 * Forwards the back press to the text color edit page of the text view when that page is showing.
	 * @return true if the page handled it
	 */
	public boolean backPressed(){
		if (null!=recordTextView){
			ViewPager2 viewPager=recordTextView.getViewPager();
			if(viewPager==null) return false;
			RecordTextView.MyFragmentStateAdapter adapter=(RecordTextView.MyFragmentStateAdapter)viewPager.getAdapter();
			if (null!=adapter){
				Fragment fragment=adapter.getFragment(viewPager.getCurrentItem());
				if (fragment instanceof TextColorEditFragment){
					return ((TextColorEditFragment) fragment).onBackPressed();

				}
			}
		}
		return false;
	}

	public int getProjectType() {
		return projectType;
	}

	public void checkIsPro() {
		// For VIP users, dismisses any pro dialog and refreshes the effect list.
		if (BillingController.getInstance().isVipUser()) {
			if (getProDialog != null) {
				getProDialog.dismiss();
			}
			if (effectView != null) {
				effectView.update();
			}
		}
	}

	public RewardedAdHandler getRewardedHandler() {
		return rewardedHandler;
	}

	@Override
	public void dismissProcessDialog() {
		super.dismissProcessDialog();
	}

	public void enterFullScreen() {
		// Refuses while any panel container holds a child. It clears selection, disables preview
		// touch, expands the preview and swaps the chrome for a control bar.
		if (popLayout.getChildCount() > 0
				|| thirdLayout.getChildCount() > 0
				|| scaleLayout.getChildCount() > 0
				|| slideContentLayout.getChildCount() > 0) {
			return;
		}
		if (playView == null) return;
		pause();
		unAllSelectMaterial();
		if (fullScreenHelper == null) {
			fullScreenHelper = new SlideHelper(playView,findViewById(R.id.slide_full_screen));
		}
		playView.setTouchEnable(false);
		fullScreenHelper.expand();

		fullScreenHelper.fadeOut(topView);
		fullScreenHelper.fadeOut(operateBar);
		fullScreenHelper.fadeOut(materialTracksView);
		fullScreenHelper.fadeOut(playTimeWidget);
		fullScreenHelper.fadeOut(playBtn);
		fullScreenHelper.fadeOut(bottomView);
		videoControlBar = new VideoControlBar(this);
		videoControlBar.setListener(new VideoControlBar.ControlListener() {
			@Override
			public void onPlayPauseClicked() {
				if(mPlayState == PlayState.PLAYING){
					pause();
					videoControlBar.setPlaying(false);
				}else {
					play();
					videoControlBar.setPlaying(true);
				}
			}

			@Override
			public void onFullscreenClicked() {
				exitFullScreen();
			}

			@Override
			public void onSeekChanged(int currentTime) {
				if (playView != null) {
					// The bar works in seconds: position 42 seeks to 42000 ms and leaves the bar
					// showing paused.
					playView.seekPlayTime(currentTime * 1000L);
				}
				videoControlBar.setPlaying(false);
			}
		});
		previewControlLayout.addView(videoControlBar);
		previewControlLayout.setVisibility(View.VISIBLE);
		videoControlBar.post(() -> {
			if (projectX != null) {
				// Milliseconds become whole seconds: a 125400 ms project shows 125.
				videoControlBar.setDuration((int) (projectX.getTotalDuration() / 1000.0));
				videoControlBar.setSeekProgress((int) (playTime.getPlayTime() / 1000.0));
				videoControlBar.setCurrentTime((int) (playTime.getPlayTime() / 1000.0));
			}
		});
	}

	public void exitFullScreen() {
		// Reverses enterFullScreen and drops the helper and bar.
		if (fullScreenHelper != null) {
			fullScreenHelper.collapse();
			if (null!=playView) playView.setTouchEnable(true);
			fullScreenHelper.fadeIn(topView);
			fullScreenHelper.fadeIn(operateBar);
			fullScreenHelper.fadeIn(materialTracksView);
			fullScreenHelper.fadeIn(playTimeWidget);
			fullScreenHelper.fadeIn(playBtn);
			fullScreenHelper.fadeIn(bottomView);
			previewControlLayout.removeAllViews();
			videoControlBar = null;
			fullScreenHelper = null;
		}
	}

	public void export(){
		// Only pauses the preview.
		playView.pause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery trip destroyed the project, which dropped its draft listener and binder. The
		// editor goes on with it, so it is taken back as the load takes back a kept project.
		if (projectX != null && projectX.isDestroyed() && !isProjectDestroyed) {
			projectX.prepare();
			projectX.setDraftListener(draftListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Results can arrive before any pip launch, so the executor is created here too.
		if (resultTack == null) {
			resultTack = new TaskExecutor();
		}
		if (requestCode != SHARE_BACK) {
			if (resultCode == RESULT_OK) {
				if(requestCode == STICKER_CUTOUT_PICK_IMAGE){

					if (data != null) {
						Uri resultUri = data.getData();
						if (resultUri != null) {
							Intent cutout = new Intent(this, CutoutActivity.class);
							cutout.putExtra("uri", resultUri.toString());
							startActivityForResult(cutout, 4097);
						} else {
							Toast.makeText(VlogUApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
						}
					}
				}


 			}
		}

		if(requestCode == 25 && data != null){
			// Request 25 opens the cover cropper with the picked path and the project's aspect
			// ratio, once the project is ready.
			String path = data.getStringExtra("path");
			EditActivity activity = EditActivity.this;
			// open the crop page once the project is ready
			resultTack.execute(() -> {
				// Up to 101 waits of 100 ms (about 10 s) for the screen to be showing and the
				// project ready, then 300 ms more before reading the project.
				int i = 0;
				while(true){
					if(!activity.isShowActivity || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (activity.projectX == null)  return;

				activity.handler.post(() -> {
					if(activity.projectX == null) return;
					if(!TextUtils.isEmpty(path)) {
						Intent corp = new Intent(activity, CoverCropActivity.class);
						corp.putExtra("uri", path);
						corp.putExtra("ratio", activity.projectX.getAspectRatio());
						activity.startActivityForResult(corp, 4098);
					} else {
						Toast.makeText(VlogUApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
				});
			});
			// Returns here, so the result-code checks below are skipped for this request.
			return;
		}else if(resultCode == CutoutActivity.DIY_STICKER_RESULT){
			EditActivity activity = EditActivity.this;
			// A DIY sticker from the cutout screen is added to the open sticker view; the view's
			// data is refreshed on the main thread.
			resultTack.execute(() -> {
				StickerSelectViewX stickerView = activity.stickerView;
				if (stickerView == null)  return;
				if(SelectionHolder.items != null && SelectionHolder.items.size() > 0){
					stickerView.addExternalSticker((VideoStickerRes) SelectionHolder.items .get(0));
				}
				handler.post(()->{
					stickerView.addDataDiySticker();
				});
			});
		}
		if (resultCode == 8194) {
			EditActivity activity = EditActivity.this;
			// Result 8194 adds the first returned GIF sticker to the open sticker view and reloads
			// the sticker asset list, then clears the returned list on the main thread.
			resultTack.execute(() -> {
				if(stickerView != null && GifSwap.resList != null && WhetherShowGif.ShowGif && GifSwap.resList.size() > 0){
					VideoStickerRes files = GifSwap.resList.get(0);
					stickerView.addExternalSticker(files);
					GiphyAssetsManager instance = GiphyAssetsManager.getInstance(mContext);
					if (instance != null) {
						instance.initListFromNative();
					}
					handler.post(()->{
						stickerView.addDataGiphySticker();
						GifSwap.resList = null;
					});
				}
			});
		}
		if (requestCode == AUDIO) {
			MusicRes musicRes = FindOnlineMusicActivity.musicRes;
			if(musicRes == null) return;
			EditActivity activity = EditActivity.this;
			// The music itself was stored by the music screen in its static field; it is added
			// through the audio controller once the project is ready.
			resultTack.execute(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(null!=audioHolder) audioHolder.addLocalMusic(musicRes);
			});
		} else if (requestCode == 23) {
			EditActivity activity = EditActivity.this;
			resultTack.execute(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity  || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (activity.projectX == null ) return;

				// The picker stores a count and one JSON entry per index. Each entry is read,
				// removed and imported through the audio controller on the main thread.
				int length = PrefsHelper.getInt(activity, "Tag", "gallery_select_video_key");

				PrefsHelper.remove(activity,"Tag","gallery_select_video_key");
				for(int index = 0 ; index < length ; index ++){
					String string = PrefsHelper.getString(activity, "Tag", "gallery_select_video_number_key" + index);
					BaseMaterial2 baseMaterial = activity.projectLoader.createVideoFromGSON(string);
					activity.handler.post(()->{
						if (audioHolder != null) {
							audioHolder.importMaterial(baseMaterial);
						}
					});
					PrefsHelper.remove(activity,"Tag","gallery_select_video_number_key" + index);
				}
			});
		}else if (requestCode == 33 || requestCode == 34) {// builds one slide or layout material from the picked files

			EditActivity activity = EditActivity.this;
			resultTack.execute(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity  || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				if (activity.projectX == null) return;


				// Paths are read from the highest index down: three picks with keys 0, 1 and 2
				// give the list [2, 1, 0]. All keys are removed before the list is used.
				int length = PrefsHelper.getInt(activity, "Tag", "gallery_video_info_number_key_1_");
				List<String> fileList = new ArrayList<>();
				for(int j=length-1;j>=0; j--){
					String path = PrefsHelper.getString(activity, "Tag",
							"gallery_select_video_info_key_1" + j);
					fileList.add(path);
				}

				PrefsHelper.remove(activity,"Tag","gallery_video_info_number_key_1_");
				for(int j=length-1;j>=0; j--){
					PrefsHelper.remove(activity,"Tag","gallery_select_video_info_key_1"+j);
				}

				// Only a SlideProjectLoader adds anything, and only when something was picked (a Back
				// from the gallery picks nothing); otherwise the picked keys are still cleared.
				if(activity.projectLoader instanceof SlideProjectLoader && !fileList.isEmpty()){
					BaseMaterial2 addedMaterial=null;
					SlideProjectLoader projectLoader= (SlideProjectLoader) activity.projectLoader;
					if(requestCode == 33 ) {
						addedMaterial=projectLoader.addASlideMaterial(fileList);
					}else {
						addedMaterial=projectLoader.addALayoutMaterial(fileList);
					}
					final BaseMaterial2 addedMaterial2=addedMaterial;
					if(addedMaterial!=null) activity.handler.post(() -> {
						activity.delSlideAddView();
						activity.seekTo(addedMaterial2.getStartTime());
					});
					activity.refreshVideoTime();
				}
			});
		}else if (requestCode == 21) {
			EditActivity activity = EditActivity.this;
			// inserts the picked videos into the main track (or the slide being edited)
			resultTack.execute(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity  || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ProjectEditor projectX = activity.projectX;
				if (projectX == null) return;
				if (projectX.getEventTracker() != null) {
					activity.projectX.getEventTracker().addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_ADD);
				}

				BaseMaterial deMaterial=activity.projectX.getTrackMaterial();
				SlideEditView slideEditView = activity.slideEditView;
				if(slideEditView!=null) deMaterial=slideEditView.getSlideMaterial();
				if(null==deMaterial) return;

				int length = PrefsHelper.getInt(activity, "Tag", "gallery_video_info_number_key_1_");
				List<BaseMaterial2> materials = new ArrayList<>();
				for(int j = 0; j < length; j++){
					String string = PrefsHelper.getString(activity, "Tag", "gallery_select_video_info_key_1" + j);
					BaseMaterial2 material = activity.projectLoader.createVideoFromGSON(string);
					FilterMaterial mainFilter = activity.projectX.findTrackBlurFilter();
					// With a track blur filter, each new video gets a blurred background scaled
					// 1.8 with the same mix; its tag keeps that change from saving a draft.
					if (mainFilter != null && material != null) {
						// wrap the new video and give it the project's filter mix
						BackgroundWrapper background = MaterialFactory.createBlurBackground(material);
						ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
						material.addMaterial(background);
						background.getTransform().setScale(1.8F, 1.8F);
						FilterMaterial wrapperFilter = activity.projectX.findBlurFilter(background);
						if (wrapperFilter != null) {
							wrapperFilter.setFilterMix(mainFilter.getFilterMix());
						}
					}
					if (material != null) {
						FrameController audioSource = activity.projectX.findFrameController(material);
						// A muted project mutes each new video's frame controller.
						if (activity.projectX.isMute() && audioSource != null) {
							audioSource.setMute(true);
						}
						materials.add(material);
					}
				}
				if (materials.size() == 0) return;

				/**    判断添加到哪个视频轨上面   */
				int num=-1;
				// In video mode the videos go before or after the clip under the playhead,
				// whichever edge is nearer: playhead 5000 in a clip spanning 4000–7000 is 1000
				// from the start and 2000 from the end, so they go before it.
				if(activity.projectModeType == ProjectModeType.VIDEO){
					long plTime = activity.playTime.getPlayTime() ;
					long startTime;
					long endTime;
					for(int k = 0; k < deMaterial.getChildSize(); k++){
						BaseMaterial2 mc = deMaterial.getChild(k) ;
						startTime = mc.getStartTime() ;
						endTime = mc.getEndTime();
						if(plTime >= startTime && plTime <= endTime){
							if(plTime - startTime > endTime - plTime){
								num = k+1;
							}else{
								num = k;
							}
							break;
						}
					}
				}
				// With no clip under the playhead, or in slide mode, the videos are appended.
				if(-1==num) num=deMaterial.getChildSize();

				// Notifications pause during the insert. The change is announced 100 ms later from
				// the main thread.
				activity.projectX.pauseNotifications();

				deMaterial.addChild(num,materials.toArray(new BaseMaterial2[0]));

				activity.projectX.resumeNotifications();

				// When a slide is being edited, its template is reapplied for the new child count.
				if(activity.slideEditView!=null && deMaterial instanceof MySlideMaterial){
					MySlideMaterial slideMaterial = (MySlideMaterial) deMaterial;
					((SlideProjectX)activity.projectX).changeSlideTemplate(slideMaterial,
							slideMaterial.getTemplate().getType());
				}


				activity.handler.postDelayed(() -> {
					activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
					BaseMaterial2 material=materials.get(0);

					if(activity.slideEditView==null) {
						activity.materialTracksView.selectTracksPart(material);
					}
					activity.seekTo(material.getStartTime());
					activity.playView.selectMaterial(material);
					activity.projectX.getRootMaterial().notifyUpdateMaterial(MaterialChange.SHAPE_CHANGE);
					if(activity.addSlideView!=null){
						activity.handler.post(() -> {
							activity.delSlideAddView();
						});
					}

				},100);
				PrefsHelper.remove(activity,"Tag","gallery_video_info_number_key_1_");
				for(int j = 0; j < length; j++){
					PrefsHelper.remove(activity,"Tag","gallery_select_video_info_key_1"+j);
				}
				activity.refreshVideoTime();
			});
		}

		if(resultCode == CoverCropActivity.COVER_CROP_RESULT && data != null){
			EditActivity activity = EditActivity.this;
			// The cropped cover image goes to the open cover view.
			resultTack.execute(() -> {
				if (coverSwipeView == null) return;
				String uri = data.getStringExtra("result_uri");
				coverSwipeView.setCoverImage(uri);
			});
		}

	}

	public boolean isHeightAnimPlaying() {
		return playMoveAnimHolder.isHeightAnimPlaying();
	}

	public SyncTimestamp getPlayTime() {
		return playTime;
	}

	public TaskExecutor getDisposeTack() {
		return disposeTack;
	}

	public boolean isViewAnimPlaying() {
		return isViewAnimPlaying;
	}

	public VideoPlayViewX getPlayView() {
		return playView;
	}

	public OperateBar getOperateBar() {
		return operateBar;
	}

	public Handler getHandler() {
		return handler;
	}

	public ProjectEditor getProjectX() {
		return projectX;
	}

	public RelativeLayout getAudioEffectLayout() {
		return audioEffectLayout;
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
            projectType = intent.getIntExtra("project_type_key", 5);
            int modeType = intent.getIntExtra("project_mode_type_key", 6);
            if (modeType == 7) {
                projectModeType = ProjectModeType.SLIDE;
            }
        }
        // The loader's completion resets the playing part, renders, and refreshes the tracks on
        // their own executor.
        onlineSearcher = new OnlineResourceLoader((DownloadProgress) findViewById(R.id.download_p), () -> showLowBatteryDialog());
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

        projectLoader = BaseProjectLoader.createProject(projectModeType).setProjectType(projectType)
                .setOnlineSearcher(onlineSearcher).setContext(this).setIntent(intent).setDestroyedCallBack(() -> isDestroyed);
        // Clears any sticker selection left from an earlier use.
        SelectionHolder.items = null;
        initWidgets();

        playMoveAnimHolder = new EditPlayMoveAnimHolder(this, materialTracksView, playView, rootLayout);

        RewardedAdHandler.init(this);

        SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);
        billUpdate = new BillingUpdateListener(this);
        BillingClient2 billingClient2 = BillingController.getInstance().getBilling();
        if (billingClient2 instanceof BillingManger) {
            ((BillingManger) billingClient2).addListener(billUpdate);
        }
        startLoadProject();
        // 延迟显示进度对话框
        handler.post(this::showProcessDialog);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        if (materialTracksView != null) {
            materialTracksView.getDisposeExecutor().shutdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (audioHolder != null) {
            audioHolder.releaseRecorder();
        }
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
        handler.removeCallbacksAndMessages(null);
        if (disposeTack != null) {
            try {
                disposeTack.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultTack != null) {
            try {
                resultTack.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean onMyBackPressedHandle() {
        // Back is swallowed until the project is ready, and ignored while track or panel
        // animations run.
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
            handler.postDelayed(() -> {
                if (colorChangeSelectorView != null
                        && colorChangeSelectorView.getVisibility() == View.INVISIBLE) {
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
            if (shapeMosaicView != null) {
                // In the mask-shape panel, an open text view or drawing closes first, then the
                // panel itself.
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
                    if (spaceMultipleView.getSelectCut() != null) {
                        spaceMultipleView.unSelectChoose();
                        playView.unSelectMaterial();
                        operateBar.setSelectedMaterial(null);
                    } else {
                        selectAMaterial(delSpaceMultipleView());
                    }
                } else {
                    // An open recorder stops recording, or hides when not recording, and back ends
                    // there.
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
                    // Then, in order: the text view (its color page gets the back first), any
                    // selection, a non-ALL track mode, chroma key, full screen, and finally the
                    // cancel dialog.
                    if (recordTextView != null) {
                        if (!backPressed()) {
                            recordTextView.dismiss();
                        }
                    } else if (operateBar != null && operateBar.getSelectedMaterial() != null) {
                        unAllSelectMaterial();
                    } else if (materialTracksView.getTrackMode() != TrackType.ALL) {
                        if (setALLTrackMode(null)) {
                            operateBar.updateMenu();
                        }
                    } else if (chromaKeyView != null) {
                        delChromaKeyView();
                    } else if (fullScreenHelper != null) {
                        exitFullScreen();
                    } else if (topView != null) {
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
        if (requestCode == VlogUApplication.RECORD_AUDIO) {
            // Only the first result is checked.
            // Showing the recorder is posted to the main handler.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.post(() -> {
                    if (audioHolder != null) {
                        audioHolder.showRecorder();
                    }
                });
            } else {
                // Each permission that will not be asked again and is still denied sets the toast
                // preference and shows the toast once per session; otherwise the toast shows
                // again.
                List<String> permissionList = new ArrayList<>();
                for (String p : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p) && ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(p);
                    }
                    if (permissionList.size() > 0) {
                        PrefsHelper.putBoolean(this, "permission", "show_toast", true);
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
        if (playView != null && playViewInit && !isProjectDestroyed) {
            playView.onResume();
            putFirstDraw();
        }
        if (isCreateAD) {
            isCreateAD = false;
            loadMaxRewardedAD();
        }
        if (rewardedHandler != null) {
            rewardedHandler.onResume();
        }
        checkIsPro();
        for (OnResumeListener onResumeListener : onResumeListeners) {
            if (onResumeListener != null) {
                onResumeListener.onResume();
            }
        }
        onResumeListeners.clear();

        // VIP users never see the pro button. Others see it until they tap it once in this
        // activity.
        View homeProBtn = findViewById(R.id.home_pro_img);
        if (homeProBtn != null) {
            if (BillingController.getInstance().isVipUser()) {
                if (homeProBtn.getVisibility() != View.GONE) {
                    homeProBtn.setVisibility(View.GONE);
                }
            } else {
                if (isShowProButton && (homeProBtn.getVisibility() != View.VISIBLE)) {
                    homeProBtn.setVisibility(View.VISIBLE);
                    homeProBtn.setOnClickListener(v -> {
                        try {
                            startActivity(new Intent(EditActivity.this, RecommendProActivity.class));
                            EditActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
        // Preloads ads when the ad manager asks for it, and registers the screen on/off receiver.
        AdManager4 adMgr = AdManager4.getInstance();
        if (adMgr != null && adMgr.shouldPreload()) {
            adMgr.preload(getApplicationContext());
        }
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenStatusIF);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(screenReceiver);
    }

    public void pause() {
        // Pauses the tracks and preview; mPlayState changes later through toPauseState.
        if (materialTracksView != null) {
            materialTracksView.pause();
        }
        if (playView != null) {
            playView.pause();
            playView.pauseFF();
        }
    }

    public void play() {
        // Asks the preview to play only when not already playing.
        if (mPlayState != PlayState.PLAYING) {
            if (playView != null) {
                playView.play();
            }
        }
    }

    protected void putFirstDraw() {
        playView.putFirstDrawCallBack();
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout frameLayout = findViewById(R.id.edit_header);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void changeKeyframeBtn(boolean isCanClick) {

    }

    public void seekTo(long timeMs) {
        // Moves the preview and the tracks to the same time; the tracks view must exist.
        if (playView != null) {
            playView.seekPlayTime(timeMs);
        }
        materialTracksView.setProgress(timeMs);
    }

    public void stopPlay() {
        if (playView != null) {
            playView.stop();
        }
    }

    public void setInExport(boolean inExport) {
        // Stops the preview; the flag itself is not used.
        if (playView != null) {
            playView.stop();
        }
    }

    public void quitEditProject() {
        // Finishes directly when there is no project or quitting already began. Otherwise it stops
        // the preview, clears the parked project and destroys it on the main thread, and cleans up
        // once the resource-destroyed event arrives.
        if (projectX == null) {
            handler.post(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            });
            return;
        }
        if (isProjectDestroyed) {
            handler.post(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            });
            return;
        } else {
            isProjectDestroyed = true;
        }
        if (playView != null) {
            playView.stop();
            playView.release();
        }
        handler.post(() -> {
            VideoEditSwap.cProjectX = null;
            projectX.addProjectEventListener(
                    (project, event) -> {
                        if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED && !isDestroyed()) {
                            if (rewardedHandler != null) {
                                rewardedHandler.release();
                            }
                            AudioWaveCache.getInstance().cancel();
                            // Removes the picker's stored count, paths and indexed entries.
                            int videoCount = PrefsHelper.getInt(this, "Tag", "gallery_video_info_number_key");
                            PrefsHelper.remove(this, "Tag", "gallery_video_info_number_key");
                            PrefsHelper.remove(this, "Tag", "selection_paths_key");
                            for (int i = 0; i < videoCount; i++) {
                                PrefsHelper.remove(this, "Tag", "gallery_select_video_info_key" + i);
                            }
                            if (materialTracksView != null) materialTracksView.release();
                            handler.post(() -> {
                                AdManager4 adManager = AdManager4.getInstance();
                                // VIP users, or a missing ad manager, finish at once. Otherwise
                                // the activity finishes when the interstitial closes or fails, or
                                // at once when it cannot be shown.
                                if (adManager == null || BillingController.getInstance().isVipUser()) {
                                    if (!isFinishing() && !isDestroyed()) {
                                        finish();
                                    }
                                } else if (!adManager.showInterstitial(this, new AdManager4.AdListener() {
                                    @Override
                                    public void onClosed() {
                                        runOnUiThread(() -> {
                                            if (!isDestroyed) {
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed() {
                                        if (!isDestroyed) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onShowed() {
                                    }
                                })) {
                                    if (!isFinishing() && !isDestroyed()) finish();
                                }
                            });
                        }
                    }
            );
            projectX.destroy();
        });
    }

    //选中素材
    public void selectAMaterial(BaseMaterial2 template) {
        // Selects the material in the preview, tracks and operate bar, then picks the track mode
        // from its anchor.
        if (template == null) return;
        if (materialTracksView == null || operateBar == null) return;

        if (playView != null) {
            // Canvas frames, filters and audio have no box in the preview, so the preview
            // selection is cleared for them.
            if (template instanceof CanvasFrameMaterial
                    || template instanceof FilterMaterial
                    || template instanceof AudioMaterial) {
                playView.unSelectMaterial();
            } else {
                playView.selectMaterial(template);
            }
        }

        materialTracksView.selectTracksPart(template);
        operateBar.setSelectedMaterial(template);
        Anchor anchor = operateBar.getSelectedMaterialType();
        if (anchor == Anchor.VIDEO
                || anchor == Anchor.LAYOUT || anchor == Anchor.LAYOUT_EDIT
                || anchor == Anchor.SLIDE || anchor == Anchor.SLIDE_EDIT) {
            setALLTrackMode(anchor);
        } else if (anchor == Anchor.AUDIO_EFFECT) {
            setAUDIOTrackMode(anchor);
        } else if (anchor == Anchor.AUDIO) {
            setAUDIOTrackMode(anchor);
        } else {
            setMIXTrackMode(anchor);
        }
    }

    public void removeThirdOperateView(ViewGroup viewGroup) {
        thirdLayout.removeView(viewGroup);
    }

    public void setPushAnimToView(View view) {
        // Each animation helper clears any running animation and attaches a freshly loaded one,
        // which starts on the view's next draw.
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_in_out);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setShowAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_in_in);
        animation.setInterpolator(new DecelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setHideAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.gs_push_bottom_ou);
        animation.setInterpolator(new AccelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setOutAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setFadeShowAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setFadeHideAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void refreshMaterialView() {
        if (materialTracksView != null) materialTracksView.refreshView();
    }

    public void unAllSelectMaterial() {
        // Clears selection in the tracks, preview and operate bar, and closes the text editor.
        if (materialTracksView != null) materialTracksView.unSelectStreamer();
        if (playView != null) playView.unSelectMaterial();
        if (operateBar != null) operateBar.setSelectedMaterial(null);
        if (textEditBar != null) delTextStyleView();
    }

    public void setMIXTrackMode(Anchor anchor) {
        // Ignored within 300 ms of setALLTrackMode. Entering MIX mode animates the track height
        // and hides the top and bottom bars.
        setMixTrackTime = System.currentTimeMillis();
        // ignore a switch that follows a switch to the ALL track mode too closely
        if (setALLTrackTime != 0 && Math.abs(setALLTrackTime - setMixTrackTime) < 300)
            return;
        pause();
        if (materialTracksView != null) {
            if (materialTracksView.getTrackMode() != TrackType.MIX) {
                if (playMoveAnimHolder != null)
                    playMoveAnimHolder.animTrackHeight(false, false);
                materialTracksView.setTrackMode(TrackType.MIX);
                animChangeButtonState(5);
            }
        }
        operateBar.updateAddButton(anchor);
        // The add button opens the panel for the anchor. Except for text and mixer, it also hides
        // the play button.
        operateBar.setAddButtonListener(view -> {
            if (!isDestroyed()) {
                pause();
                if (anchor == Anchor.ADD_ADJUST) addAdjustView(false);
                if (anchor == Anchor.ADD_FILTER) addFilterView(false, false);
                if (anchor == Anchor.EFFECT) addEffectView(false);
                if (anchor == Anchor.SEGMENT_EFFECT) addSegmentView(false);
                if (anchor == Anchor.SUPPORT) addSupportView(false);
                if (anchor == Anchor.MASK) addShapeMosaicView(false, null);
                if (anchor == Anchor.DRAWING) showDrawing(false);
                if (anchor == Anchor.STICKER) addStickerSelectView(false);
                if (anchor == Anchor.TEXT) addRecordTextView(true, true);
                if (anchor == Anchor.MIXER)
                    startVideoManageAty(projectX, this, 24, true);
                if (anchor != Anchor.TEXT && anchor != Anchor.MIXER)
                    animChangeButtonState(3);
            }

        });
    }

    public void startVideoManageAty(ProjectEditor projectX, EditActivity editActivity, int requestCode, boolean isTabSelectIndex) {
        // Does nothing without a track material. It pauses and stops playback, and leaves if the
        // picker is already running; otherwise the project is destroyed on the dispose executor,
        // and GalleryRelaunchListener takes over.
        if (projectX.getTrackMaterial() == null) return;
        editActivity.pause();
        stopPlay();
        if (VideoManageActivity.isRuingVideoManageActivity) return;
        disposeTack.execute(() -> {
            projectX.addProjectEventListener(new GalleryRelaunchListener(this, projectX, editActivity, isTabSelectIndex, requestCode));
            projectX.destroy();
        });

    }

    private void delayMIXTrackMode(final Anchor anchor, final Runnable changLogic) {
        // Same as delayMIXTrackMode but shrinks to the x426px height and runs the extra step after
        // switching modes.
        pause();
        if (playMoveAnimHolder != null) {
            playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.x426px), () -> {

                setMIXTrackMode(anchor);
                if (changLogic != null) changLogic.run();
            });
        }
        animChangeButtonState(1);
    }

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }
}
