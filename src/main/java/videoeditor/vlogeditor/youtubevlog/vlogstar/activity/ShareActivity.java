/*
 * Runs the export of an edited project, shows its progress over a cover image, and then lets the
 * user play the output and share it. onCreate takes the project from the ShareSwap hand-over slot.
 * The first onResume then picks a path on a background executor: start a new export through
 * runCoding and coding, adopt one already published in VideoSaveSwap, show an output already
 * recorded there, or finish. Recorder callbacks reach the main thread as EventBus events:
 * onRecorderEvent when recording starts, and onExportFinished with a FlaggedUri on success, error
 * or cancel. The shared state is mProjectX, recorder, the output Uri and path, and the
 * initializing and isDestroying flags, which gate back navigation and late callbacks.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import billing.BillingController;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.exports.MaterialRecorder;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.GroupMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import channel.ShareChannel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.fentalix.mediafilemanage.player.TextureVideoPlayer;
import com.fentalix.onlinemusic.R;

import dialog.ActionDialog;

import factory.MaterialFactory;

import feedback.FeedbackCallback;
import feedback.FeedbackHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import app.label.BgLabelResolver;
import app.label.BlendLabelResolver;
import app.label.EffectLabelResolver;
import app.label.EffectMaterialChecker;
import label.ExportProgress;
import app.label.FilterLabelResolver;
import app.label.FlaggedUri;
import app.label.MediaTypeResolver;
import app.label.ReverseVideoChecker;
import app.label.StickerLabelResolver;
import app.label.SupportLabelResolver;
import app.label.TransitionLabelResolver;

import app.labelsource.DescriptionProvider;
import app.labelsource.DetailProvider;
import app.labelsource.EffectChecker;
import app.labelsource.LabelProvider;
import app.labelsource.MaterialInfoProvider;
import app.labelsource.StateChecker;
import app.labelsource.StyleProvider;
import app.labelsource.TagProvider;
import app.labelsource.TextProvider;
import app.labelsource.TitleProvider;

import mobi.alriro.ffplayerlib.core.PlayerInfo;
import mobi.alriro.ffplayerlib.core.RecordCallback;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.sysevent.FeatureEventTracker;

import nativead.NativeBannerAd;

import operate.Anchor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.playback.ProjectEditor;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import share.ShareHelper;

import utils.DensityUtil;
import utils.StatusBarUtil;
import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.ShareAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.ShareSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoSaveSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.HorizontalItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SquareProgress;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TagDialog;

/**
 * An export runs at most once per instance, because hasStarted stops later resumes from starting
 * it again. destroyProjectX releases the project at most once, however many teardown paths reach
 * it.
 */
public class ShareActivity extends FragmentActivityTemplate {

    /**
     * Intent extra that onCreate reads into codeType, defaulting to CODING_TYPE_EDIT_VIDEO when it
     * is missing. Only whether codeType equals the edit value matters, and only in back handling.
     */
    public static final String CODING_TYPE_KEY = "coding_type_key";
    public static final int CODING_TYPE_EDIT_VIDEO = 1;
    public static final int CODING_TYPE_REVERSE = 2;
    public static final int CODING_TYPE_VIDEO_TO_MP3 = 3;
    public static final int CODING_TYPE_SPEED = 4;

    public static final String INTENT_OUT_PUT_CONFIG = "IntentOutputConfig";
    /**
     * Extras key under which the launching intent must carry a serializable
     * MaterialRecorder.Options. Without it, coding shows a failure toast and no export starts.
     */
    public static final String OUT_PUT_CONFIG = "OutputConfig";
    /**
     * Minimum gap between forwarded progress updates. With 300 ms, callbacks arriving 100 ms and
     * 250 ms after the last forwarded one are both dropped, and one at 310 ms passes.
     */
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 300L;

    private RecyclerView shareContent;
    private SquareProgress mSquareProgress;
    private ShareAdapter shareAdapter;
    private NativeBannerAd loadTTNativeBannerAD;
    private FrameLayout dialogLayout;
    /**
     * Created along with the activity, so it posts to the main thread. Executor tasks and recorder
     * callbacks use it to touch views, and onDestroy clears its queue.
     */
    Handler handler = new Handler();
    private ShareType type;
    private DecimalFormat df = new DecimalFormat("#0.0");
    private RelativeLayout llAdd;
    /**
     * Output location of the export, taken from the recorder or from VideoSaveSwap. Sharing and
     * playback read it, so it is set before showSuccessView enables the share items.
     */
    private Uri outUri;
    private String outPath;
    private ImageView videoCover;
    /**
     * Non-null while a tag dialog is open or still hiding; back closes it before the screen may
     * finish.
     */
    private TagDialog tagDialog;
    private ImageView play;
    public TextureVideoPlayer playView;
    public FrameLayout playLayout;
    ImageView playBtn;
    ConstraintLayout playTimeLayout;
    private ImageView playBack;
    TextView currentTime;
    TextView totalTime;
    SeekBar mSeekBar;
    /**
     * Polls the play position while the player layer is open; it is cancelled on completion, on
     * the in-player back button and in onDestroy.
     */
    Timer timer;
    private int codeType = CODING_TYPE_EDIT_VIDEO;
    /**
     * Set only for non-VIP users, and only when the player info and the factory both yield a
     * wrapper.
     */
    private PIPWrapper waterMaterial; //非vip水印

    /**
     * Project being exported. destroyProjectX is its single release point and nulls the field, so
     * code running on other threads copies it into a local before use.
     */
    ProjectEditor mProjectX;
    /**
     * Launching intent, read once in onCreate; coding pulls the output options from its extras.
     */
    Intent intent;
    /**
     * Non-null while an export is live, which makes back open the cancel dialog. It is cleared
     * after success or failure is reported, and by destroyProjectX.
     */
    MaterialRecorder recorder;

    private FrameLayout adLayout;
    private FrameLayout ad_View;
    private ImageView adPreview;

    /**
     * True while the user drags the seek bar; the 50 ms timer stops writing the play position
     * during that time so it does not fight the drag.
     */
    boolean isSeekbarChanging;

    /**
     * Last forwarded progress value, written on the main thread just before runUpdateProgress
     * pushes it to the square progress view.
     */
    int codingProgress;
    /**
     * Background executor for player calls, project teardown and the export start; onDestroy shuts
     * it down last.
     */
    TaskExecutor disposeTack;
    private boolean isShowActivity;
    /**
     * Time of the last forwarded progress callback, used for the throttle in coding.
     */
    long lastProgressUpdateTime = 0;

    /**
     * Stays true until an export starts or fails, or until an earlier output is adopted. While
     * true, both the title back button and system back only show a wait toast.
     */
    protected boolean initializing = true;
    /**
     * Makes the export decision in onResume run on the first resume only.
     */
    private boolean hasStarted = false;
    /**
     * Volatile because recorder callbacks and executor tasks read it off the main thread.
     * onDestroy sets it first so late callbacks post nothing.
     */
    volatile boolean isDestroying = false;

    private boolean isShowAding;
    private long start;
    /**
     * Result of the interstitial requested in runCoding; when true, showSuccessView does not
     * request a second one.
     */
    private boolean isShowAd;

    private boolean clickCancelSave;

    /**
     * Returns the current time in milliseconds as text, prefixed by type when type is non-null.
     * For example, type "video" gives "video" followed by the digits.
     */
    private String buildTransaction(final String type) {
        return type == null
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Installed on the adapter only by showSuccessView, so the share items do nothing before an
     * output exists. Each handled anchor is mapped to the matching ShareType, stored in type and
     * passed to click; other anchors are ignored, and true is returned in every case.
     */
    private BaseEditOperateAdapter.ItemClickListener shareListener = new BaseEditOperateAdapter.ItemClickListener() {
        @Override
        public boolean onItemClick(Anchor operateItem) {
            switch (operateItem) {
                case MORE:
                    type = ShareType.MORE;
                    click(type);
                    break;
                case WHATSAPP:
                    type = ShareType.WHATSAPP;
                    click(type);
                    break;
                case YOUTUBE:
                    type = ShareType.YOUTUBE;
                    click(type);
                    break;
                case INSTAGRAM:
                    type = ShareType.INSTAGRAM;
                    click(type);
                    break;
                case FACEBOOKE:
                    type = ShareType.FACEBOOKE;
                    click(type);
                    break;
                case TWITTER:
                    type = ShareType.TWITTER;
                    click(type);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void pause() {

        }

        @Override
        public void selectMaterial(BaseMaterial2 baseMaterial) {
        }
    };

    /**
     * Most channels go through ShareHelper with the output path, and only one channel also gets
     * caption text. MORE builds the system send intent itself from outUri.
     */
    private void click(ShareType type) {
        switch (type) {
            case WEICHAT:
                ShareHelper.share(this, ShareChannel.WEICHAT, "", "", outPath);
                break;
            case FACEBOOKE:
                ShareHelper.share(this, ShareChannel.FACEBOOK, "", "", outPath);
                break;
            case WHATSAPP:
                ShareHelper.share(this, ShareChannel.WHATSAPP, "", "", outPath);
                break;
            case INSTAGRAM:
                ShareHelper.share(this, ShareChannel.INSTAGRAM, "", "", outPath);

                break;
            case YOUTUBE:
                ShareHelper.share(this, ShareChannel.YOUTUBE, "", "#mymovieapps #videoshop #VivaVideo #Musical.ly #followme", outPath);
                break;
            case TWITTER:
                ShareHelper.share(this, ShareChannel.TWITTER, "", "", outPath);
                break;
            case MORE:
                try {
                    // A file scheme is wrapped by FileProvider under this app's authority so the
                    // receiving app can read it, and a content Uri is passed as it is. Any other
                    // or missing scheme leaves the stream extra null.
                    Uri uri = null;
                    String scheme = outUri.getScheme();
                    if (scheme != null) {
                        if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                            uri = FileProvider.getUriForFile(this, "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", new File(outPath));
                        } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                            uri = outUri;
                        }
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // The read grant lets the chosen app open the content Uri without holding a
                    // storage permission of its own.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WEIBO:
                ShareHelper.share(this, ShareChannel.WEIBO, "", "", outPath);
                break;
            case YOUKU:
                ShareHelper.share(this, ShareChannel.YOUKU, "", "", outPath);
                break;
        }
    }

    /**
     * Stops the player on the executor and, when product is true, also destroys it, ignoring any
     * throwable from destroy. It then hides the player views on the view's thread unless the
     * activity is going away. onDestroy passes true, while onPause and back pass false so the
     * player can be opened again.
     */
    private void closePlayView(boolean product) {
        disposeTack.execute(() -> {
            playView.stop();
            if (product) {
                try {
                    playView.destroy();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            playView.post(() -> {
                if (isFinishing() || isDestroyed()) return;
                playBack.setVisibility(View.INVISIBLE);
                playLayout.setVisibility(View.GONE);
                playBtn.setVisibility(View.INVISIBLE);
                playTimeLayout.setVisibility(View.INVISIBLE);
            });
        });
    }

    /**
     * Starts the export; it runs on the executor once the project reports RESOURCE_DESTROYED after
     * runCoding. Success, error and cancel are not handled here but sent as FlaggedUri events,
     * which onExportFinished receives on the main thread.
     */
    final void coding() {
        try {
            if (!isDestroying && !isFinishing()) {
                if (mProjectX == null) return;

                MaterialRecorder.Options options = null;
                Intent data = intent;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        options = (MaterialRecorder.Options) bundle.getSerializable(OUT_PUT_CONFIG);
                    }
                }
                // Missing options end initializing so back works again, and no recorder is
                // created.
                if (options == null) {
                    handler.post(() -> Toast.makeText(ShareActivity.this, R.string.vidtip_output_failed, Toast.LENGTH_LONG).show());
                    initializing = false;
                    return;
                }
                ProjectEditor project = mProjectX;
                project.pauseNotifications();

                MaterialRecorder recorder = new MaterialRecorder(project, options);
                ShareActivity.this.recorder = recorder;

                // The project and recorder are published in VideoSaveSwap while startRecording
                // runs, and cleared in the finally block whether it returns or throws. During that
                // window a resumed instance can adopt them.
                VideoSaveSwap.projectX = project;
                VideoSaveSwap.recorder = recorder;

                // Only a SlideProjectX supplies its own render options; for any other project null
                // is passed.
                RenderOptions.SizeProvider ptsRepackager = null;
                if (project instanceof SlideProjectX) {
                    ptsRepackager = RenderOptions.providerOf(((SlideProjectX) project).createRecorderRenderOptions(recorder));
                }

                try {
                    recorder.startRecording(new RecordCallback() {
                        @Override
                        public void start() {
                            // Each callback returns early once isDestroying is set, so nothing is
                            // posted to a screen that is going away.
                            if (isDestroying) {
                                return;
                            }
                            // Posting the recorder delivers it to onRecorderEvent on the main
                            // thread, which records the output and ends initializing. The output
                            // location is also kept in VideoSaveSwap for a later instance.
                            EventBus.getDefault().post(ShareActivity.this.recorder);
                            VideoSaveSwap.outUri = ShareActivity.this.recorder.getOutputUri();
                            VideoSaveSwap.outPath = ShareActivity.this.recorder.getOutputPath();
                        }

                        @Override
                        public void codingProgress(final int progress) {
                            if (isDestroying) return;
                            long now = System.currentTimeMillis();

                            // Updates inside the interval are dropped unless progress is 1000 or
                            // more, so such a value is always forwarded.
                            if (now - lastProgressUpdateTime < PROGRESS_UPDATE_INTERVAL_MS && progress < 1000)
                                return;

                            lastProgressUpdateTime = now;

                            // isDestroying is checked again on the main thread, because the
                            // activity can start tearing down between post and run.
                            handler.post(() -> {
                                if (!isDestroying) {
                                    codingProgress = progress;
                                    runUpdateProgress();
                                }
                            });
                        }

                        @Override
                        public void stop() {
                            if (isDestroying) return;
                            // Success carries the output Uri, while error and cancel both send a
                            // disabled flag with no Uri. onExportFinished therefore tells a user
                            // cancel apart only by a pending stopCodingRun.
                            EventBus.getDefault().post(new FlaggedUri(true, ShareActivity.this.recorder.getOutputUri()));

                        }

                        @Override
                        public void onError() {
                            if (isDestroying) return;
                            EventBus.getDefault().post(new FlaggedUri(false, null));
                        }

                        @Override
                        public void cancel() {
                            if (isDestroying) return;
                            EventBus.getDefault().post(new FlaggedUri(false, null));
                        }
                    }, ptsRepackager);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isDestroying) {
                        EventBus.getDefault().post(new FlaggedUri(false, null));
                    }
                } finally {
                    VideoSaveSwap.projectX = null;
                    VideoSaveSwap.recorder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.postDelayed(() -> Toast.makeText(this, R.string.vidtip_output_failed, Toast.LENGTH_LONG).show(), 100);
            destroyProjectX();
        }
    }

    /**
     * Synchronized and null-swapping, so concurrent or repeated calls from onExportFinished, the
     * cancel path and onDestroy release the project only once; a later caller sees null and
     * returns. Clearing recorder as well makes a later back press finish directly.
     */
    synchronized final void destroyProjectX() {
        ProjectEditor temp = mProjectX;
        if (temp == null) {
            return;
        }
        mProjectX = null;

        temp.removeWatermark();
        temp.destroy();

        recorder = null;
    }

    /**
     * Makes all ad containers visible and creates a banner class by name through its public
     * no-argument constructor. A missing class or constructor is only printed.
     */
    private void loadTTNativeBannerAd() {
        llAdd.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);
        ad_View.setVisibility(View.VISIBLE);
        ad_View.removeAllViews();
        Log.e("BillManager", "loadTTNativeBannerAd:1 ");
        try {
            // 通过反射创建横幅广告实例
            Class<?> bAD = Class.forName("mobi.alriro.toutiaoad.TTNativeBannerAD");
            Constructor<?> constructor = bAD.getConstructor();
            constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the tag dialog but drops the reference only after the dialog's own delay. A second
     * back press during that delay therefore calls hide again rather than finishing.
     */
    private void removeTag() {
        if (tagDialog != null) {
            tagDialog.hide();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tagDialog = null;
                }
            }, tagDialog.getDelay());
        }
    }

    /**
     * Prepares the project and then destroys it. The listener added first waits for
     * RESOURCE_DESTROYED, removes itself and starts coding on the executor, so it has to be
     * registered before destroy is called.
     */
    private void runCoding() {
        ProjectEditor project = mProjectX;
        if (project == null) return;

        ProjectX.ProjectListener projectListener = new ProjectX.ProjectListener() {
            @Override
            public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
                if (projectEvent == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                    project.delProjectEventListener(this);
                    disposeTack.execute(() -> coding());
                }
            }
        };
        project.addProjectEventListener(projectListener);
        project.pauseNotifications();

        // Non-VIP exports get an infinite picture-in-picture image built from the player info
        // path. It is sized to the info's width and height, centred in the root's interior area,
        // then shifted back by the info offsets.
        if (!BillingController.initInstance(VlogUApplication.context).isVipUser()) {
            PlayerInfo playerInfo = mProjectX.getPlayer();
            if (playerInfo != null) {
                MediaPath watermarkMediaPath =
                        new MediaPath(playerInfo.getPath(), MediaPath.LocationType.ASSERT, MediaPath.MediaType.IMAGE);
                RootMaterial rootMaterial = mProjectX.getRootMaterial();
                waterMaterial = MaterialFactory.createPIPWrapper(watermarkMediaPath, rootMaterial.getDuration());
                if (waterMaterial != null) {

                    waterMaterial.setInfinite(true);

                    int width = playerInfo.getWidth();
                    int height = playerInfo.getHeight();

                    float projectWidth = rootMaterial.getInteriorWidth();
                    float projectHeight = rootMaterial.getInteriorHeight();

                    float ox = playerInfo.getOffsetX();
                    float oy = playerInfo.getOffsetY();

                    waterMaterial.getShape().updateSize(width, height, projectWidth, projectHeight);
                    waterMaterial.getTransform().setScale(1.0f, 1.0f);
                    // With a 1080 by 1920 interior, a 300 by 100 mark and offsets 390 and 860, the
                    // translate is (390 - 390, 910 - 860) = (0, 50).
                    waterMaterial.getTransform().setTranslate((projectWidth - width) / 2.0f - ox, (projectHeight - height) / 2.0f - oy);

                    rootMaterial.addMaterial(waterMaterial);
                }
            }
        }
        project.destroy();

        // The interstitial is requested on the main thread, and its result is kept in isShowAd so
        // showSuccessView skips its own.
        handler.post(() -> {
            isShowAd = showInterstitialAd(new AdManager.AdCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onAdFailed() {
                }
            });
        });
    }

    /**
     * Must run on the main thread. It does nothing until setVideoCover has created the square
     * progress view, so earlier progress is only kept in codingProgress.
     */
    final void runUpdateProgress() {
        if (mSquareProgress != null) {
            mSquareProgress.setCurProgress(codingProgress);
        }
    }

    /**
     * Replaces any current animation on the view with the fade; callers set the visibility
     * themselves right after.
     */
    private void setFadeHideAnimToView(View view) {
        if (view == null) {
            return;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        view.clearAnimation();
        view.setAnimation(loadAnimation);
    }

    private void setFadeShowAnimToView(View view) {
        if (view == null) {
            return;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        view.clearAnimation();
        view.setAnimation(loadAnimation);
    }

    /**
     * When the flag checked in onCreate is set, the back icon is replaced by a mirrored copy.
     */
    private void setScaleBack() {
        ImageView back = findViewById(R.id.share_back);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.back);
        Bitmap bit = tempBitmap(icon);
        back.setImageBitmap(bit);
    }

    //返回水平翻转后的图片
    private Bitmap tempBitmap(Bitmap icon) {
        Bitmap tempBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());
        Canvas canvas = new Canvas(tempBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();

        // Scaling x by -1 puts the icon at negative x, and the translate by the width moves it
        // back into the bitmap. For a 48 px wide icon, the left edge x = 0 lands at 48 and the
        // right edge at 0.
        matrix.setScale(-1, 1);
        matrix.postTranslate(icon.getWidth(), 0);

        canvas.drawBitmap(icon, matrix, paint);
        return tempBitmap;
    }

    /**
     * Finds a source image for the cover. It takes the first child of the first
     * VideoLayerMaterial, unwrapped two levels for a LayoutMaterial or one level for a
     * GroupMaterial, and that child must have a TextureMaterial as its main material. Otherwise
     * the method returns and neither a progress view nor a cover appears.
     */
    private void setVideoCover() {
        final RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
        if (mProjectX == null || mProjectX.getRootMaterial() == null) {
            return;
        }

        RootMaterial rootMaterial = mProjectX.getRootMaterial();

        BaseMaterial2 material = null;
        // Only the first VideoLayerMaterial is examined; if it has no children, the search stops
        // with material still null.
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 child = rootMaterial.getChild(i);
            if (child instanceof VideoLayerMaterial) {
                if (child.getChildSize() > 0) {
                    material = child.getChild(0);
                    break;
                } else {
                    break;
                }
            }
        }

        // If the first unwrap yields null, the second is skipped and the null check below returns.
        if (material instanceof LayoutMaterial) {
            material = material.getChild(0);
            if (material != null) {
                material = material.getChild(0);
            }
        }

        if (material instanceof GroupMaterial) {
            material = material.getChild(0);
        }

        if (material == null || !(material.getMainMaterial() instanceof TextureMaterial)) {
            return;
        }

        final TextureMaterial textureMaterial = (TextureMaterial) material.getMainMaterial();
        if (textureMaterial.getTextureMediaPart() == null) {
            return;
        }
        MediaPath path = textureMaterial.getTextureMediaPart().getMediaPath();

        final float aspectRatio = mProjectX.getAspectRatio();

        // After 100 ms on the main thread, the square progress view is added over the cover area,
        // sized by the project aspect ratio. A CoverMaterial among the root's direct children then
        // overrides the image path, found on the executor.
        handler.postDelayed(() -> {
            mSquareProgress = new SquareProgress(ShareActivity.this, aspectRatio);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            coverLayout.addView(mSquareProgress, layoutParams);

            coverLayout.post(() -> {

                disposeTack.execute(() -> {

                    try {
                        String pathStr = path.getPath();
                        CoverMaterial coverMaterial = null;
                        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
                            BaseMaterial2 temp = rootMaterial.getChild(i);
                            if (temp instanceof CoverMaterial) {
                                coverMaterial = (CoverMaterial) temp;
                                break;
                            }
                        }
                        if (coverMaterial != null) {
                            if (coverMaterial.getMediaPart() != null) {
                                pathStr = coverMaterial.getMediaPart().getMediaPath().getPath();
                            }
                        }
                        String finalPathStr = pathStr;
                        // The 300 ms delay gives coverLayout time to be laid out before its width
                        // and height are read.
                        coverLayout.postDelayed(() -> {
                            int width = coverLayout.getWidth();
                            int height = coverLayout.getHeight();
                            // A wide ratio keeps the width: 1080 wide at 16/9 gives height 607. A
                            // tall ratio keeps the height: 1200 high at 0.5625 gives width 675. A
                            // ratio of exactly 1, or one not above 0, gives a square of the
                            // smaller side.
                            if (aspectRatio > 1) {
                                height = (int) (width / aspectRatio);
                            } else if (aspectRatio < 1 && aspectRatio > 0) {
                                width = (int) (height * aspectRatio);
                            } else {
                                if (width > height) {
                                    width = height;
                                } else {
                                    height = width;
                                }
                            }

                            ViewGroup.LayoutParams layoutParams1 = videoCover.getLayoutParams();
                            layoutParams1.height = height;
                            layoutParams1.width = width;

                            // Glide decodes at most 300 by 300 in RGB_565, loading a 10% thumbnail
                            // first and using black as placeholder and error; the view size set
                            // above governs how it is displayed.
                            Glide.with(ShareActivity.this.getApplicationContext()).
                                    load(finalPathStr)
                                    .override(300, 300)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .thumbnail(0.1f)
                                    .error(R.color.black)
                                    .placeholder(R.color.black)
                                    .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(videoCover)
                            ;

                        }, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });
            });
        }, 100);
    }

    /**
     * Restarts the fade-in on the ad container and makes it visible.
     */
    private void showShareAdView() {
        Animation showAnimation = AnimationUtils.loadAnimation(VlogUApplication.context, R.anim.anim_fade_in);
        llAdd.clearAnimation();
        llAdd.startAnimation(showAnimation);
        llAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the screen to its finished state: it enables the share items, shows the cover and
     * play button, and hides the progress view. It may then show a feedback prompt, and an
     * interstitial only for non-VIP users when neither that prompt nor the earlier interstitial
     * appeared.
     */
    private void showSuccessView() {
        if (isDestroying || isFinishing() || isDestroyed()) {
            return;
        }

        Toast.makeText(VlogUApplication.context, R.string.vidtip_success_output, Toast.LENGTH_LONG).show();

        shareAdapter.setOperateListener(shareListener);

        videoCover.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        if (mSquareProgress != null) {
            mSquareProgress.setVisibility(View.INVISIBLE);
        }
        // Opening playback darkens the title bar and shows the player layer, and player setup
        // waits 300 ms.
        play.setOnClickListener(view -> {
            findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#000000"));
            playLayout.setVisibility(View.VISIBLE);
            playLayout.setOnClickListener(view1 -> {
                // A tap hides all three controls if the play button is showing and shows them
                // otherwise, each with a fade.
                if (playBtn.getVisibility() != View.INVISIBLE) {
                    setFadeHideAnimToView(playBtn);
                    setFadeHideAnimToView(playTimeLayout);
                    setFadeHideAnimToView(playBack);
                    playBtn.setVisibility(View.INVISIBLE);
                    playTimeLayout.setVisibility(View.INVISIBLE);
                    playBack.setVisibility(View.INVISIBLE);
                } else {
                    setFadeShowAnimToView(playBtn);
                    setFadeShowAnimToView(playTimeLayout);

                    setFadeShowAnimToView(playBack);

                    playBtn.setVisibility(View.VISIBLE);
                    playTimeLayout.setVisibility(View.VISIBLE);

                    playBack.setVisibility(View.VISIBLE);
                }
            });
            // Any previous timer is cancelled so only one polls at a time. Every 50 ms the
            // position is read on the executor and written to the seek bar, skipped while dragging
            // or not playing.
            handler.postDelayed(() -> {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        disposeTack.execute(() -> {
                            try {
                                if (!isSeekbarChanging && playView.isPlaying()) {
                                    //设置当前播放的位置
                                    int currentPosition = playView.getCurrentPosition();
                                    mSeekBar.post(() -> mSeekBar.setProgress(currentPosition));
                                }
                            } catch (Exception ignored) {
                            }
                        });

                    }
                }, 0, 50);

                playView.setOnPlayListener(new TextureVideoPlayer.OnPlayListener() {
                    @Override
                    public void OnCompletionListener(MediaPlayer mp) {
                        // On completion the timer stops, the player is stopped off the main
                        // thread, and the layer is hidden with the title colour restored.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        disposeTack.execute(() -> playView.stop());
                        handler.post(() -> {
                            playLayout.setVisibility(View.GONE);
                            playTimeLayout.setVisibility(View.INVISIBLE);
                            findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#2F2F2F"));
                        });
                    }

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Size and duration are read on the executor. The seek bar max is the
                        // duration in milliseconds, while the labels show whole seconds.
                        disposeTack.execute(new Runnable() {
                            @Override
                            public void run() {
                                int videoHeight = playView.getVideoHeight();
                                int videoWidth = playView.getVideoWidth();
                                int duration = playView.getDuration();
                                final String currentTimeStr = calculateTime(playView.getCurrentPosition() / 1000);
                                mSeekBar.post(() -> mSeekBar.setMax(duration));
                                handler.post(() -> {
                                    currentTime.setText(currentTimeStr);
                                    totalTime.setText(calculateTime(duration / 1000));
                                    //根据视频的实际宽高进行设置，使开始播放时播放界面不变形
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playView.getLayoutParams();
                                    // With a 1080 px screen and a 1920 by 1080 video, the height
                                    // is 1080 * 1080 / 1920 = 607 after truncation.
                                    layoutParams.width = DensityUtil.getScreenWidth(ShareActivity.this);
                                    layoutParams.height = (int) ((float) (layoutParams.width * videoHeight) / videoWidth);
                                    layoutParams.gravity = Gravity.CENTER;
                                    playView.requestLayout();

                                });
                            }
                        });


                    }
                });
                // The output Uri is played from position 0, posted to the player's thread.
                playView.post(() -> {
                    playView.setVideoPath(outUri.toString(), 0);
                    playView.start();
                });
            }, 300);
        });
        if (activity.isDestroyed()) return;
        FeedbackHelper.setType(1);
        // A true result from showFeedback suppresses the interstitial below. The callback passes
        // the entered text on to the mail chooser.
        boolean feedBack = FeedbackHelper.showFeedback(ShareActivity.this, new FeedbackCallback() {
            @Override
            public void startFeedback(String feedbackStr) {
                toMailFeedback(ShareActivity.this, feedbackStr);
            }
        });
        if (BillingController.getInstance().isVipUser() || feedBack || isShowAd) return;

        handler.post(() -> {
            AdManager adManager = AdManager.getInstance();

            if (adManager != null) {
                adManager.showInterstitial(ShareActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });
            }
        });
    }

    /**
     * Builds a send-multiple mail intent whose single recipient depends on VIP status, with an
     * empty CC list and the app version in the subject, then opens a chooser. Any throwable is
     * printed and ignored.
     */
    private void toMailFeedback(Activity activity, String feedbackStr) {
        try {
            Intent data = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String emailReciver[] = new String[1];
            String emailCC[] = new String[0];

            if (BillingController.initInstance(VlogUApplication.context).isVipUser()) {
                emailReciver[0] = "feedback+vip@example.com";
            } else {
                emailReciver[0] = "feedback@example.com";
            }
            data.putExtra(Intent.EXTRA_EMAIL, emailReciver);
            data.putExtra(Intent.EXTRA_CC, emailCC);

            data.putExtra(Intent.EXTRA_SUBJECT, "Feedback from VlogU, Version " + getVersion());
            data.putExtra(Intent.EXTRA_TEXT, feedbackStr);

            data.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(data, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Formats whole seconds as minutes and seconds, padding values below 10 with a zero: 7 gives
     * 00:07, 75 gives 01:15, 605 gives 10:05, and 3600 gives 60:00, since hours are not split out.
     * A negative value takes the under-60 branch unpadded, so -5 gives 00:-5.
     */
    public String calculateTime(int seconds) {
        if (seconds >= 60) {
            int min = seconds / 60;
            int second = seconds % 60;
            if (min >= 0 && min < 10) {
                if (second >= 0 && second < 10) {
                    return "0" + min + ":" + "0" + second;
                } else {
                    return "0" + min + ":" + second;
                }
            } else {
                if (second >= 0 && second < 10) {
                    return min + ":" + "0" + second;
                } else {
                    return min + ":" + second;
                }
            }
        } else if (seconds < 60) {
            if (seconds >= 0 && seconds < 10) {
                return "00:" + "0" + seconds;
            } else {
                return "00:" + seconds;
            }
        } else {
            return null;
        }
    }

    public enum ShareType {
        YOUTUBE, INSTAGRAM, WHATSAPP, MORE, WEICHAT, WEIBO, YOUKU, FACEBOOKE, TWITTER
    }

    /**
     * Asks before leaving during or after an export. Confirming finishes at once when no live
     * recorder or project exists. Otherwise it shows a progress dialog and prepares stopCodingRun,
     * which finishes the screen only after the project reports RESOURCE_DESTROYED.
     */
    protected void dialogCancel() {
        final ActionDialog dialog = new ActionDialog(this);
        dialog.setSubContent(getResources().getString(R.string.vidtip_confirm_exit_title));
        dialog.setRightText(getResources().getString(R.string.cancel));
        dialog.setLeftText(getResources().getString(R.string.vidtip_confirm_exit));
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getContentView().setVisibility(View.GONE);
        dialog.getSubContentView().setVisibility(View.VISIBLE);
        dialog.show();
        dialog.setListener(new ActionDialog.ActionListener() {
            public void onClickLeft(View view) {
                dialog.dismiss();
                if (recorder == null || mProjectX == null) {
                    mProjectX = null;
                    setResult(RESULT_OK);
                    finish();
                    return;
                }

                showProcessDialog();

                // stopCodingRun registers a listener that finishes the screen 300 ms after
                // RESOURCE_DESTROYED. It then schedules destroyProjectX on the executor 500 ms
                // later, and the listener waits on that project's destroy.
                stopCodingRun = new Runnable() {
                    public void run() {
                        ProjectEditor project = mProjectX;

                        ProjectX.ProjectListener listener = new ProjectX.ProjectListener() {
                            @Override
                            public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
                                if (projectEvent == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                                    project.delProjectEventListener(this);

                                    handler.postDelayed(() -> {
                                        dismissProcessDialog();
                                        setResult(RESULT_OK);
                                        finish();
                                    }, 300);
                                }
                            }
                        };
                        project.addProjectEventListener(listener);

                        handler.postDelayed(() -> {
                            if (disposeTack != null) {
                                disposeTack.execute(() -> destroyProjectX());
                            }
                        }, 500);
                    }
                };
                // A live recording is cancelled first. Its cancel callback reaches
                // onExportFinished as a failure, which runs stopCodingRun once the recorder has
                // stopped; otherwise the teardown runs at once.
                if (recorder.isRecording()) {
                    recorder.cancel();
                } else {
                    stopCodingRun.run();
                    stopCodingRun = null;
                }

            }

            public void onClickRight(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the installed versionName, or a fixed fallback text if the package lookup fails; the
     * feedback mail subject uses it.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "无法获取到版本号";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Registration comes before any work that could post a recorder or FlaggedUri event. The
        // export itself does not start here but in the first onResume.
        EventBus.getDefault().register(this);
        getWindow().setNavigationBarColor(Color.parseColor("#201F24"));
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        intent = getIntent();

        if (intent != null) {
            codeType = intent.getIntExtra(CODING_TYPE_KEY, CODING_TYPE_EDIT_VIDEO);
        }

        disposeTack = new TaskExecutor();
        // Takes ownership of the handed-over project and clears the slot, so no other screen picks
        // it up.
        mProjectX = ShareSwap.inputProjectX;
        ShareSwap.inputProjectX = null;

        shareContent = findViewById(R.id.share_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareContent.setLayoutManager(linearLayoutManager);
        shareAdapter = new ShareAdapter();
        shareContent.setAdapter(shareAdapter);
        shareContent.addItemDecoration(new HorizontalItemDecoration(0f, 0f, this));
        TextView textView4 = findViewById(R.id.textView4);
        textView4.setTypeface(VlogUApplication.TextFont);
        play = findViewById(R.id.play);
        adLayout = findViewById(R.id.adlayout);
        ad_View = findViewById(R.id.ad_view);
        ad_View.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        llAdd = findViewById(R.id.ll_adContent);
        TextView upgradeTV = (TextView) findViewById(R.id.upgradePremium);
        upgradeTV.setTypeface(VlogUApplication.TextFont);
        playView = findViewById(R.id.playView);
        playLayout = findViewById(R.id.playLayout);
        playTimeLayout = findViewById(R.id.playTimeLayout);
        currentTime = findViewById(R.id.currentTime);
        mSeekBar = findViewById(R.id.sb_progress);
        totalTime = findViewById(R.id.totalTime);
        playBack = findViewById(R.id.playBack);
        playBtn = findViewById(R.id.playBtn);
        // Play toggling runs on the executor, and the icon change is posted back to the button's
        // thread.
        playBtn.setOnClickListener(view -> disposeTack.execute(() -> {
            if (playView.isPlaying()) {
                playView.pause();
                playBtn.post(() -> playBtn.setImageResource(R.mipmap.icon_thumbnail_play));
            } else {
                playView.play();
                playBtn.post(() -> playBtn.setImageResource(R.mipmap.icon_thumbnail_pause));
            }
        }));
        playBack.setOnClickListener(view -> {
            // Ignored when no timer exists, as before playback is set up or after completion.
            if (playLayout == null || timer == null) return;
            timer.cancel();
            timer = null;
            playLayout.setVisibility(View.INVISIBLE);
            playTimeLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#2F2F2F"));
            disposeTack.execute(() -> playView.stop());

        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The total label is rewritten on every change. While playing, only the current
                // label follows, for example 125000 ms gives 02:05. When paused, the player seeks
                // to the new position, so dragging scrubs.
                totalTime.setText(calculateTime(playView.getDuration() / 1000));
                if (!playView.isPlaying()) {
                    playView.seekTo(seekBar.getProgress());
                } else {
                    currentTime.setText(calculateTime(playView.getCurrentPosition() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback and shows the play icon. Release seeks to the chosen
                // position but leaves playback paused.
                isSeekbarChanging = true;
                playBtn.setImageResource(R.mipmap.icon_thumbnail_play);
                disposeTack.execute(() -> {
                    if (playView.isPlaying()) {
                        playView.pause();
                    }

                });
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarChanging = false;
                disposeTack.execute(() -> playView.seekTo(seekBar.getProgress()));
                currentTime.setText(calculateTime(seekBar.getProgress() / 1000));
            }
        });
        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During initialization this only warns. With a live recorder it asks through
                // dialogCancel, and otherwise it closes with RESULT_OK.
                if (initializing) {
                    Toast.makeText(ShareActivity.this, R.string.vidtip_editing_waiting_and_try_again, Toast.LENGTH_SHORT).show();
                } else if (recorder != null) {
                    dialogCancel();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        String fileProvider = SysConfig.FILE_PROVIDER;
        SysConfig.IS_RESUME_SHOW_WATERMARK = true;

        videoCover = findViewById(R.id.video_cover);
        // Opens the premium screen with a slide-from-bottom transition.
        upgradeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentPremium = new Intent(ShareActivity.this, RecommendProActivity.class);
                startActivity(intentPremium);
                overridePendingTransition(R.anim.anim_in_bottom, R.anim.anim_out_bottom);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The order matters: isDestroying comes first so recorder callbacks stop posting, then
        // unregister, timer stop, player destroy on the executor, recording cancel and project
        // release. The handler queue is cleared and the executor shut down last.
        isDestroying = true;

        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        closePlayView(true);

        MaterialRecorder recorder = ShareActivity.this.recorder;
        if (recorder != null && recorder.isRecording()) {
            try {
                ShareActivity.this.recorder.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        destroyProjectX();

        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
        if (disposeTack != null) {
            try {
                disposeTack.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Main-thread handler for the FlaggedUri posted by coding. On success it releases the project
     * on the executor, logs feature usage with the elapsed time and shows the success view. On
     * failure or cancel, a pending stopCodingRun takes over; otherwise the failure layout is shown
     * and the project released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportFinished(FlaggedUri did) {
        if (isDestroying || isFinishing() || isDestroyed()) return;
        if (did.enabled) {
            // exportStartTime is set when recording starts, so a start at 10000 ms and a finish at
            // 25500 ms logs 15500.
            long duration = System.currentTimeMillis() - exportStartTime;
            TaskExecutor disposeTack;
            if ((disposeTack = ShareActivity.this.disposeTack) != null) {
                disposeTack.execute(() -> {
                    if (isDestroying || isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The project is captured before destroyProjectX nulls the field, so the event
                    // runnable still receives it.
                    ProjectEditor project = mProjectX;
                    if (project == null) return;

                    destroyProjectX();
                    new EventRunnable(project, duration).run();
                });
            }

            showSuccessView();

            ShareActivity.this.recorder = null;

        } else {

            initializing = false;
            // A pending stopCodingRun means the user cancelled. It is taken and cleared before
            // running so it runs once, and the failure UI is skipped.
            if (stopCodingRun != null) {
                Runnable runnable = stopCodingRun;
                stopCodingRun = null;
                runnable.run();
                return;
            }

            ShareActivity.this.recorder = null;
            handler.postDelayed(() -> {
                if (isDestroying || isFinishing() || isDestroyed()) return;
                Toast.makeText(ShareActivity.this, R.string.vidtip_output_failed, Toast.LENGTH_LONG).show();
                findViewById(R.id.codingFailedLayout).setVisibility(View.VISIBLE);
            }, 100);

            if (disposeTack != null) {
                disposeTack.execute(ShareActivity.this::destroyProjectX);
            }

        }
    }

    /**
     * Set in onRecorderEvent or when an export is adopted in onResume, and read only to compute
     * the save duration.
     */
    private long exportStartTime;

    /**
     * Reports which features an exported project used. The project's tracker receives one resolver
     * per material kind, then key-value events for VIP status, the save action and whether the
     * project is a SlideProjectX. Nothing happens if the project or its tracker is null.
     */
    class EventRunnable implements Runnable {
        private final ProjectEditor projectX;
        private long saveDuration;

        public EventRunnable(ProjectEditor project, long saveDuration) {
            this.projectX = project;
            this.saveDuration = saveDuration;
        }

        @Override
        public void run() {
            if (projectX != null) {
                FeatureEventTracker consumer = projectX.getSysEvent();
                if (consumer != null) {

                    consumer.applyFeatureActions(projectX, saveDuration, new FeatureEventTracker.MaterialGetters() {

                        @Override
                        public MaterialInfoProvider getPIPJudger() {
                            return new StickerLabelResolver();
                        }

                        @Override
                        public LabelProvider getBgGetter() {
                            return new BgLabelResolver();
                        }

                        @Override
                        public DescriptionProvider getFilterGetter() {
                            return new FilterLabelResolver(VlogUApplication.context);
                        }

                        @Override
                        public DetailProvider getEffectGetter() {
                            return new EffectLabelResolver();
                        }

                        @Override
                        public TextProvider getTransGetter() {
                            return new TransitionLabelResolver();
                        }

                        @Override
                        public TitleProvider getBlendGetter() {
                            return new BlendLabelResolver();
                        }

                        @Override
                        public StyleProvider getMixerTypeGetter() {
                            return new MediaTypeResolver();
                        }

                        @Override
                        public EffectChecker getEffectJudger() {
                            return new EffectMaterialChecker();
                        }

                        @Override
                        public TagProvider getSupportGetter() {
                            return new SupportLabelResolver(VlogUApplication.context);
                        }

                        @Override
                        public StateChecker getVideoGetter() {
                            return new ReverseVideoChecker(projectX);
                        }
                    });

                    consumer.reportUsedFeatures();

                    // VIP status is logged as one of two fixed values, and the project kind by its
                    // class.
                    consumer.logKeyValueEvent("功能使用表", BillingController.getInstance().isVipUser() ? "是会员" : "不是会员");
                    consumer.logKeyValueEvent("保存", "保存");

                    if (projectX instanceof SlideProjectX) {
                        consumer.logKeyValueEvent("功能", "SlideProject");
                    } else {
                        consumer.logKeyValueEvent("功能", "NormalProject");
                    }

                }
            }
        }
    }

    /**
     * The checks run in order: a wait toast while initializing, then closing an open player,
     * confirming exit while a project is held, finishing for non-edit coding types, and otherwise
     * closing an open tag dialog before finishing. It returns false in every branch.
     */
    @Override
    protected boolean onMyBackPressedHandle() {
        if (initializing) {
            Toast.makeText(this, R.string.vidtip_editing_waiting_and_try_again, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playView != null && playLayout.getVisibility() == View.VISIBLE) {
            closePlayView(false);
        } else if (mProjectX != null) {
            dialogCancel();
        } else if (codeType != CODING_TYPE_EDIT_VIDEO) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (tagDialog != null) {
                removeTag();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        return false;
    }

    /**
     * Set by the cancel dialog while a recording is being cancelled and consumed by
     * onExportFinished; it is null otherwise.
     */
    Runnable stopCodingRun;

    @Override
    protected void onPause() {
        // Leaving the screen stops playback without destroying the player.
        super.onPause();
        isShowActivity = false;
        closePlayView(false);
    }

    /**
     * Main-thread handler for the recorder posted by the start callback. It records the output
     * location and start time, shows the banner, builds the cover on the executor, and ends
     * initializing so back works.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecorderEvent(MaterialRecorder recorder) {
        if (isDestroying || isFinishing() || isDestroyed()) return;
        //保存录制器
        ShareActivity.this.recorder = recorder;

        outUri = recorder.getOutputUri();
        outPath = recorder.getOutputPath();
        exportStartTime = System.currentTimeMillis();

        showAd();

        disposeTack.execute(ShareActivity.this::setVideoCover);

        initializing = false;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportProgress(ExportProgress progress) {
        if (isDestroying || isFinishing() || isDestroyed()) return;

        // 收到进度事件时直接抛出 NullPointerException
        throw null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowActivity = true;

        // Ad and upgrade visibility are refreshed on every resume; the export decision below runs
        // only on the first.
        if (BillingController.initInstance(VlogUApplication.context).isVipUser()) {
            llAdd.setVisibility(View.GONE);
        }

        if (!BillingController.initInstance(VlogUApplication.context).isSupportDevice()) {
            findViewById(R.id.upgradePremium).setVisibility(View.GONE);
            findViewById(R.id.upgradeLine).setVisibility(View.GONE);
        }

        if (hasStarted) {
            return;
        }
        hasStarted = true;

        // After waiting 300 ms on the executor, exactly one path is taken: start a new export,
        // adopt one published in VideoSaveSwap, show an output already recorded there, or finish
        // when none exists.
        disposeTack.execute(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (mProjectX != null) {
                runCoding();
                return;
            }

            // Both values are set only while coding is inside startRecording, so finding them
            // means that export is still in progress and this screen takes it over.
            ProjectEditor projectX = VideoSaveSwap.projectX;
            MaterialRecorder recorder = VideoSaveSwap.recorder;
            if (projectX != null && recorder != null) {
                ShareActivity.this.mProjectX = projectX;
                ShareActivity.this.recorder = recorder;
                outUri = recorder.getOutputUri();
                outPath = ShareActivity.this.recorder.getOutputPath();
                exportStartTime = System.currentTimeMillis();

                setVideoCover();
                initializing = false;
                return;
            }

            // Only an output location left by an earlier start callback is known here, so the
            // screen goes straight to its finished state.
            Uri outUri1 = VideoSaveSwap.outUri;
            if (outUri1 != null) {
                outUri = outUri1;
                outPath = VideoSaveSwap.outPath;


                handler.post(() -> {
                    showSuccessView();
                });

                initializing = false;
                return;
            }

            initializing = false;

            handler.post(() -> {
                finish();
            });

        });

    }

    @Override
    protected void setTitleLocation() {
        // Pads the title bar by the status bar height so its content sits below the status bar.
        super.setTitleLocation();
        FrameLayout title = findViewById(R.id.title_layout);
        title.setVisibility(View.VISIBLE);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        title.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * VIP users get the ad container hidden. Others get a banner in ad_View when an AdManager
     * instance exists.
     */
    public void showAd() {
        if (isDestroying || isFinishing() || isDestroyed() || activity.isDestroyed()) {
            return;
        }

        if (BillingController.getInstance().isVipUser()) {
            if (llAdd != null) {
                llAdd.setVisibility(View.GONE);
            }
            return;
        }

        if (ad_View != null) {
            AdManager adManager = AdManager.getInstance();
            if (adManager != null) {
                adManager.showBanner(ad_View, null);
            }
        }
    }

    /**
     * Returns false for VIP users or when no AdManager exists, and otherwise whatever
     * showInterstitial reports; runCoding stores the result in isShowAd.
     */
    public boolean showInterstitialAd(AdManager.AdCallback callback) {
        if (BillingController.getInstance().isVipUser()) {
            return false;
        }

        AdManager adManager = AdManager.getInstance();
        if (adManager == null) return false;
        return adManager.showInterstitial(this, callback);
    }

}
