/*
 * Shows a scrollable strip of the project's video-layer tracks with a fixed center line, so the
 * user can pick a cover from the frame under the line or from an imported image. bindProject sets
 * the time-to-pixel scale, builds the tracks and centers the start timestamp. Touch gestures
 * change xScroll, which is turned back into a timestamp and sent to the listener so playback can
 * seek. Scrolling and thumbnail refresh run on the project's dispose executor, while animation
 * frames and UI updates are posted to the view's handler. Confirming either saves a player
 * screenshot as a PNG or uses the imported path, and in both cases replaces every CoverMaterial
 * under the root material.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;
import biz.renvania.materialtracks.tracks.widgets.VideoThumbnailWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import app.decode.BitmapDecoder;
import callbacks.TaskCallback;
import config.AppConfig;
import factory.MaterialFactory;
import app.playback.ProjectEditor;
import utils.DensityUtil;
import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.VideoManageActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

public class CoverSwipeView extends FrameLayout {

    /**
     * Callbacks to the host: a size change after layout, seek requests while the strip scrolls,
     * and a start/end pair around the frame capture on confirm.
     */
    public interface CoverListener {

        void onCallSizeChange();

        void seekPlayTime(long newTime);

        void startCovering();

        void endCovering();
    }

    /**
     * 1 picks the frame under the center line and 2 uses an image chosen from the gallery; in mode
     * 2, dispatchDraw and dispatchTouchEvent skip the track strip entirely.
     */
    private int coverType = 1;

    private VideoPlayViewX videoPlayView;
    private ProjectEditor project;
    private VlogUTracksView tracksView;
    private RootMaterial rootMaterial;

    private EditActivity editActivity;
    private TaskExecutor disposeExecutor;

    private long nowTime;
    private float pxTimeScale;
    private float maxPxTimeScale;
    private long iniTimestamp;
    private int oriTrackViewHeight;
    private float halfScreenWidth;
    /**
     * Pixel offset, at the current pxTimeScale, of the time shown under the center line; pxToTime
     * and timeToPx convert between the two.
     */
    private double xScroll;
    /**
     * Vertical offset; dispatchDraw cancels its translation, so it never moves the tracks.
     */
    private double yScroll;
    private int viewWidth;
    private float maxYScroll;
    private float minYScroll;
    private float centerLineLength;
    private int viewHeight;
    /**
     * Largest xScroll, which is the root duration in pixels, set by updateDuration.
     */
    private float maxXScroll;
    /**
     * CopyOnWriteArrayList because refreshTracks iterates it on the dispose executor while the
     * main thread draws or adds tracks.
     */
    private List tracks;
    /**
     * Last VideoLayerMaterial child of the root found by bindProject; its children become the
     * tracks.
     */
    private VideoLayerMaterial coverGroup = null;
    private BaseTrack.TrackRepainter animRepeater;
    android.os.Handler handler = new android.os.Handler();
    List drawTracks = new ArrayList();
    private RectF clearRect = new RectF();
    private RectF tipRect = new RectF();
    private RectF backRect = new RectF();
    private RectF doneRect = new RectF();
    private boolean scaling;
    private boolean flinging;
    /**
     * Package-private because TrackInvalidator reads it to skip repaints during a scroll
     * animation; clearing it stops the running animateScroll loop at its next frame.
     */
    boolean animating;
    /**
     * Set when a pinch ends, so that each later finger up runs a full refreshTracks(true).
     */
    private boolean needsRefresh = false;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private PaintFlagsDrawFilter drawFilter;
    private Paint centerLinePaint;
    /**
     * Scroll animations queued by scheduleScroll while another one was running; animateScroll
     * starts at most one of them when it finishes.
     */
    private final Queue<Runnable> pendingActions = new LinkedBlockingQueue<>();
    private int trackHeight;
    private int trackPadding;
    /**
     * Top of the track strip, set in onSizeChanged; addTrack and updateTracks place every track at
     * this y.
     */
    private float trackY;

    public CoverSwipeView(EditActivity context, VlogUTracksView tracksView) {
        super(context);
        this.editActivity = context;
        this.tracksView = tracksView;
        initView();
    }

    /**
     * Converts the scroll offset to a timestamp and asks the listener to seek; nothing happens
     * until a project with a root material is bound.
     */
    private void syncPlayTime(double xScroll) {
        if (project != null) {
            if (project.getRootMaterial() == null) {
                return;
            }
        } else {
            return;
        }
        setNowTime(pxToTime(xScroll));
        if (this.listener != null) {
            this.listener.seekPlayTime(this.nowTime);
        }
    }

    /**
     * The two animators are never started: each posted frame sets their play time from the wall
     * clock and scrolls by the change since the previous frame. endX 300 over 300 ms therefore
     * moves the strip 300 px in total, most of it early because of the decelerate curve. A
     * negative duration becomes 300 ms.
     */
    private void animateScroll(final double endX, final double endY, long duration) {
        animating = true;
        final long startTime = System.currentTimeMillis();
        final ValueAnimator animX = ValueAnimator.ofFloat(0, (float) endX);
        final ValueAnimator animY = ValueAnimator.ofFloat(0, (float) endY);
        if (duration < 0) duration = 300;
        animX.setInterpolator(new DecelerateInterpolator());
        animY.setInterpolator(new DecelerateInterpolator());
        animX.setDuration(duration);
        animY.setDuration(duration);

        final long finalDuration = duration;
        postRunnable(new Runnable() {
            float animXValue = 0;
            float animYValue = 0;

            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                long deltaTime = Math.min(finalDuration, curTime - startTime);
                animX.setCurrentPlayTime(deltaTime);
                animY.setCurrentPlayTime(deltaTime);
                float writeAnimXValue = (float) animX.getAnimatedValue();
                float writeAnimYValue = (float) animY.getAnimatedValue();
                scrollBy(writeAnimXValue - animXValue, writeAnimYValue - animYValue);
                // Seeking happens only for horizontal animations, and it stops once a touch or a
                // new scheduleScroll clears animating.
                if (animating && endX != 0) syncPlayTime(xScroll);
                animXValue = writeAnimXValue;
                animYValue = writeAnimYValue;

                // Reposting continues until the duration has passed or animating is cleared; then
                // the scroll is pulled back inside bounds and one queued animation, if any,
                // starts.
                if (animating && deltaTime < finalDuration) {
                    postRunnable(this);
                } else {
                    animating = false;
                    settleScroll();
                    if (!pendingActions.isEmpty()) {
                        pendingActions.poll().run();
                    }

                }
            }
        });

    }

    /**
     * The local names are swapped: scrollY holds the x correction and scrollX the y correction.
     * For example, xScroll -40 gives a correction of 40, which is over 5 px, so it animates back
     * over 200 ms; an overshoot of 3 px is snapped in place.
     */
    private void settleScroll() {
        //当滚动超出界限时，返回界限内
        double scrollY = 0;
        if (this.xScroll < 0) {
            scrollY = -this.xScroll;
        } else if (this.xScroll > maxXScroll) {
            scrollY = maxXScroll - this.xScroll;
        }

        double scrollX = 0;
        if (this.yScroll < minYScroll) {
            scrollX = minYScroll - this.yScroll;
        } else if (this.yScroll > maxYScroll) {
            scrollX = maxYScroll - this.yScroll;
        }

        double absY = Math.abs(scrollY);
        double absX = Math.abs(scrollX);
        if (absY > 5 || absX > 5) {//归位要大于5像素
            this.scheduleScroll(scrollY, scrollX, 200);
        } else {
            this.xScroll += scrollY;
            this.yScroll += scrollX;
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {//用于手势触发一些处理逻辑，包括双击、长按、抬起、触摸、按下时和抬起后的处理逻辑，滚动时的逻辑，快速滑动
        /**
         * These defaults are replaced in onFling by density-based thresholds before they are used.
         */
        float minFlingVelocity = 800;
        float maxFlingVelocity = 3500;
        boolean scrollStarted = false;
        boolean horizontalScroll = true;


        public GestureListener() {
        }


        @Override
        public boolean onDown(MotionEvent e) {
            // Resets the direction lock so each gesture decides its direction again on its first
            // scroll event.
            scrollStarted = false;
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!scrollStarted) {
                // The flag is true when the first step moves more vertically than horizontally;
                // only gestures locked the other way scroll the strip, and only along x.
                horizontalScroll = Math.abs(distanceX) < Math.abs(distanceY);
                scrollStarted = true;
            }
            if (!horizontalScroll) {
                scrollByGesture(distanceX, 0);
            }
            invalidate();
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only after a scroll has started; below minFlingVelocity it is ignored
            // and the finger up settles the scroll instead.
            if (!scrollStarted) return false;
            if (e1 == null || e2 == null) return false;
            //fling起的作用是使视频轴的内容不像scroll那样滑到手离开界面。而是能够滑出磨一段距离
            if (!horizontalScroll) {

                //根据屏幕密度设置fling的速度阈值
                minFlingVelocity = DensityUtil.dip2pxF(getContext(), 291);
                maxFlingVelocity = DensityUtil.dip2pxF(getContext(), 1273);
                if (Math.abs(velocityX) < minFlingVelocity) {
                    return false;
                }
                // By default the fling travels the drag distance again over 300 ms.
                double delta = e1.getX() - e2.getX();

                long time = 300;
                // Example: velocityX -5000 px/s above maxFlingVelocity with a drag over 20 dp
                // gives delta 2000 px over 1000 ms.
                if (Math.abs(delta) > DensityUtil.dip2px(getContext(), 20) && Math.abs(velocityX) > maxFlingVelocity) {//当速度大于指定速度常量时，增大fling的距离
                    delta = velocityX * -0.4;
                    time = (long) (Math.abs(velocityX) * 0.2);
                }

                double endX = (xScroll + delta);
                float offset = DensityUtil.dip2px(getContext(), 20);//缓冲空间；当滑动距离进入边界，用以给一定的缓冲空间
                // A target past either edge is cut to 20 dp beyond it, and time shrinks in
                // proportion: xScroll 100, offset 60 px and delta -600 give scrollOver -160 and
                // time 300 / 3.75 = 80 ms. settleScroll then springs back afterwards.
                if (endX < 0) {
                    double scrollOver = -(xScroll + offset);
                    time = (long) (time / (delta / scrollOver));
                    delta = scrollOver;
                }
                if (endX > maxXScroll) {
                    double scrollOver = maxXScroll + offset - xScroll;
                    time = (long) (time / (delta / scrollOver));
                    delta = scrollOver;
                }

                scheduleScroll(delta, 0, Math.abs(time));
            }
            // Also set for vertically locked gestures, which keeps dispatchTouchEvent from
            // settling on this finger up.
            flinging = true;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Matches are collected first and deleted afterwards, so removal never shifts indexes during
     * the scan. Notifications are paused around the change, and the result tells whether any
     * CoverMaterial was present.
     */
    private boolean removeCoverMaterials() {
        project.pauseNotifications();
        List<BaseMaterial2> removeList = new ArrayList<>();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 material = rootMaterial.getChild(i);
            if (material instanceof CoverMaterial) {
                removeList.add(material);
            }
        }
        for (BaseMaterial2 m : removeList) {
            rootMaterial.delChild(m);
        }
        project.resumeNotifications();
        return removeList.size() > 0;
    }

    private View frameCoverButton;
    private View imageCoverButton;
    private View backButton;
    private View galleryButton;
    private View doneButton;
    private View clearButton;
    private View tipView;
    private ImageView coverImageView;

    /**
     * Inflates the layout and wires the buttons, then creates the paints, detectors and track
     * list; it runs in the constructor before bindProject, which relies on clearButton and
     * coverImageView.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cover_swipe, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View controlsMenu = findViewById(R.id.tracks_controls_menu);
        // Consumes clicks so they do not reach views beneath the menu.
        controlsMenu.setOnClickListener(v -> {
            //拦截点击，不做任何处理
        });

        //设置字体
        TextView tv = findViewById(R.id.tv_cover_title);
        tv.setText(getResources().getString(R.string.txt_select_cover));
        tv.setTypeface(VlogUApplication.TextFont);

        tv = findViewById(R.id.tv_cover_frame_label);
        tv.setTypeface(VlogUApplication.TextFont);
        tv = findViewById(R.id.tv_cover_image_label);
        tv.setTypeface(VlogUApplication.TextFont);

        backButton = findViewById(com.fentalix.onlinemusic.R.id.btn_back);
        imageCoverButton = findViewById(R.id.btn_cover_image);
        frameCoverButton = findViewById(R.id.btn_cover_frame);
        galleryButton = findViewById(R.id.btn_gallery);
        tipView = findViewById(R.id.btn_cover_tip);
        doneButton = findViewById(com.fentalix.onlinemusic.R.id.btn_done);
        clearButton = findViewById(R.id.btn_clear);
        coverImageView = findViewById(R.id.iv_cover_image);

        frameCoverButton.setOnClickListener(v -> setCoverType(1));
        imageCoverButton.setOnClickListener(v -> setCoverType(2));
        doneButton.setOnClickListener(v -> {
            // Dropping the frame option's listener stops the mode from being switched while the
            // confirm is in progress.
            frameCoverButton.setOnClickListener(null);//先把frameCover的点击事件置空
            // Frame mode closes only after captureCover has added the material; image mode adds
            // the chosen path, if there is one, and closes at once.
            if (coverType == 1) {
                if (listener != null) {
                    listener.startCovering();
                }
                captureCover(() -> {
                    if (listener != null) {
                        listener.endCovering();
                    }
                    backButton.performClick();
                });
            } else if (coverType == 2) {
                if (coverPath != null) {
                    addCoverMaterial(null, coverPath);
                }
                backButton.performClick();
            }
        });

        galleryButton.setOnClickListener(v -> {
            try {
                // The static flag keeps the gallery from opening twice; playback is paused first,
                // and the result returns to the activity under the same code as the extra.
                if (VideoManageActivity.isRuingVideoManageActivity) {//说明已经启动了
                    return;
                }
                editActivity.pause();
                Intent intent = new Intent(editActivity, VideoManageActivity.class);
                intent.putExtra("gallery_type_key", 25);
                editActivity.startActivityForResult(intent, 25);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        clearButton.setOnClickListener(v -> {
            // If covers were removed, listeners are notified and the panel closes; otherwise only
            // the pending imported image is dropped and the preview shows the bitmap passed to
            // bindProject again.
            if (removeCoverMaterials()) {
                project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                if (tracksView != null) {
                    tracksView.getDisposeExecutor().execute(() -> tracksView.updateCover());
                }
                backButton.performClick();
            } else {
                coverPath = null;
                coverImageView.setImageBitmap(coverBitmap);
            }
        });

        tracks = new CopyOnWriteArrayList<>();
        // The same dimension sizes the square thumbnail in setCoverImage.
        trackHeight = (int) getResources().getDimension(R.dimen.tracks_height_main);
        trackPadding = DensityUtil.dip2px(getContext(), 4);
        // Shared by every track created in createTrack.
        animRepeater = new TrackInvalidator(this);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        centerLinePaint = new Paint();
        centerLinePaint.setStyle(Paint.Style.FILL);
        centerLinePaint.setStrokeWidth(getResources().getDimension(com.fentalix.onlinemusic.R.dimen.track_cent_line_width));
        centerLinePaint.setColor(Color.parseColor("#ffffff"));
        centerLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // Used by dispatchDraw so that xScroll lands at the screen center.
        halfScreenWidth = DensityUtil.getScreenWidth(getContext()) / 2.0f;
        centerLineLength = DensityUtil.dip2px(getContext(), 67);

        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        lastTouchPoint = new PointF();
    }

    /**
     * The screenshot PNG is written on disposeExecutor under the app folder in Downloads on API 30
     * and above, and under the external storage root otherwise; the bitmap is recycled after
     * writing. On success the file URI becomes the cover, and on failure the callback still runs
     * on the handler. A null screenshot returns without the callback, so endCovering is not
     * called.
     */
    private void captureCover(TaskCallback callback) {
        if (videoPlayView != null) {
            videoPlayView.getMaterialPlayView().takeScreenshot(bitmap -> {
                if (bitmap == null) {
                    return;
                }
                if (disposeExecutor != null) {
                    disposeExecutor.execute(() -> {
                        String path = AppConfig.appName;
                        String fullPath;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            fullPath = downloadDir.getAbsolutePath() + "/" + path + "/.covers";
                        } else {
                            fullPath = Environment.getExternalStorageDirectory().getPath() + "/" + path + "/.covers";
                        }
                        File dir = new File(fullPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The millisecond timestamp in the file name gives each capture its own
                        // file.
                        String fileName = "cover_shot_" + System.currentTimeMillis() + ".png";
                        String pathName = fullPath + "/" + fileName;
                        boolean saved = false;
                        try (FileOutputStream fos = new FileOutputStream(pathName)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            saved = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bitmap.recycle();
                        if (saved) {
                            addCoverMaterial(callback, "file://" + pathName);
                        } else {
                            handler.post(() -> callback.onFinish());
                        }
                    });
                }

            });
        }
    }

    /**
     * Existing covers are removed at once, but the new one is added in a second post after the
     * callback, so work that the callback posts runs before the add. The callback may be null, as
     * in image mode.
     */
    private void addCoverMaterial(TaskCallback callback, String pathName) {
        removeCoverMaterials();
        CoverMaterial coverMaterial = MaterialFactory.createCoverMaterial(MaterialFactory.createMediaPath(pathName));
        handler.post(() -> {
            if (callback != null) {
                callback.onFinish();
            }
            handler.post(() -> {
                project.getRootMaterial().addChild(coverMaterial);
                if (tracksView != null) {
                    tracksView.getDisposeExecutor().execute(() -> tracksView.updateCover());
                }
            });
        });
    }

    /**
     * Restyles the two option rows. Mode 1 also forgets any imported path so that done captures a
     * frame; any other value only sets coverType.
     */
    private void setCoverType(int type) {
        coverType = type;
        if (type == 2) {
            ((ImageView) findViewById(R.id.iv_cover_frame_checked)).setImageResource(R.drawable.icon_text_select);
            ((ImageView) findViewById(R.id.iv_cover_image_checked)).setImageResource(R.drawable.icon_add_cover);
            ((TextView) findViewById(R.id.tv_cover_frame_label)).setTextColor(Color.parseColor("#C6C6C6"));
            ((TextView) findViewById(R.id.tv_cover_image_label)).setTextColor(Color.parseColor("#0091FF"));
            galleryButton.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_cover_title)).setText(R.string.txt_add_cover);
        } else if (type == 1) {
            ((ImageView) findViewById(R.id.iv_cover_frame_checked)).setImageResource(R.drawable.icon_text_selected);
            ((ImageView) findViewById(R.id.iv_cover_image_checked)).setImageResource(R.drawable.icon_cover_selected);
            ((TextView) findViewById(R.id.tv_cover_frame_label)).setTextColor(Color.parseColor("#0091FF"));
            ((TextView) findViewById(R.id.tv_cover_image_label)).setTextColor(Color.parseColor("#C6C6C6"));
            galleryButton.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tv_cover_title)).setText(R.string.txt_select_cover);
            coverPath = null;
        }
    }

    private void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }


    /**
     * The track stays at alpha 0 while it is positioned, then it is shown; its x is the part's
     * start time in pixels, and maxXScroll is recomputed.
     */
    protected void addTrack(BaseMaterial2 part) {
        MainTrack track = createTrack(part);
        if (track == null) {
            return;
        }
        tracks.add(track);
        track.setAlpha(0);
        float trackX = (float) timeToPx(track.getPart().getStartTime());
        float trackY = this.trackY;
        track.postLocationData(trackX, trackY, trackX, trackY);
        updateDuration();
        track.setAlpha(255);
    }

    /**
     * The checks run in order and a later match replaces an earlier one, so a SlideMaterial
     * always gets VideoTrack2. Other material types give null, which addTrack skips.
     */
    protected MainTrack createTrack(BaseMaterial2 part) {
        BaseMaterial2 main = part.getMainMaterial();
        MainTrack track = null;
        if (main instanceof TextureMaterial) {
            track = new VideoTrack() {
                @Override
                protected VideoThumbnailWidget createThumbnailWidget() {
                    if (project instanceof SlideProjectX) {//幻灯片工程使用图标缩略图控件
                        return new IconTileWidget(this);
                    }
                    return new VideoThumbnailWidget(this);
                }
            };
            if (project instanceof SlideProjectX) {
                ((VideoTrack) track).setShowIcon(true);
            }
        }
        if (main instanceof LayoutMaterial) {
            track = new LayoutTrack();
        }
        if ((part.getMainMaterial() instanceof SlideMaterial)) {
            track = new VideoTrack2();
        }

        if (track == null) return null;
        // Zero paddings and rounding make a track's drawn width match its duration at pxTimeScale.
        track.setPxTimeScale(pxTimeScale);
        track.setTrackHeight(trackHeight);
        track.setMaskColor(Color.TRANSPARENT);
        track.setPart(part);
        track.setRound(DensityUtil.dip2px(getContext(), 0));
        track.setLeftDefaultPadding(0);
        track.setLeftPadding(0);
        track.setRightDefaultPadding(0);
        track.setRightPadding(0);
        track.setAnimRepeater(animRepeater);
        track.update();

        track.setCheckSelectListener(() -> {
        });

        track.setThumbMoveListener(new BaseTrack.ThumbListener() {
            @Override
            public void onLeftThumb(float offset) {

            }

            @Override
            public void onRightThumb(float offset) {

            }

            @Override
            public void onStopLeftThumb() {

            }

            @Override
            public void onStopRightThumb() {

            }
        });
        return track;
    }

    /**
     * The line is centered horizontally on the canvas and raised by trackPadding, like trackY, so
     * it stays centered on the track strip.
     */
    protected void drawCenterLine(Canvas canvas) {
        int width = canvas.getWidth();
        int centerX = width / 2;
        float centerYFrom = getHeight() / 2.0f - centerLineLength / 2 - trackPadding;
        float centerYTo = getHeight() / 2.0f + centerLineLength / 2 - trackPadding;
        canvas.drawLine(centerX, centerYFrom, centerX, centerYTo, centerLinePaint);
    }

    /**
     * Returns early without a project or without a VideoLayerMaterial child of the root; the last
     * matching child of each type wins. It then sets the scale, scrolls so the timestamp sits
     * under the center line, builds one track per layer child and picks the mode from the existing
     * cover.
     */
    public void bindProject(ProjectEditor project, long timestamp, VideoPlayViewX videoPlayView, Bitmap coverBitmap) {
        if (project == null) {
            return;
        }
        this.project = project;
        this.videoPlayView = videoPlayView;
        disposeExecutor = this.project.getDisposeTack();
        iniTimestamp = timestamp;
        this.coverBitmap = coverBitmap;
        rootMaterial = this.project.getRootMaterial();
        CoverMaterial coverMaterial = null;
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 material = rootMaterial.getChild(i);
            if (material instanceof VideoLayerMaterial) {
                coverGroup = (VideoLayerMaterial) material;
            }
            if (material instanceof CoverMaterial) {
                coverMaterial = (CoverMaterial) material;
            }
        }
        if (coverGroup == null) {
            return;
        }
        maxPxTimeScale = DensityUtil.dip2px(getContext(), 120);
        if (coverMaterial != null) {
            clearButton.post(() -> clearButton.setVisibility(View.VISIBLE));
        }
        //初始化时间到像素比例
        double pxTimeScale = DensityUtil.dip2px(getContext(), 30);
        // The scale makes the first child fill 60% of the screen width: 10000 ms on a 1080 px
        // screen gives 648 / 10 = 64.8 px per second, capped at 120 dp.
        BaseMaterial2 first = coverGroup.getChild(0);
        if (first != null) {
            double durationS = (first.getDuration()) / 1000.0;
            float width = DensityUtil.getScreenWidth(getContext());
            float maxDurationS = width * 0.6f;
            pxTimeScale = maxDurationS / durationS;
        }
        this.pxTimeScale = (float) pxTimeScale;
        if (this.pxTimeScale > maxPxTimeScale) {
            this.pxTimeScale = maxPxTimeScale;
        }
        setNowTime(timestamp);
        // At that scale, timestamp 4000 ms gives an xScroll of 259.2 px.
        this.scrollBy(timeToPx(timestamp) - this.xScroll, 0); // 将封面点开始为中心点,0-duration为边界
        for (int i = 0; i < coverGroup.getChildSize(); i++) {
            addTrack(coverGroup.getChild(i));
        }
        refreshTracks(true);
        CoverMaterial finalCoverMaterial = coverMaterial;
        post(() -> {
            if (finalCoverMaterial != null && finalCoverMaterial.getMediaPart() != null) {
                String pathName = finalCoverMaterial.getMediaPart().getMediaPath().getPath();
                // A cover whose path contains cover_import_ is treated as an imported image.
                if (pathName.contains("cover_import_")) {
                    setCoverType(2);
                } else {
                    setCoverType(1);
                }
            } else {
                setCoverType(1);
            }
        });
        // Posted because bindProject may run before the views are laid out.
        coverImageView.post(() -> coverImageView.setImageBitmap(this.coverBitmap));
        post(this::invalidate);
    }

    /**
     * Synchronized because it runs both on the dispose executor and on the handler; every call
     * queues a full refreshTracks on the executor.
     */
    protected synchronized void scrollBy(double offsetX, double offsetY){
        setXScroll(xScroll + offsetX);
        setYScroll(yScroll + offsetY);
        if (disposeExecutor != null) {
            disposeExecutor.execute(() -> refreshTracks(true));
        }
    }

    /**
     * Inverse of timeToPx: 259.2 px at 64.8 px/s is 4000 ms.
     */
    protected long pxToTime(double px) {
        return (long) (px / pxTimeScale * 1000);
    }

    /**
     * A scale above the maximum is rejected and the old one kept. xScroll is recomputed from
     * nowTime so the same time stays under the line, e.g. 64.8 × 1.5 = 97.2 puts 4000 ms at 388.8
     * px. Thumbnails use rough lookup until the pinch ends.
     */
    public void zoom(float scaleFactor) {
        float cachedTimePxScale = pxTimeScale;
        pxTimeScale *= scaleFactor;
        if (pxTimeScale > maxPxTimeScale) {
            pxTimeScale = cachedTimePxScale;
        }
        setXScroll(timeToPx(nowTime));
        updateTracks();
        refreshTracks(false);
        invalidate();
    }

    /**
     * Runs the step on the handler thread and then repaints; animation frames and track repaint
     * work go through here.
     */
    public void postRunnable(Runnable runnable) {
        handler.post(() -> {
            runnable.run();
            invalidate();
        });
    }

    /**
     * Does nothing until bindProject sets the executor; the scroll and the seek run together on
     * that executor.
     */
    public void scrollByGesture(double x, double y) {
        if (project != null) {
            if (disposeExecutor != null) {
                disposeExecutor.execute(() -> {
                    scrollBy(x, y);
                    if (x != 0) syncPlayTime(xScroll);
                });
            }
        }
    }

    /**
     * An animation in progress is stopped and the new one is queued to start when that loop ends;
     * otherwise it starts now. endX and endY are offsets, not positions.
     */
    protected void scheduleScroll(final double endX, final double endY, long time) {
        if (animating) {
            animating = false;
            pendingActions.add(() -> CoverSwipeView.this.animateScroll(endX, endY, time));
        } else {
            animateScroll(endX, endY, time);
        }
    }

    /**
     * Milliseconds to pixels: 4000 ms at 64.8 px/s is 259.2 px.
     */
    public double timeToPx(double time) {
        return time / 1000f * pxTimeScale;
    }

    /**
     * Refreshes maxXScroll, pulls xScroll back if it now exceeds it, and lays out a copy of the
     * list again at the current scale.
     */
    protected void updateTracks() {
        updateDuration();
        float y = trackY;
        if (xScroll > maxXScroll) {
            setXScroll(maxXScroll);
        }
        List<BaseTrack> tracks = new ArrayList<>(this.tracks);
        for (BaseTrack _track : tracks) {
            MainTrack mainTrack = (MainTrack) _track;
            if (mainTrack == null) {
                continue;
            }
            ((MainTrack) mainTrack).setPxTimeScale(pxTimeScale);
            ((MainTrack) mainTrack).setTrackHeight(trackHeight);
            ((MainTrack) mainTrack).update();
            float trackX = (float) timeToPx(mainTrack.getPart().getStartTime());
            mainTrack.postLocationData(trackX, y, trackX, y);
        }
    }

    /**
     * Stores the path for done, decodes the image at track height and center-crops the largest
     * square: a 1920×1080 image uses the source rect 420,0 to 1500,1080. The decoded bitmap is
     * recycled once drawn, and the preview and clear button update on the handler. A failed decode
     * leaves the preview unchanged but keeps coverPath set.
     */
    public void setCoverImage(String coverPath) {
        this.coverPath = coverPath;
        Uri uri = Uri.parse(coverPath);
        int size = (int) getResources().getDimension(R.dimen.tracks_height_main);
        Bitmap bitmap = BitmapDecoder.decode(getContext(), uri, size);
        if (bitmap != null) {
            //居中裁剪成正方形缩略图
            Bitmap thumb = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumb);
            Rect srcRect = new Rect();
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Gravity.apply(Gravity.CENTER, min, min, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), srcRect);
            canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, size, size), null);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            handler.post(() -> {
                clearButton.setVisibility(View.VISIBLE);
                coverImageView.setImageBitmap(thumb);
            });
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            // A pinch zooms only when the fingers are more than 150 dp apart horizontally; scaling
            // stays true until the next finger down, so scrolls are ignored for the rest of the
            // gesture.
            boolean valid = detector.getCurrentSpanX() > DensityUtil.dip2px(getContext(), 150);//两指水平间距足够大时才缩放
            if (valid) {
                zoom(detector.getScaleFactor());
            }
            return valid;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {//缩放结束后调用
            super.onScaleEnd(detector);
            needsRefresh = true;
        }
    }

    private PointF lastTouchPoint;
    private String coverPath;
    private Bitmap coverBitmap;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.coverType == 2) {
            return;
        }
        clearRect.set(
                clearButton.getX(),
                clearButton.getY(),
                clearButton.getX() + clearButton.getWidth(),
                clearButton.getY() + clearButton.getHeight()
        );
        tipRect.set(
                tipView.getX(),
                tipView.getY(),
                tipView.getX() + tipView.getWidth(),
                tipView.getY() + tipView.getHeight()
        );
        backRect.set(
                backButton.getX(),
                backButton.getY(),
                backButton.getX() + backButton.getWidth(),
                backButton.getY() + backButton.getHeight()
        );
        doneRect.set(
                doneButton.getX(),
                doneButton.getY(),
                doneButton.getX() + doneButton.getWidth(),
                doneButton.getY() + doneButton.getHeight()
        );
        canvas.setDrawFilter(drawFilter);
        // Tracks are drawn shifted so that xScroll sits at halfScreenWidth; the second translate
        // cancels the y shift.
        float translateX = -(float) xScroll + halfScreenWidth;
        float translateY = -(float) yScroll;
        canvas.translate(translateX, translateY);
        canvas.translate(0, -translateY);//在y轴上，轨道不进行位移
        // Drawing uses a snapshot of the list, so tracks added during the loop wait for the next
        // frame.
        drawTracks.clear();
        drawTracks.addAll(tracks);
        for (Object _track : drawTracks) {
            BaseTrack track = (BaseTrack) _track;
            track.draw(canvas);
        }
        // The x shift is undone so the center line stays fixed on screen.
        canvas.translate(-translateX, 0);
        drawCenterLine(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.coverType == 2) {
            return super.dispatchTouchEvent(event);
        }
        if (backRect.contains((int) event.getX(), (int) event.getY()) ||
                clearRect.contains((int) event.getX(), (int) event.getY()) ||
                tipRect.contains((int) event.getX(), (int) event.getY()) ||
                doneRect.contains((int) event.getX(), (int) event.getY())
        ) {
            super.dispatchTouchEvent(event);
        }
        // A new touch stops any running scroll animation and clears the gesture state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaling = false;
            animating = false;
            flinging = false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaling) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchPoint.set(event.getX(), event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastTouchPoint.set(event.getX(), event.getY());
        }
        // A finger up with no fling or animation snaps the scroll back into bounds; once a pinch
        // has happened, the tracks also get a full refresh.
        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (!flinging && !animating) {
                settleScroll();
            }
            if (needsRefresh && disposeExecutor != null) {//缩放手势后，刷新轨道
                disposeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshTracks(true);
                    }
                });
            }
            invalidate();
        }
        return true;
    }

    /**
     * maxXScroll keeps its last value until a root material is bound.
     */
    protected void updateDuration() {
        if (rootMaterial != null) {
            maxXScroll = (float) timeToPx(rootMaterial.getDuration());
        }

    }

    /**
     * true gives a full refresh: visible ranges are set, thumbnails are loaded precisely, and the
     * icon entries of visible tracks go to the shared pool's retainIcons. false only sets the
     * ranges and switches thumbnail widgets to rough lookup, as during a pinch. A null entry ends
     * the method early.
     */
    public void refreshTracks(boolean type) {
        // Example: xScroll 259.2, halfScreenWidth 540 and viewWidth 1080 give a range of -280.8 to
        // 799.2 px.
        double start = xScroll - halfScreenWidth;
        double end = start + viewWidth;
        for (Object _track : tracks) {
            MainTrack track = (MainTrack) _track;
            if (track == null) {
                return;
            }
            track.setVisibleRange((float) start, (float) end);
        }

        if (type) {
            List<VideoIconPool2.IconEntry> retainList = new ArrayList<>();
            for (Object _track : tracks) {
                BaseTrack track = (BaseTrack) _track;
                if (track == null) {
                    return;
                }
                if (!track.isVisible()) {
                    continue;
                }
                List<TrackWidget> widgets = track.getWidgets();
                for (TrackWidget widget : widgets) {
                    if (widget instanceof VideoThumbnailWidget) {
                        VideoThumbnailWidget thumbnailTrackWidget = (VideoThumbnailWidget) widget;
                        thumbnailTrackWidget.setRoughFind(false);
                        List<VideoIconPool2.IconEntry> bitmapList = thumbnailTrackWidget.updateVideoIcons();
                        if (bitmapList != null && bitmapList.size() > 0) {
                            retainList.addAll(bitmapList);
                        }
                    }
                    if (widget instanceof VideoThumbWidget) {
                        VideoThumbWidget thumbWidget = (VideoThumbWidget) widget;
                        for (VideoThumbWidget.ThumbInfo info : thumbWidget.getThumbInfos()) {
                            List<VideoIconPool2.IconEntry> list = info.loadThumbs();
                            if (list != null) {
                                retainList.addAll(list);
                            }
                        }
                    }
                    if (widget instanceof CollageTrackWidget) {
                        CollageTrackWidget collageTrackWidget = (CollageTrackWidget) widget;
                        List<CollageTrackWidget.ClipInfo> clipInfos = collageTrackWidget.getClips();
                        for (CollageTrackWidget.ClipInfo clipInfo : clipInfos) {
                            List<VideoIconPool2.IconEntry> thumbBitmaps = clipInfo.getThumbnails();
                            if (thumbBitmaps != null) {
                                retainList.addAll(thumbBitmaps);
                            }
                        }
                    }
                }
            }
            VideoIconPool2 iconPool2 = VideoIconPool2.getInstance();
            if (iconPool2 != null) {
                iconPool2.retainIcons(retainList);
            }
        } else {
            for (Object _track : tracks) {
                BaseTrack track = (BaseTrack) _track;
                if (track == null) {
                    return;
                }
                List<TrackWidget> widgets = track.getWidgets();
                for (TrackWidget widget : widgets) {
                    if (widget instanceof VideoThumbnailWidget) {
                        VideoThumbnailWidget thumbnailTrackWidget = (VideoThumbnailWidget) widget;
                        thumbnailTrackWidget.setRoughFind(true);
                    }
                }
            }
        }

    }

    public long getIniTimestamp() {
        return iniTimestamp;
    }


    public int getOriTrackViewHeight() {
        return oriTrackViewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Centers a track vertically, raised by trackPadding: height 300, trackHeight 120 and
        // padding 12 give 78. The listener is told in a post after the size change.
        trackY = (viewHeight - trackHeight) / 2f - trackPadding;
        handler.post(() -> {
            if (listener != null) {
                listener.onCallSizeChange();
            }
        });
    }

    private CoverListener listener;

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void setOriTrackViewHeight(int oriTrackViewHeight) {
        this.oriTrackViewHeight = oriTrackViewHeight;
    }

    protected void setXScroll(double xScroll) {
        this.xScroll = xScroll;
    }

    protected void setYScroll(double yScroll) {
        this.yScroll = yScroll;
    }

}
