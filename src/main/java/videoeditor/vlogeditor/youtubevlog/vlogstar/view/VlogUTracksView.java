/*
 * Shows a video project as an editable timeline of tracks and turns touch gestures into edits on
 * the project's material tree. Material change listeners build one track holder per material: main
 * clips go into mainTracks, overlay items into mixStreamers and audio items into audioStreamers,
 * and TrackManager row controllers lay out the overlay and audio rows. Each frame, onDraw hands
 * those lists, the transition buttons, ruler and buttons to a TrackDrawStrategy that does the
 * drawing. Taps, scrolls, flings, long presses and pinches change selection, scroll, zoom, trims
 * or drags. Dropping a dragged or trimmed item rewrites the materials and fires MATERIAL_CHANGE.
 * Slow work runs on disposeExecutor, and animations are runnables that reschedule themselves
 * through runInMainAndRepaint until their duration has passed.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import app.filter.align.AlignParams;
import app.filter.align.ProgressListener;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MaterialChangeTracker;
import biz.renvania.materialtracks.MaterialTracksView;
import biz.renvania.materialtracks.MoveArrowDrawer;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;
import biz.renvania.materialtracks.tracks.widgets.VideoThumbnailWidget;

import com.fentalix.onlinemusic.R;

import app.decor.MaskDecor;

import app.effect2.AdjustMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimePart;

import app.playback.ProjectEditor;

import app.editor.track.TrackType;

import track.layout.ForwardLayout;
import track.layout.TrackIndicatorGroup;
import track.layout.TrackManager;

import utils.DensityUtil;
import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyAdjustFilterMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyMaterialTrackLayer;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.AddMusicTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.AudioTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CollageTrackWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.IconTileWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.IconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.LayoutTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.PIPTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.StickerTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.StreamerTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.SupportTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TextIconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TextTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TimeRuler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TipIconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TipsTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TrackMuteButton;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VideoThumbWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VideoTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VideoTrack2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.WrappedTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.trackstrategy.SlideDrawStrategy;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.trackstrategy.TrackDrawStrategy;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.CenterLine;

/**
 * Keeps one of three track modes (ALL, MIX, AUDIO) and a single selected track. All mutable track
 * lists are shared between the main thread and disposeExecutor tasks, so most loops first copy the
 * list they walk. iniTracks must run with a ProjectEditor before the track methods are used,
 * because projectX, layerMaterial and trackStrategy are only set there.
 */
public class VlogUTracksView extends MaterialTracksView {

    /**
     * Counter for automatic adjust-track titles, reset to 0 in iniTracks. An unnamed adjust
     * material takes the next number, and a named one sets the counter from its suffix. Example: a
     * material named "Adjust3" sets NUM to 3, so the next unnamed one is titled "Adjust4".
     */
    private static int NUM;

    /**
     * Main clip being dragged to a new position. It is non-null from startMoveVideoTrack until
     * finishMoveVideoTrack, and during that time the clip is out of mainTracks and out of its
     * parent material. Scaling, cover updates and row cleanup check this field and skip their work
     * while a drag is active.
     */
    private MainTrack moveMainTrackPart;

    /**
     * Edge auto-scroll thread for a main-clip drag. moveSwapTrack starts it when the finger enters
     * the 40dp edge zone. Leaving the zone or lifting the finger stops it by clearing runFlag and
     * dropping the reference.
     */
    private SwapMoveThread autoMoveThread;

    /**
     * Index in mainTracks where the dragged clip will be put back, from 0 to mainTracks.size().
     * startMoveVideoTrack sets it to the clip's old index, testInsertPos updates it while
     * dragging, and finishMoveVideoTrack ignores a drop outside that range.
     */
    private int insertPos;
    /**
     * Auto-scroll thread for a trim handle held near the screen edge; non-null means it is
     * running. stopPostThumbThread is the only place shown that clears it, and mixCoordsBack
     * offers no snap targets while it runs.
     */
    protected StreamerThumbMove thumbMoveThread;

    TrackMuteButton muteButton;
    AddMusicTrack addMusicTrack;

    /**
     * Last touch position in view coordinates. It is updated on ACTION_DOWN and after every
     * ACTION_MOVE, so each move is applied as the difference from the previous event.
     */
    private PointF touchPoint;

    /**
     * Overlay or audio track being dragged after a long press. It holds what the row controller's
     * attachTrack returned, which can be a WrappedTrackPart around the original, so the alignment
     * callbacks unwrap it before comparing.
     */
    private BaseTrack moveTrackPart;

    /**
     * Row controllers. The mix and audio ones lay out the MIX and AUDIO rows and report row-height
     * changes to onUpdateRowHeight. getNowRowController picks the one for the current mode and
     * returns null in ALL mode.
     */
    private TrackManager mixController;
    private TrackManager audioController;
    private TrackManager spaceController;

    /**
     * Indicator group over the overlay tracks. manageMixStreamers gives it the mixStreamers list
     * after every add or remove, and the mode cross-fade sets its alpha together with
     * addMusicTrack.
     */
    TrackIndicatorGroup lineTracksController;

    private List<BaseTrack> audioStreamers;
    private List<BaseTrack> mixStreamers;
    private BaseTrack selectStreamer;
    List<TransitionItem> transButtons;
    /**
     * Tracks of the mode being left. animChangeTrackMode fades them out and empties the list when
     * the fade ends; onDraw also passes the list to the strategy.
     */
    private List<BaseTrack> hideStreamers;

    /**
     * Main-row clips in timeline order. Outside a drag, the index of a track matches the index of
     * its material among layerMaterial's children, which addVideoPart and updateSelectVideoPart
     * rely on.
     */
    List<MainTrack> mainTracks;
    VideoLayerMaterial layerMaterial;

    /**
     * Project the view edits. It is only assigned when iniTracks receives a ProjectEditor.
     */
    private ProjectEditor projectX;
    int videoTrackHeight;
    private int videoTrackRound = 16;
    /**
     * Height of the band masked above the tracks, taken from a larger dimension in MIX mode and a
     * smaller one otherwise. moveToSelectPart uses it to find the vertical centre of the free
     * area.
     */
    private float videoBgMaskHeight;
    /**
     * True while updateAllTrackCoords is animating the main row to a new top. A second call during
     * that animation returns at once instead of starting a competing one.
     */
    protected boolean isAnimVideoTop;

    MoveArrowDrawer partSwapCursor;
    TimeRuler trackTimeMeasure;
    protected MyAddCoverButton addCoverButton;

    /**
     * Pixels of left-handle drag on a VideoTrack that have not yet been turned into time.
     * preMaterialTimeChange adds to it on the main thread and its executor task consumes it and
     * resets it to 0.
     */
    private float leftThumbOffset;
    /**
     * Main-row top last applied. updateAllTrackCoords animates from this value to the strategy's
     * current top.
     */
    private float videoTrackTop;
    private Rect bottomMaskRect;
    private Paint bottomMaskPaint, topMaskPaint;
    private float topMaskHeight = 3;
    /**
     * Alpha of the centre line while a handle is dragged. When the handle is released the line
     * animates from this value back to 255.
     */
    private int centreLineHideAlpha = 128;
    private float bgTopPadding = 0;
    private boolean isCutEnable = true;
    /**
     * Given in dp and converted to pixels in onIniView. Scroll corrections larger than this are
     * animated, and smaller ones are applied at once.
     */
    private float scrollMoveLimit = 5;
    /**
     * Cleared when a tap jumps the playhead to a clip that does not contain the current time, so
     * updateSelectVideoPart does not change the selection during that jump. It is set again on the
     * next ACTION_DOWN.
     */
    private boolean isSelectVideoEnable = true;
    private boolean isTransAnimPlaying;
    private boolean isChangeModeAnimPlaying;
    /**
     * Set when onFling starts a scroll and cleared on ACTION_DOWN. While set, the release handler
     * does not call checkScrollLimit, so the fling can finish its own movement.
     */
    private boolean isOnFiling;
    /**
     * Recording mode for audio. While true, every play-time update moves the end of the selected
     * audio track to the current time, and new audio tracks are created at level 2.
     */
    private boolean isAudioMove;
    private boolean disableAllClick = false;
    private MaterialTracksView.KeyframeListener keyframeListener;

    MovePartListener movePartListener;

    /**
     * Callbacks around drags. Both the main-clip drag and the overlay or audio drag report start
     * and finish, and long presses report start and finish.
     */
    public interface MovePartListener {
        void onMoveStart(TimePart movePart);

        void onMoveFinish(TimePart movePart);

        void onLongClickStart();

        void onLongClickFinish();
    }

    /**
     * ALL shows the main row with transitions, mute and cover buttons. MIX shows the overlay rows
     * and AUDIO the audio rows. Taps, long presses, row controllers and scroll bounds all depend
     * on this value.
     */
    private TrackType trackMode = TrackType.ALL;
    /**
     * Created per project in iniTracks. It does all track drawing and supplies the main-row top,
     * the main-track height and the centre line, which is why callers check it for null.
     */
    private TrackDrawStrategy trackStrategy;
    /**
     * When true, a pan also seeks the player to the scrolled position. It is cleared around
     * scrolls the code starts itself, such as following playback or trim releases, and restored
     * when those finish.
     */
    protected boolean isPanByCallAdjustNowPlay = true;

    /**
     * Trim-handle listener shared by every overlay track. Main tracks get their own listener in
     * createVideoTrackPartHolder, which also moves neighbouring clips.
     */
    protected BaseTrack.ThumbListener thumbMoveListener;
    private MainTrack.CheckSelectListener checkSelectListener;
    /**
     * Upper zoom limit: 120dp worth of pixels per second. pxTimeScale is in pixels per second,
     * since pixels / pxTimeScale * 1000 gives milliseconds in testCutEnable.
     */
    private float maxPxTimeScale;
    protected boolean isAutoMoveThumb = true;

    private float timeMeasureTopMargin;

    /**
     * Host callbacks. The view reports taps, selection changes, seek requests and recording stops
     * through it, and every use checks for null except the add-cover, transition and add-music
     * taps.
     */
    public interface VlogUTracksListener {
        void moveToTime(long ms);

        void seekPlayTime(long seekTo, boolean updateUINow);

        void onAddAudioClick();

        // 选中项目
        void onClickPart(BaseMaterial2 part);

        void cancelAudioTrack();

        void cancelVideoTrack();

        void changePartTime(long delayTime);

        void onPausePlay();

        // 轨道选择变化,选中片段
        void onUpdateSelectVideoPart(BaseMaterial2 movePart);

        void stopRecording();

        void changeCutEnable(boolean isEnable);

        void onClickTransition(BaseMaterial2 movePart);

        void onCancelSelectTrack();

        void onAddCoverClick();
    }

    VlogUTracksListener tracksListener;

    /**
     * Snap settings for dragging or trimming overlay tracks. Edges snap to other overlay tracks,
     * to time 0, to the playhead and to the project end.
     */
    protected AlignParams mixCoordsBack;

    /**
     * Same snap rules as mixCoordsBack, applied to audio tracks. addMusicPart attaches it to each
     * new audio track.
     */
    protected AlignParams audioCoordsBack;

    /**
     * Set in onDown when the touch lands on the selected track's left or right trim handle.
     * onScroll moves the handle instead of scrolling while one is set, and release clears both.
     */
    private boolean selectLeftThumbFlag = false;
    private boolean selectRightThumbFlag = false;

    public VlogUTracksView(Context context) {
        super(context);
    }

    public VlogUTracksView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setDisableAllClick(boolean isDisable) {
        disableAllClick = isDisable;
    }

    /**
     * While disableAllClick is set, every event is consumed here and never reaches onTouchEvent or
     * the gesture detectors.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!disableAllClick) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    /**
     * Cross-fades between modes over 230ms with a decelerating curve. The add-music row and the
     * indicator group go from startAlpha to endAlpha. The old mode's tracks (when entering ALL) or
     * the new mode's tracks (otherwise) get 255 minus that value. A call while a fade is running
     * is ignored.
     */
    private void animChangeTrackMode(TrackType mode, TrackType lastMode) {
        if (isChangeModeAnimPlaying) {
            return;
        }
        isChangeModeAnimPlaying = true;
        final int startAlpha;
        final int endAlpha;

        // Copies are taken so the fade works on a fixed set even if tracks are added or removed
        // while it runs.
        if (lastMode == TrackType.MIX) {
            hideStreamers = new ArrayList<>(mixStreamers);
        }
        if (lastMode == TrackType.AUDIO) {
            hideStreamers = new ArrayList<>(audioStreamers);
        }
        List<BaseTrack> holderList = null;
        if (mode == TrackType.MIX) {
            holderList = new ArrayList<>(mixStreamers);
        } else if (mode == TrackType.AUDIO) {
            holderList = new ArrayList<>(audioStreamers);
        }
        final List<BaseTrack> showHolders = holderList;

        // Entering ALL fades the add-music row and indicator group in, from 0 to 255. Entering MIX
        // or AUDIO fades them out, from 255 to 0, while that mode's own tracks fade in through 255
        // minus alpha.
        if (mode == TrackType.ALL) {
            endAlpha = 255;
            startAlpha = 0;
        } else {
            endAlpha = 0;
            startAlpha = 255;
        }
        // The incoming tracks start fully transparent so they do not flash at full opacity before
        // the first frame.
        if (holderList != null) {
            for (BaseTrack holder : holderList) {
                holder.setAlpha(0);
            }
        }

        runInMainAndRepaint(new Runnable() {
            // The animator is never driven by the system clock. Each frame sets its play time from
            // the wall clock and reads the interpolated value.
            ValueAnimator animator = ValueAnimator.ofInt(startAlpha, endAlpha);
            double duration = 230;
            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration((long) duration);
                    animator.start();
                }
                long now = System.currentTimeMillis();
                // Elapsed time is clamped to the duration, so the last frame lands exactly on
                // endAlpha and ends the loop.
                double time = Math.min(duration, now - startTime);
                animator.setCurrentPlayTime((int) time);
                int alpha = (Integer) animator.getAnimatedValue();
                addMusicTrack.setAlpha(alpha);
                lineTracksController.setAlpha(alpha);

                if (mode == TrackType.ALL) {
                    for (BaseTrack holder : hideStreamers) {
                        holder.setAlpha(255 - alpha);
                    }
                } else if (showHolders != null) {
                    for (BaseTrack holder : showHolders) {
                        holder.setAlpha(255 - alpha);
                    }
                }

                // Dims the main clips while a side mode is shown. Alpha 255 gives a mask alpha of
                // 25 - 25 = 0 (no dimming in ALL mode), and alpha 0 gives 25.
                int maskColor = Color.argb(25 - (int) (alpha * 0.1f), 0, 0, 0);
                // An exception while walking mainTracks is printed and ignored, so the frame loop
                // still reaches its end branch and resets isChangeModeAnimPlaying.
                try {
                    for (MainTrack mainTrack : mainTracks) {
                        mainTrack.setMaskColor(maskColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (time < duration) {
                    runInMainAndRepaint(this);
                } else {
                    // Final frame: the faded-out tracks are released and the guard flag is cleared
                    // so the next mode change can animate.
                    hideStreamers.clear();
                    isChangeModeAnimPlaying = false;
                    refreshView();
                }
            }
        });
    }

    /**
     * Decides whether a cut at the playhead (xScroll) is allowed, using the first main track whose
     * middle row contains that x. Cutting is off when xScroll is past the clip's left edge by less
     * than its left padding. Otherwise it is on only if both pieces are longer than 100ms.
     * Example: pxTimeScale 30, clip 0..60px, xScroll 6: the left piece is 6/30*1000=200ms and the
     * right piece is 54/30*1000=1800ms, so cutting is enabled. If no clip is under the playhead,
     * isCutEnable keeps its previous value.
     */
    protected void testCutEnable() {
        List<MainTrack> list = new ArrayList<>(mainTracks);
        for (MainTrack track : list) {
            float top = track.getTopValue();
            if (track.selectTrackPart((float) getXScroll(), top + track.getTrackHeight() / 2f)) {
                double showWidth = (track.getRightValue() - getXScroll()) / track.getPxTimeScale() * 1000;
                double floatOverhang = getXScroll() - track.getLeftValue();
                // This branch sets isCutEnable to false and returns without calling
                // changeCutEnable; only the threshold branch below reports to the listener.
                if (track.getLeftValue() < getXScroll() && Math.abs(floatOverhang) < track.getLeftPadding()) {
                    isCutEnable = false;
                    return;
                }
                if ((floatOverhang / track.getPxTimeScale()) * 1000 > 100 && showWidth > 100) {
                    isCutEnable = true;
                } else {
                    isCutEnable = false;
                }
                if (tracksListener != null) {
                    tracksListener.changeCutEnable(isCutEnable);
                }
                return;
            }
        }
    }

    /**
     * Creates every collection and helper once, before any project is loaded. It converts dp-based
     * fields in place, so this must run only once per view, or the values would be converted
     * again.
     */
    @Override
    protected void onIniView() {
        mainTracks = new ArrayList<>();
        audioStreamers = new ArrayList<>();
        mixStreamers = new ArrayList<>();
        transButtons = new ArrayList<>();
        hideStreamers = new ArrayList<>();
        touchPoint = new PointF();
        videoTrackHeight = (int) getResources().getDimension(R.dimen.track_video_thumb_height);
        videoTrackRound = DensityUtil.dip2px(getContext(), videoTrackRound);
        videoBgMaskHeight = getResources().getDimension(R.dimen.video_bg_mask_height);
        scrollMoveLimit = DensityUtil.dip2px(getContext(), scrollMoveLimit);
        bottomMaskRect = new Rect();
        bottomMaskPaint = new Paint();
        bottomMaskPaint.setStyle(Paint.Style.FILL);
        topMaskPaint = new Paint();
        topMaskPaint.setStyle(Paint.Style.FILL);
        topMaskHeight = DensityUtil.dip2px(getContext(), topMaskHeight);

        mixController = new TrackManager();
        // Gap between overlay rows: the MIX top dimension minus the inset.
        mixController.setTrackGap(getResources().getDimension(R.dimen.track_top_mix) -
                getResources().getDimension(R.dimen.track_gap_inset));
        mixController.setListener(this::onUpdateRowHeight);

        spaceController = new TrackManager();
        spaceController.setTrackGap(getResources().getDimension(R.dimen.track_top_mix) -
                getResources().getDimension(R.dimen.track_gap_inset));
        spaceController.setListener(this::onUpdateRowHeight);

        lineTracksController = new TrackIndicatorGroup();

        // 音频轨道
        audioController = new TrackManager();
        // Audio rows use a forward layout, and their gap also reserves the small main-thumbnail
        // height shown above them in AUDIO mode.
        audioController.setLayoutStrategy(new ForwardLayout());
        audioController.setTrackGap(getResources().getDimension(R.dimen.track_top_audio)
                + getResources().getDimension(R.dimen.track_video_thumb_height_small)
                + getResources().getDimension(R.dimen.audio_track_gap_extra));
        audioController.setListener(this::onUpdateRowHeight);

        maxPxTimeScale = DensityUtil.dip2px(getContext(), 120);

        // Swap cursor shown while dragging a main clip; testInsertPos moves it between clips.
        partSwapCursor = createPartSwapCursor();

        setTrackTimeMeasure();

        // invalidate and thumbnailUpdate only redraw; a runnable is scheduled as the next animation frame.
        animRepeater = new BaseTrack.TrackRepainter() {
            @Override
            public void invalidate() {
                refreshView();
            }

            @Override
            public void runInMainAndRepaint(Runnable tag) {
                VlogUTracksView.this.runInMainAndRepaint(tag);
            }

            @Override
            public void thumbnailUpdate() {
                refreshView();
            }
        };

        // Called by main tracks to check the selection. If the selected main track has not reached
        // full select alpha, it is forced to the selected state without animation.
        checkSelectListener = () -> {
            BaseTrack streamer = selectStreamer;
            if (streamer instanceof MainTrack && ((MainTrack) streamer).getSelectAlpha() != 255) {
                ((MainTrack) selectStreamer).setSelectNoAnim(true);
            }
        };
        // Snap targets for overlay tracks. Values are computed on first use and cached, with -1 as
        // the "not yet computed" marker.
        mixCoordsBack = new AlignParams() {
            double alignRange = -1;
            double alignOffset = -1;
            double alignSpeedOut = -1;

            private double iniOffset() {
                return 2;
            }

            @Override
            public double getAlignOffset() {
                if (alignOffset == -1) {
                    alignOffset = iniOffset();
                }
                return alignOffset;
            }

            @Override
            public double getAlignRange() {
                if (alignRange == -1) {
                    alignRange = DensityUtil.dip2px(getContext(), 3);
                }
                return alignRange;
            }

            @Override
            public double getAlignSpeedOut() {
                if (alignSpeedOut == -1) {
                    alignSpeedOut = DensityUtil.dip2px(getContext(), 1.5f);
                }
                return alignSpeedOut;
            }

            // Returns the left and right edges of every other overlay track, pushed outward by
            // alignOffset, then 0, the playhead pixel and the project-end pixel. Example: other
            // tracks at 100..200 and 300..450 with offset 2 give [98, 202, 298, 452, 0, now, end].
            // The array length list.size()*2+3 fits exactly because the selected and moving tracks
            // are removed first.
            @Override
            public double[] getAlignCoords() {
                // While trim auto-scroll runs, no snap targets are returned, so the handle follows
                // the scroll freely.
                if (thumbMoveThread != null) {
                    return null;
                }
                if (alignOffset == -1) {
                    alignOffset = iniOffset();
                }
                List<BaseTrack> list = new ArrayList<>(mixStreamers);
                BaseTrack move = moveTrackPart;
                BaseTrack select = selectStreamer;
                // A dragged track may be a wrapper made by the row controller; unwrapping makes
                // sure the original track is excluded from its own snap targets.
                if (move instanceof WrappedTrackPart) {
                    move = ((WrappedTrackPart) move).getWrapped();
                }
                list.remove(select);
                list.remove(move);
                // With no other tracks, null is returned, so there is no snapping even to 0, the
                // playhead or the end.
                if (list.size() == 0) {
                    return null;
                }
                double[] array = new double[list.size() * 2 + 3];
                int i = 0;
                for (BaseTrack streamer : list) {
                    if (streamer != null && streamer != select && streamer != move) {
                        array[i++] = streamer.getLeftValue() - alignOffset;
                        array[i++] = streamer.getRightValue() + alignOffset;
                    }
                }
                // 加入起点、当前时间和视频结尾作为对齐线
                array[i++] = 0;
                array[i++] = time2pix(getNowTime());
                array[i++] = time2pix(getVideoTotalTime());
                return array;
            }
        };

        // Snap targets for audio tracks, built the same way from audioStreamers. Unlike the
        // overlay version, it still returns targets while trim auto-scroll runs.
        audioCoordsBack = new AlignParams() {
            double alignRange = -1;
            double alignOffset = -1;
            double alignSpeedOut = -1;

            private double iniOffset() {
                return 2;
            }

            @Override
            public double getAlignOffset() {
                if (alignOffset == -1) {
                    alignOffset = iniOffset();
                }
                return alignOffset;
            }

            @Override
            public double getAlignRange() {
                if (alignRange == -1) {
                    alignRange = DensityUtil.dip2px(getContext(), 3);
                }
                return alignRange;
            }

            @Override
            public double getAlignSpeedOut() {
                if (alignSpeedOut == -1) {
                    alignSpeedOut = DensityUtil.dip2px(getContext(), 1.5f);
                }
                return alignSpeedOut;
            }

            @Override
            public double[] getAlignCoords() {
                if (alignOffset == -1) {
                    alignOffset = iniOffset();
                }
                List<BaseTrack> list = new ArrayList<>(audioStreamers);
                BaseTrack move = moveTrackPart;
                BaseTrack select = selectStreamer;
                if (move instanceof WrappedTrackPart) {
                    move = ((WrappedTrackPart) move).getWrapped();
                }
                list.remove(select);
                list.remove(move);
                if (list.size() == 0) {
                    return null;
                }
                double[] array = new double[list.size() * 2 + 3];
                int i = 0;
                for (BaseTrack streamer : list) {
                    if (streamer != null && streamer != select && streamer != move) {
                        array[i++] = streamer.getLeftValue() - alignOffset;
                        array[i++] = streamer.getRightValue() + alignOffset;
                    }
                }
                // 加入起点、当前时间和视频结尾作为对齐线
                array[i++] = 0;
                array[i++] = time2pix(getNowTime());
                array[i++] = time2pix(getVideoTotalTime());
                return array;
            }
        };
        // Receives the audioStreamers list itself, not a copy, so it sees every audio track added
        // or removed later.
        addMusicTrack = new AddMusicTrack(audioStreamers);

        // The mute state is read from the project each time, so the button always matches the
        // project even when mute is changed elsewhere.
        muteButton = new TrackMuteButton() {
            @Override
            public void click() {
                projectX.setMute(!isMute());
            }

            @Override
            public boolean isMute() {
                return projectX.isMute();
            }
        };

        addCoverButton = new MyAddCoverButton();
        // Trim-handle listener for overlay tracks. Every handle step on the selected track goes to
        // preMaterialTimeChange, and releasing a handle stops any edge auto-scroll.
        thumbMoveListener = new BaseTrack.ThumbListener() {
            @Override
            public void onLeftThumb(float offset) {
                preMaterialTimeChange(selectStreamer, true, false, offset);
            }

            @Override
            public void onRightThumb(float offset) {
                preMaterialTimeChange(selectStreamer, false, true, offset);
            }

            @Override
            public void onStopLeftThumb() {
                stopPostThumbThread();
            }

            @Override
            public void onStopRightThumb() {
                stopPostThumbThread();
            }
        };
    }

    @Override
    public void iniTracks(ProjectX project) {
        if (project instanceof ProjectEditor) {
            projectX = (ProjectEditor) project;
        }
        // The strategy is in place before super.iniTracks: the tracks it asks for are built on the
        // dispose task, which makes each clip's transition icon through the strategy.
        trackStrategy = TrackDrawStrategy.createStrategy(projectX).setTracksView(this);
        super.iniTracks(project);
        // Restarting the counter per project makes new adjust titles count from 1 again, unless
        // existing named ones set it higher.
        NUM = 0;
        // Assigned after super.iniTracks returns, so slide projects end initialisation at 40dp per
        // second.
        if (trackStrategy instanceof SlideDrawStrategy) {
            pxTimeScale = DensityUtil.dip2px(getContext(), 40);
        }
    }

    @Override
    protected void onIniTracks() {
        // Takes the last VideoLayerMaterial among the root's children as the main layer. If there
        // is none, it returns before creating the track layer or resetting scroll and scale.
        rootMaterial = projectX.getRootMaterial();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 child = rootMaterial.getChild(i);
            if (child instanceof VideoLayerMaterial) {
                layerMaterial = (VideoLayerMaterial) child;
            }
        }
        if (layerMaterial == null) {
            return;
        }
        materialTrackLayer = new MyMaterialTrackLayer();

        setYScroll(0);
        setXScroll(0);
        videoTrackTop = getVideoTrackTopValue();
        // Default zoom: 30dp worth of pixels per second.
        pxTimeScale = DensityUtil.dip2px(getContext(), 30);
        partSwapCursor.layout(getVideoTrackTopValue());
        trackTimeMeasure.setScale(pxTimeScale, trackWidth, layerMaterial.getDuration());
    }

    @Override
    protected void onUpdateKeyDetector() {
        if (selectStreamer != null) {
            if (selectStreamer instanceof AudioTrack) {
                return;
            }
            List<TrackWidget> widgets = selectStreamer.getWidgets();
            for (TrackWidget widget : widgets) {
                if (widget instanceof KeyframeWidget) {
                    ((KeyframeWidget) widget).findKeyframe(nowTime);
                }
            }
        }
    }

    @Override
    protected void onUpdatePlayTime() {
        if (isAudioMove) {
            moveAudioPart(nowTime);
        }
        disposeExecutor.submitLatest(() -> {
            updateSelectVideoPart(nowTime);
            updateTracksVisible(true);
        });
    }

    @Override
    protected void onUpdateTrackData() {
        updateMultipleTracks();
        refreshView();
    }

    protected boolean isClickWidgets(float x, float y) {
        return false;
    }

    protected void onAlphaWidgets(int alpha) {
    }

    public void setKeyframeListener(MaterialTracksView.KeyframeListener listener) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (trackStrategy != null) {
            TrackConfig.updateTrackHeight(
                    trackStrategy.getThumbRowSize() + 1);
        } else if (mixController != null) {
            TrackConfig.updateTrackHeight(
                    mixController.getPipCount() + 1);
        }
    }

    @Override
    protected void onUpdateVideoCount() {
        mixController.removeEmptyRows();
        mixController.refreshLayout();
        refreshView();
    }

    @Override
    protected void onUpdateMixOrAudioCount() {
        if (moveMainTrackPart == null) {
            TrackManager nowRowController = getNowRowController();
            if (nowRowController != null) {
                nowRowController.removeEmptyRows();
            }
            if (trackStrategy != null) {
                TrackConfig.updateTrackHeight(
                        trackStrategy.getThumbRowSize() + 1);
            } else if (mixController != null) {
                TrackConfig.updateTrackHeight(
                        mixController.getPipCount() + 1);
            }
            updateMultipleTracks();
            updateTracksVisible(true);
            refreshView();
        }
    }

    /**
     * Listener for all row controllers. The vertical scroll bounds are recomputed only when the
     * reported height actually changes.
     */
    private void onUpdateRowHeight(float height) {
        if (lastRowHeight != height) {
            lastRowHeight = height;
            changeBorderYScroll();
        }
    }

    private float lastRowHeight;

    @Override
    protected void onPanBy() {
        boolean adjustNowPlay = isPanByCallAdjustNowPlay;
        disposeExecutor.submitLatest(() -> {
            updateTracksVisible(true);
            // 由程序控制滚动时不改变播放帧
            if (adjustNowPlay) {
                adjustNowPlayFrame(getXScroll());
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (trackStrategy != null) {
            trackStrategy.setTrackMode(trackMode)
                    .setVideoTracks(mainTracks)
                    .setAudioStreamers(audioStreamers)
                    .setTransButtons(transButtons)
                    .setMixStreamers(mixStreamers)
                    .setHideStreamers(hideStreamers)
                    .setLineTracksController(lineTracksController)
                    .setAddMusicTrack(addMusicTrack)
                    .setAddCoverButton(addCoverButton)
                    .setMuteButton(muteButton)
                    .setPartSwapCursor(partSwapCursor)
                    .setTrackTimeMeasure(trackTimeMeasure)
                    .draw(canvas);
        }
    }

    @Override
    protected void onSetProgress(long newNowTime) {
        double bias = time2pix(newNowTime) - getXScroll();
        if (isAudioMove) {
            moveAudioPart(newNowTime);
        }
        if (isAnimScrolling) {
            isAnimScrolling = false;
        }
        // The player is already at the new time; the scroll that follows it must not seek again.
        isPanByCallAdjustNowPlay = false;
        animScrollBy(bias, 0, 300, () -> isPanByCallAdjustNowPlay = true);
        refreshView();
        updateSelectVideoPart(nowTime);
    }

    /**
     * Handshake between the 100ms delayed start of a main-clip drag and the finger lifting. If the
     * finger lifts first, the finish action is stored in stopMoveVideoRun and run when the start
     * completes.
     */
    boolean isStartMoveVideoComplete;
    Runnable stopMoveVideoRun;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Once a pinch has started, only the scale detector sees events. Lifting the finger ends
        // scaling, does a full thumbnail update (scaling only asks for rough thumbnails) and stops
        // trim auto-scroll.
        if (isOnScale) {
            mScaleDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (event.getPointerCount() >= 1) {
                    isOnScale = false;
                    disposeExecutor.execute(() -> updateTracksVisible(true));
                }
                stopPostThumbThread();
            }
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isAnimScrolling = false;
            isOnFiling = false;
            isSelectVideoEnable = true;
        }
        mScaleDetector.onTouchEvent(event);
        mGesture.onTouchEvent(event);

        // If a main-clip drag is already in move state, the clip is shifted so its centre sits
        // under the new finger. Example: left 100, width 80, finger at canvas x 150 gives moveX =
        // 150-100-40 = 10, which is posted as -10. Every touch-down also pauses playback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            MainTrack moveVideoTrack = moveMainTrackPart;
            if (moveVideoTrack != null && moveVideoTrack.isMove()) {
                double moveX = touchX2canvasX(touchPoint.x) - moveVideoTrack.getLeftValue();
                double moveY = touchPoint.y - moveVideoTrack.getTopValue();
                moveX -= moveVideoTrack.getTrackWidth() / 2.0;
                moveY -= moveVideoTrack.getTrackHeight() / 2f;
                moveVideoTrack.postLeftMobile((float) -moveX);
                moveVideoTrack.postTopMobile((float) -moveY);
            }
            if (tracksListener != null) {
                tracksListener.onPausePlay();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (moveMainTrackPart != null) {
                moveSwapTrack(event.getX(), event.getY());
            }
            // The previous and current points are copied into locals, because touchPoint is
            // overwritten right after and the executor task runs later.
            if (moveTrackPart != null) {
                float x, y;
                x = touchPoint.x;
                y = touchPoint.y;
                float sx, sy;
                sx = event.getX();
                sy = event.getY();
                disposeExecutor.submitLatest(() -> touchMoveTrackPart(x, y, sx, sy));
            }
            touchPoint.set(event.getX(), event.getY());
        }

        // Handles release only when at most one pointer remains, so lifting one finger of a
        // two-finger gesture does not finish a drag.
        if (event.getPointerCount() <= 1 && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (movePartListener != null) {
                movePartListener.onLongClickFinish();
            }
            if (autoMoveThread != null) {
                autoMoveThread.runFlag = false;
                autoMoveThread = null;
            }
            stopPostThumbThread();

            // 视频轨道尚未完成开始移动时,先保存结束动作,待开始完成后执行
            if (moveMainTrackPart != null) {
                final MotionEvent e = event;
                Runnable r = () -> {
                    finishMoveVideoTrack(e.getX());
                    isStartMoveVideoComplete = false;
                };
                if (isStartMoveVideoComplete) {
                    disposeExecutor.execute(r);
                } else {
                    stopMoveVideoRun = r;
                }

                return true;
            }
            // Stays true when no overlay or audio drag was released. Only then are scroll limits
            // enforced, since a dropped track handles its own layout.
            boolean deAttach = true;
            if (moveTrackPart != null) {
                finishMoveTrackPart();
                deAttach = false;
            }

            // The handle flags are copied before being cleared, because the executor task runs
            // after this method has reset them.
            boolean l = selectLeftThumbFlag;
            boolean r = selectRightThumbFlag;
            selectLeftThumbFlag = false;
            selectRightThumbFlag = false;
            BaseTrack streamer = selectStreamer;
            if (streamer != null) {
                disposeExecutor.execute(() -> onTouchUpSelectTrackPart(streamer, l, r));
            } else {
                // With nothing selected, the scroll is clamped unless a fling or animated scroll
                // is still moving, and the player is then asked to show the frame at the final
                // time.
                if (deAttach && !isOnFiling && !isAnimScrolling) {
                    checkScrollLimit();
                }
                affirmNowPlayFrame();
            }
        }
        return true;
    }

    private void onTouchMoved() {
        // Snaps xScroll to the exact pixel of the time it maps to, removing rounding drift. A
        // correction larger than scrollMoveLimit is animated over 100ms, and a smaller one is
        // applied at once.
        double bias = time2pix(pix2time(getXScroll())) - getXScroll();
        if (Math.abs(bias) > scrollMoveLimit) {
            scrollTracksBy(bias, 0, 100);
            return;
        }
        scrollTracksBy(bias, 0);
        refreshView();
    }

    /**
     * Completes a trim after the finger lifts. Tracks without a handle listener first snap the
     * released edge to the playhead if it is within 10dp, then keep at least the minimum width,
     * then write the new time. Example: left edge at 203px, playhead at 198px, 30px snap distance:
     * the start becomes the time of 198px. Afterwards layout and scroll are fixed and
     * MATERIAL_CHANGE is sent.
     */
    private void onTouchUpSelectTrackPart(BaseTrack streamer, boolean l, boolean r) {
        if (streamer == null || streamer.getPart() == null || streamer.getPart() == null) {
            return;
        }
        if (streamer instanceof StreamerTrackPart) {
            if (((StreamerTrackPart) streamer).getThumbMoveListener() == null) {
                double nowX = time2pix(nowTime);
                float dis = DensityUtil.dip2px(getContext(), 10);
                if (l) {
                    float x = streamer.getLeftValue();
                    if (Math.abs(x - nowX) < dis) {
                        x = (float) nowX;
                    }
                    if (Math.abs(streamer.getRightValue() - x) < streamer.getMinTrackWidth()) {
                        x = streamer.getRightValue() - streamer.getMinTrackWidth();
                    }
                    streamer.changeStartTime(pix2time(x));
                }
                if (r) {
                    float x = streamer.getRightValue();

                    if (Math.abs(x - nowX) < dis) {
                        x = (float) nowX;
                    }
                    if (Math.abs(streamer.getLeftValue() - x) < streamer.getMinTrackWidth()) {
                        x = streamer.getLeftValue() + streamer.getMinTrackWidth();
                    }

                    streamer.changeEndTime(pix2time(x));
                }
            }
        }

        if (l || r) {
            // A left trim on a main clip moves the whole row: every main track is animated by the
            // first clip's left value while xScroll moves to the playhead pixel and the centre
            // line fades back in. MATERIAL_CHANGE is sent when the animation ends.
            if (streamer instanceof MainTrack && l) {
                updateTrackWidth();
                TrackManager controller = getNowRowController();
                if (controller != null) {
                    controller.removeEmptyRows();
                }
                float startX = mainTracks.get(0).getLeftValue();
                final double bias = time2pix(getNowTime()) - getXScroll();
                double old = getXScroll();
                if (trackStrategy != null) {
                    trackStrategy.getCenterLine().setPoint(null);
                }
                moveBackMoveTrack(0, startX, false, progress -> {
                    setXScroll(old + bias * progress);
                    if (trackStrategy != null) {
                        CenterLine centerLine = trackStrategy.getCenterLine();
                        centerLine.setAlpha((int) (centreLineHideAlpha +
                                (255 - centreLineHideAlpha) * progress));
                    }
                }, () -> projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE));
            } else {
                // Other trims relayout the affected tracks. Overlay and audio tracks are also
                // re-sorted in the material tree to match their row order.
                if (streamer instanceof MainTrack) {
                    updateAllTrackCoords();
                    updateTrackWidth();
                    TrackManager controller = getNowRowController();
                    if (controller != null) {
                        controller.removeEmptyRows();
                    }
                } else {
                    shotMaterialFromRow(streamer);
                    TrackManager controller = getNowRowController();
                    if (controller != null) {
                        controller.removeEmptyRows();
                    }
                }
                // Posted to the main thread so the scroll starts after the layout changes above.
                // It moves the trimmed edge under the playhead in 230ms without seeking, then
                // restores seeking and sends MATERIAL_CHANGE.
                post(() -> {
                    isPanByCallAdjustNowPlay = false;
                    double to;
                    if (l) {
                        to = streamer.getLeftValue() - getXScroll();
                    } else {
                        to = streamer.getRightValue() - getXScroll();
                    }
                    if (trackStrategy != null) {
                        trackStrategy.getCenterLine().setPoint(null);
                    }
                    animScrollBy(to, 0, 230, progress -> {
                        int alpha = (int) (centreLineHideAlpha +
                                (255 - centreLineHideAlpha) * progress);
                        if (trackStrategy != null) {
                            trackStrategy.getCenterLine().setAlpha(alpha);
                        }
                    }, () -> {
                        if (trackStrategy != null) {
                            trackStrategy.getCenterLine().setAlpha(255);
                        }
                        isPanByCallAdjustNowPlay = true;
                        post(() -> projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE));
                    });
                });
            }
        }
    }

    /**
     * Sticker and text holders are wired to the shared handle listener and start transparent; the
     * mix change listener fades them in.
     */
    protected BaseTrack createStickerTrackPartHolder(BaseMaterial2 part) {
        StreamerTrackPart holder = new StickerTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(part, holder);
        return holder;
    }

    protected BaseTrack createTextTrackPartHolder(BaseMaterial2 part) {
        StreamerTrackPart holder = new TextIconTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(part, holder);
        return holder;
    }

    @Override
    protected MaterialChangeTracker.ChangeListener getVideoChangeListener() {
        return new MaterialChangeTracker.ChangeListener() {
            @Override
            public void onAddMaterial(int pos, BaseMaterial2 part, int dragType) {
                MainTrack holder = addVideoPart(pos, part, dragType);
                if (selectStreamer != null
                        && selectStreamer.getPart().getMainMaterial() == part.getMainMaterial()) {
                    selectStreamer = holder;
                    selectStreamer.setSelect(true);
                }
            }

            @Override
            public void onDelMaterial(BaseMaterial2 part, int pos) {
                if (part == null) {
                    return;
                }
                List<MainTrack> tracks = new ArrayList<>(mainTracks);
                for (int i = 0; i < tracks.size(); i++) {
                    MainTrack track = tracks.get(i);
                    if (track.getPart() != null
                            && track.getPart().getMainMaterial() == part.getMainMaterial()) {
                        if (selectStreamer == track) {
                            selectStreamer = null;
                        }
                        ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                        boolean isDiscardPolicy = "Do not delete transitions".equals(event.getTag());
                        if (isDiscardPolicy) {
                            event.clearTag();
                        }

                        if (isDiscardPolicy) {
                            delVideoPart(i, !isUpdateFromRestore, false);
                        } else {
                            delVideoPart(i, !isUpdateFromRestore);
                        }
                        return;
                    }
                }
            }
        };
    }

    @Override
    protected MaterialChangeTracker.ChangeListener getMixChangeListener() {
        return new MaterialChangeTracker.ChangeListener() {
            @Override
            public void onAddMaterial(int pos, BaseMaterial2 part, int dragType) {
                BaseMaterial2 mtMt = part.getMainMaterial();
                BaseTrack holder = null;
                if (part instanceof BlendWrapper || part instanceof SegmenterMaterial) {
                    holder = createEffectTrackPartHolder(part);
                } else if (mtMt instanceof TextMaterial) {
                    holder = createTextTrackPartHolder(part);
                } else if (mtMt instanceof TextureMaterial) {
                    if (part instanceof SupportWrapper) {
                        holder = createSupportTrackPartHolder(part);
                    } else if (part instanceof MixerWrapper) {
                        holder = addPIPPart(part);
                    } else {
                        holder = createStickerTrackPartHolder(part);
                    }
                } else if (part instanceof MyAdjustFilterMaterial) {
                    holder = createAdjustTrackPartHolder(part);
                } else if (part instanceof AdjustMaterial || part instanceof CanvasFrameMaterial) {
                    holder = createEffectTrackPartHolder(part);
                } else if (part instanceof FilterMaterial && !(mtMt.getParent() instanceof VideoLayerMaterial)) {
                    holder = createFilterTrackPartHolder(part);
                } else if (part instanceof MaskDecor) {
                    holder = createMaskTrackPartHolder(part);
                }
                List<BaseTrack> list = new ArrayList<>(mixStreamers);
                for (BaseTrack streamer : list) {
                    streamer.setPxTimeScale(pxTimeScale);
                    streamer.update();
                }
                if (holder != null) {
                    manageMixStreamers(true, pos, holder);
                    if (pos < mixStreamers.size()) {
                        mixController.insertTrack(pos, holder);
                    } else {
                        mixController.appendTrack(holder);
                    }
                    animAlphaTrack(holder, true, true);
                }
            }

            @Override
            public void onDelMaterial(BaseMaterial2 part, int pos) {
                delPart(part);
            }
        };
    }

    @Override
    protected MaterialChangeTracker.ChangeListener getAudioChangeListener() {
        return new MaterialChangeTracker.ChangeListener() {
            @Override
            public void onAddMaterial(int pos, BaseMaterial2 part, int dragType) {
                addMusicPart(part);
            }

            @Override
            public void onDelMaterial(BaseMaterial2 part, int pos) {
                delPart(part);
            }
        };
    }

    @Override
    protected GestureDetector.SimpleOnGestureListener getGestureListener() {
        return new MyGestureListener();
    }

    @Override
    protected ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener() {
        return new MyScaleListener();
    }

    /**
     * True only for media stored on the device's SD card that is a video or an image.
     */
    public boolean isPIPMaterial(BaseMaterial2 part) {
        MediaPath mediaPath = part.getMainMaterial().getMediaPart().getMediaPath();
        MediaPath.MediaType mediaType = mediaPath.getMediaType();
        boolean canEnable = mediaPath.getLocationType() == MediaPath.LocationType.SDCARD &&
                (mediaType == MediaPath.MediaType.VIDEO || mediaType == MediaPath.MediaType.IMAGE);
        return canEnable;
    }

    /**
     * Maps gestures to timeline actions. The first onScroll of a gesture fixes whether it is
     * vertical or horizontal, and onFling uses that choice.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean isScrollFlag = false;
        boolean isVerticalScroll = true;
        float minVelocity = 800;
        /**
         * Defaults that the first horizontal fling replaces with density-scaled values of 291dp
         * and 1273dp per second.
         */
        float speedVelocity = 3500;

        @Override
        public boolean onDown(MotionEvent e) {
            isScrollFlag = false;
            selectLeftThumbFlag = false;
            selectRightThumbFlag = false;
            if (selectStreamer != null) {
                float x, y;
                x = (float) touchX2canvasX(e.getX());
                y = (float) touchY2canvasY(e.getY());
                if (selectStreamer.selectLeftThumb(x, y)) {
                    selectLeftThumbFlag = true;
                } else if (selectStreamer.selectRightThumb(x, y)) {
                    selectRightThumbFlag = true;
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            List<BaseTrack> tracks = getTouchAllTrackList();
            float x, y;
            x = (float) touchX2canvasX(e.getX());
            y = (float) touchY2canvasY(e.getY());
            if (trackMode == TrackType.ALL && muteButton.isClick(x, y)) {
                muteButton.click();
                return true;
            }
            if (trackMode == TrackType.ALL) {
                if (addCoverButton != null && addCoverButton.isClick(x, e.getY())) {
                    tracksListener.onAddCoverClick();
                    return true;
                }
            }
            // Reversed so the last button in the list is tested first.
            List<TransitionItem> transList = new ArrayList<>(transButtons);
            Collections.reverse(transList);
            if (trackMode == TrackType.ALL && selectStreamer == null) {
                for (TransitionItem item : transList) {
                    if (item.hitTest(x, y)) {
                        BaseMaterial2 part = item.getStreamer().getPart();
                        // Moves the playhead to the clip end, or 1100ms before it when the
                        // transition overlaps both clips, then toggles the button's selected state
                        // and reports the click.
                        long moveTime = item.isOverlapping() ? part.getEndTime() - 1100 : part.getEndTime();
                        tracksListener.moveToTime(moveTime);
                        boolean isSelect = item.getStreamer().isSelectButton();
                        item.getStreamer().setSelectButton(!isSelect);
                        tracksListener.onClickTransition(part);
                        return true;
                    }
                }
            }
            BaseTrack holder = selectStreamer;
            if (holder == null || !holder.selectTrackPart(x, y)) {
                BaseTrack clicked = null;
                // Side modes only accept taps on overlay or audio tracks, and ALL only on main
                // tracks. Tracks that do not move vertically are tested with yScroll removed from
                // y.
                if (trackMode != TrackType.ALL) {
                    for (BaseTrack track : tracks) {
                        float yf;
                        if (track.isMoveVertical()) {
                            yf = y;
                        } else {
                            yf = (float) (y - getYScroll());
                        }
                        if (track.selectTrackPart(x, yf) && track != holder && !(track instanceof MainTrack)) {
                            clicked = track;
                            break;
                        }
                    }
                } else {
                    for (BaseTrack track : tracks) {
                        float yf;
                        if (track.isMoveVertical()) {
                            yf = y;
                        } else {
                            yf = (float) (y - getYScroll());
                        }
                        if (track.selectTrackPart(x, yf) && track != holder && track instanceof MainTrack) {
                            clicked = track;
                            break;
                        }
                    }
                }
                if (clicked != null) {
                    callClickPart(clicked);
                    return holder != null;
                }
            } else {
                unSelectStreamer();
                callCancelSelectListener(holder);
            }

            if (holder != null) {
                unSelectStreamer();
                callCancelSelectListener(holder);
            }

            if (holder == null && trackMode == TrackType.ALL && addMusicTrack.containsPoint(x, e.getY())) {
                tracksListener.onAddAudioClick();
                addMusicTrack.setAlpha(0);
            }

            return holder != null;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isScrollFlag) {
                isVerticalScroll = Math.abs(distanceX) < Math.abs(distanceY);
                isScrollFlag = true;
            }
            if (isVerticalScroll) {
                if (maxYScroll != 0 || minYScroll != 0) {
                    scrollTracksBy(0, distanceY);
                }
            } else {
                BaseTrack streamer = selectStreamer;
                if (streamer != null && (selectLeftThumbFlag || selectRightThumbFlag)) {
                    if (!autoStreamerPostThumb(streamer, e2.getX(), selectLeftThumbFlag, selectRightThumbFlag)) {
                        if (selectLeftThumbFlag) {
                            streamer.postLeftThumb(-distanceX);
                        } else {
                            streamer.postRightThumb(-distanceX);
                        }
                        invalidate();
                    }
                    Point point = null;
                    if (trackStrategy != null) {
                        point = trackStrategy.getCenterLine().getPoint();
                    }
                    // The centre line point is in view coordinates, so the handle's canvas x is
                    // converted back before it is stored.
                    if (point != null) {
                        if (selectLeftThumbFlag) {
                            point.x = (int) canvasX2touchX(streamer.getLeftValue());
                        } else {
                            point.x = (int) canvasX2touchX(streamer.getRightValue());
                        }
                    }
                } else if (moveMainTrackPart == null && moveTrackPart == null) {
                    scrollTracksBy(distanceX, 0);
                }
            }
            refreshView();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (movePartListener != null && selectStreamer != null) {
                movePartListener.onLongClickStart();
            }
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();

            disposeExecutor.submitLatest(() -> {
                if (mainTracks.size() > 1 && trackMode == TrackType.ALL) {
                    for (MainTrack track : mainTracks) {
                        if (track.selectTrackPart((float) touchX2canvasX(event.getX()), event.getY())) {
                            startMoveVideoTrack(track, event.getX());
                            refreshView();
                            break;
                        }
                    }
                }

                List<BaseTrack> tracks = getTouchAllTrackList();
                tracks.removeAll(mainTracks);
                for (BaseTrack holder : tracks) {
                    float x, y;
                    x = (float) touchX2canvasX(event.getX());
                    y = (float) touchY2canvasY(event.getY());
                    if (!holder.isMoveVertical()) {
                        y = (float) (y - getYScroll());
                    }
                    if (holder.selectTrackPart(x, y)) {
                        startMoveTrackPart(holder);
                        refreshView();
                        break;
                    }
                }
            });
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isOnScale) {
                return false;
            }
            if (!isScrollFlag) {
                return false;
            }
            if (selectLeftThumbFlag || selectRightThumbFlag) {
                return false;
            }
            if (isVerticalScroll) {
                if (Math.abs(velocityY) < minVelocity) {
                    return false;
                }
                double y = (e1.getY() - e2.getY()) / 4.0;
                if (getYScroll() + y < minYScroll) {
                    y = minYScroll - getYScroll();
                }
                if (getYScroll() + y > maxYScroll) {
                    y = maxYScroll - getYScroll();
                }
                scrollTracksBy(0, y, 300);
            } else {
                minVelocity = DensityUtil.dip2pxF(getContext(), 291);
                speedVelocity = DensityUtil.dip2pxF(getContext(), 1273);
                if (Math.abs(velocityX) < minVelocity) {
                    return false;
                }
                long t;
                double x = e1.getX() - e2.getX();
                if (Math.abs(x) > DensityUtil.dip2px(getContext(), 20) &&
                        Math.abs(velocityX) > speedVelocity) {
                    x = -0.4 * velocityX;
                    t = (long) (Math.abs(velocityX) * 0.2);
                } else {
                    t = 300;
                }
                double reScrollX = getXScroll() + x;
                float pixLimit = DensityUtil.dip2px(getContext(), 20);
                double scrollBy;
                // A target past either end is limited to 20dp beyond it, and the duration shrinks
                // in proportion. Example: xScroll 100, x -600, 60px limit gives scrollBy -160 and
                // t = 800 / 3.75 ≈ 213ms.
                if (reScrollX < 0) {
                    scrollBy = -(getXScroll() + pixLimit);
                    t = (long) (t / (x / scrollBy));
                } else {
                    scrollBy = x;
                }
                if (reScrollX > trackWidth) {
                    scrollBy = trackWidth + pixLimit - getXScroll();
                    t = (long) (t / (x / scrollBy));
                }
                scrollTracksBy(scrollBy, 0, Math.abs(t));
            }
            isOnFiling = true;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * A pinch only becomes scaling once its horizontal span exceeds 150dp and no drag or
         * handle is active. While the executor is busy a scale step is dropped, not queued.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (detector.getCurrentSpanX() > DensityUtil.dip2px(getContext(), 150)
                    && moveTrackPart == null && moveMainTrackPart == null
                    && !selectLeftThumbFlag && !selectRightThumbFlag) {
                isOnScale = true;
            }
            if (isOnScale) {
                float scaleFactor = detector.getScaleFactor();
                if (!disposeExecutor.isBusy()) {
                    disposeExecutor.submitLatest(() -> postTrackScale(scaleFactor));
                }
            }
            return isOnScale;
        }
    }

    /**
     * Builds a new list of main, audio and overlay tracks. A dragged main clip is not included,
     * because it is out of mainTracks during the drag.
     */
    public List<BaseTrack> getAllTrackList() {
        List<BaseTrack> tracks = new ArrayList<>();
        tracks.addAll(mainTracks);
        tracks.addAll(audioStreamers);
        tracks.addAll(mixStreamers);
        return tracks;
    }

    /**
     * Returns the overlay list in ALL and MIX, the audio list in AUDIO, otherwise an empty list.
     * The first two are the live lists, not copies.
     */
    protected List<BaseTrack> getNowModeTrackList() {
        List<BaseTrack> tracks;
        if (trackMode == TrackType.MIX || trackMode == TrackType.ALL) {
            tracks = mixStreamers;
        } else if (trackMode == TrackType.AUDIO) {
            tracks = audioStreamers;
        } else {
            tracks = new ArrayList<>();
        }
        return tracks;
    }

    @SuppressLint("MissingPermission")
    public void startMoveTrackPart(BaseTrack holder) {
        if (holder instanceof StreamerTrackPart) {
            TrackManager controller = getNowRowController();
            if (controller != null) {
                moveTrackPart = controller.attachTrack((StreamerTrackPart) holder);
                moveTrackPart.setMove(true);
                moveTrackPart.setSelect(false);
                if (movePartListener != null) {
                    movePartListener.onMoveStart(moveTrackPart.getPart());
                }

                selectLeftThumbFlag = false;
                selectRightThumbFlag = false;
                BaseTrack streamer = selectStreamer;
                unSelectStreamer();
                handler.post(() -> callCancelSelectListener(streamer));
                refreshView();

                Vibrator vb = (Vibrator) TrackConfig.context.getSystemService(Context.VIBRATOR_SERVICE);
                vb.vibrate(100);
            }
        }
    }

    @SuppressLint("MissingPermission")
    protected void startMoveVideoTrack(MainTrack moveMainTrackPart, float x) {
        if (movePartListener != null) {
            movePartListener.onMoveStart(moveMainTrackPart.getPart());
        }
        this.moveMainTrackPart = moveMainTrackPart;
        int index = mainTracks.indexOf(moveMainTrackPart);
        mainTracks.remove(index);
        BaseMaterial2 part = moveMainTrackPart.getPart();
        ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE;
        event.setTag("cancel_save_to_draft");
        BaseMaterial2 parent = part.getParent();
        if (parent == null) {
            return;
        }
        parent.delChild(part);
        event.setTag("cancel_save_to_draft");
        delTransButton(moveMainTrackPart);
        final MainTrack track = moveMainTrackPart;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                track.setMove(true);
                insertPos = index;
                ((Vibrator) TrackConfig.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                isStartMoveVideoComplete = true;
                Runnable stopRun = stopMoveVideoRun;
                stopMoveVideoRun = null;
                if (stopRun != null) {
                    disposeExecutor.execute(stopRun);
                }
                refreshView();
            }
        }, 100L);
    }

    public void movePart() {
        // Starts a reorder drag from code for the selected main clip, lifting it 70dp over 300ms.
        // The x target is 0, so only its bottom offset changes. Each frame posts only the
        // difference from the previous frame, so the steps add up.
        BaseTrack streamer = selectStreamer;
        if (streamer instanceof MainTrack) {
            MainTrack track = (MainTrack) streamer;
            unSelectStreamer();
            startMoveVideoTrack(track, getStartLocation());
            long startTime = System.currentTimeMillis();
            float topMove = DensityUtil.dip2px(getContext(), 70);
            runInMainAndRepaint(new Runnable() {
                double old_x = 0;
                double old_y = 0;

                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    double time = Math.min(300, now - startTime);
                    double x = easeOut(time, 0, 0, 300);
                    double y = easeOut(time, 0, topMove, 300);
                    MainTrack moving = moveMainTrackPart;
                    if (moving != null) {
                        moving.postBottomMobile((float) (y - old_y));
                        moving.postLeftMobile((float) (x - old_x));
                    }
                    old_x = x;
                    old_y = y;
                    if (time < 300) {
                        runInMainAndRepaint(this);
                    }
                }
            });
        }
    }

    /**
     * Converts both touch points to canvas coordinates and moves the dragged track by their
     * difference. The move is applied only if, under the track's lock, it is still moveTrackPart,
     * because finishMoveTrackPart may have cleared it after this task was queued.
     */
    private void touchMoveTrackPart(float x, float y, float sx, float sy) {
        float x0, x1, y0, y1;
        x0 = (float) touchX2canvasX(x);
        y0 = (float) touchY2canvasY(y);
        x1 = (float) touchX2canvasX(sx);
        y1 = (float) touchY2canvasY(sy);
        float dx = x1 - x0;
        float dy = y1 - y0;

        BaseTrack moveHolder = moveTrackPart;
        if (moveHolder != null) {
            synchronized (moveHolder) {
                if (moveHolder == moveTrackPart) {
                    moveHolder.movePart(dx, dy);
                }
            }
        }
        refreshView();
    }

    protected void finishMoveTrackPart() {
        // The row controller's selected track is the dropped one. Its left pixel is turned into a
        // time and the material is shifted by the difference. Example: pxTimeScale 30 and left 90
        // give 3000ms; with start 2500 the part moves by 500ms. Reordering in the material tree
        // and MATERIAL_CHANGE happen on the executor.
        if (moveTrackPart.getPart() != null) {
            TrackManager controller = getNowRowController();
            if (controller != null) {
                moveTrackPart = controller.getSelectedTrack();
                if (moveTrackPart == null) {
                    return;
                }
                moveTrackPart.setMove(false);
                // 画面与停止位置对齐
                float posx = moveTrackPart.getLeftValue();
                long time1 = moveTrackPart.getPart().getStartTime();
                long time2 = pix2time(posx);
                moveTrackPart.getPart().move(time2 - time1);
                moveTrackPart.update();
                if (moveTrackPart != null && movePartListener != null) {
                    movePartListener.onMoveFinish(moveTrackPart.getPart());
                }
                BaseTrack movedTrack = moveTrackPart;
                moveTrackPart = null;

                disposeExecutor.execute(() -> {
                    shotMaterialFromRow(movedTrack);
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                    TrackManager rowController = getNowRowController();
                    if (rowController != null) {
                        rowController.removeEmptyRows();
                    }
                });
            }
        }
    }

    /**
     * Inserts a main-clip holder at pos when 0 ≤ pos ≤ size, placing the first clip at 0 and later
     * ones at their start-time pixel, and adds a transition button. For drag type 1, the following
     * clip slides to its new start; otherwise all coordinates are recomputed. Unsplit video
     * textures added by drag type 1 fade in, and all other cases appear at full alpha. Returns
     * null when no holder type matches.
     */
    protected MainTrack addVideoPart(int pos, BaseMaterial2 part, int dragType) {
        MainTrack holder = createVideoTrackPartHolder(part);
        if (holder == null) {
            return null;
        }
        if (pos >= 0 && pos <= mainTracks.size()) {
            mainTracks.add(pos, holder);
            float centreY = getVideoTrackTopValue();
            holder.setAlpha(0);
            if (pos > 0 && mainTracks.size() > pos - 1) {
                float pixX = (float) time2pix(holder.getPart().getStartTime());
                holder.postLocationData(pixX, centreY, pixX, centreY);
            } else {
                holder.postLocationData(0, centreY, 0, centreY);
            }
            if (trackStrategy != null) {
                TransitionItem button = trackStrategy.createTransButton(holder);
                transButtons.add(button);
                Collections.sort(transButtons);
            }
        }
        updateTrackWidth();
        updateTracksVisible(true);
        trackTimeMeasure.setScale(pxTimeScale, trackWidth, layerMaterial.getDuration());
        int next = pos + 1;
        if (dragType == 1 && next < layerMaterial.getChildSize() && next < mainTracks.size()) {
            BaseMaterial2 nextPart = layerMaterial.getChild(next);
            BaseTrack streamer = mainTracks.get(next);
            float pix = (float) (time2pix(nextPart.getStartTime()) - streamer.getLeftValue());
            moveBackMoveTrack(next, pix, true, null, null);
        } else {
            updateMultipleTracks();
        }
        if (dragType == 1) {
            BaseMaterial2 mainMaterial = part.getMainMaterial();
            if (mainMaterial instanceof VideoTextureMaterial && !((VideoTextureMaterial) mainMaterial).isSplit()) {
                animAlphaTrack(holder, true, true);
                return holder;
            }
            holder.setAlpha(255);
            refreshView();
            return holder;
        }
        holder.setAlpha(255);
        return holder;
    }

    protected BaseTrack addPIPPart(BaseMaterial2 delayPart) {
        BaseTrack holder = createPIPTrackPartHolder(delayPart);
        return holder;
    }

    protected BaseTrack createPIPTrackPartHolder(BaseMaterial2 delayPart) {
        StreamerTrackPart holder = new PIPTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(delayPart, holder);
        return holder;
    }

    private BaseTrack createSupportTrackPartHolder(BaseMaterial2 part) {
        StreamerTrackPart holder = new SupportTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(part, holder);
        return holder;
    }

    /**
     * Common setup for overlay holders: scale, part, repaint hooks and first update. They start
     * transparent so callers can fade them in.
     */
    private void initStreamer(BaseMaterial2 part, BaseTrack holder) {
        holder.setPxTimeScale(pxTimeScale);
        holder.setPart(part);
        holder.setAnimRepeater(animRepeater);
        holder.update();
        holder.setAlpha(0);
    }

    /**
     * Adds (contains true) at pos, or at the end when pos is past the end, or removes the track.
     * The indicator group is always given the list and refreshed afterwards.
     */
    private void manageMixStreamers(boolean contains, int pos, BaseTrack holder) {
        if (contains) {
            if (pos < mixStreamers.size()) {
                mixStreamers.add(pos, holder);
            } else {
                mixStreamers.add(holder);
            }
        } else {
            mixStreamers.remove(holder);
        }
        lineTracksController.setTracks(mixStreamers);
        lineTracksController.refresh(null);
    }

    protected List<BaseTrack> getContainers(BaseTrack streamer) {
        if (mixStreamers.contains(streamer)) {
            return mixStreamers;
        }
        if (audioStreamers.contains(streamer)) {
            return audioStreamers;
        }
        return null;
    }

    public BaseMaterial2 getSelectMaterial() {
        if (selectStreamer == null) {
            return null;
        }
        return selectStreamer.getPart();
    }

    /**
     * Audio holders get no handle listener and keep their default alpha, so they appear without a
     * fade.
     */
    protected BaseTrack createMusicTrackPartHolder(BaseMaterial2 part) {
        BaseTrack holder = new AudioTrack();
        holder.setPxTimeScale(pxTimeScale);
        holder.setPart(part);
        holder.setAnimRepeater(animRepeater);
        holder.update();
        return holder;
    }

    /**
     * Rescales the existing audio tracks, then appends the new one to the list and the audio rows.
     * While recording, new audio materials get level 2, and stopMoveAudioPart later returns the
     * selected one to 1.
     */
    protected void addMusicPart(BaseMaterial2 part) {
        BaseTrack holder = createMusicTrackPartHolder(part);
        if (holder != null) {
            List<BaseTrack> list = new ArrayList<>(audioStreamers);
            for (BaseTrack streamer : list) {
                streamer.setPxTimeScale(pxTimeScale);
                streamer.update();
            }
            audioStreamers.add(holder);
            if (isAudioMove && part instanceof AudioMaterial) {
                holder.setLevel(2);
            }
            audioController.appendTrack(holder);
            if (holder instanceof StreamerTrackPart) {
                ((StreamerTrackPart) holder).setAlignCoordsBack(audioCoordsBack);
            }
        }
    }

    /**
     * The title is "Adjust" plus a counter for unnamed materials, or the material's own name. The
     * chosen title is written back to the material so it stays the same on later rebuilds.
     */
    protected BaseTrack createAdjustTrackPartHolder(BaseMaterial2 delayPart) {
        StreamerTrackPart holder;

        MyAdjustFilterMaterial adjustFilterMaterial = (MyAdjustFilterMaterial) delayPart;
        String customTitle;
        if (TextUtils.isEmpty(adjustFilterMaterial.getName())) {
            customTitle = "Adjust" + (++NUM);
        } else {
            customTitle = adjustFilterMaterial.getName();
            String num = customTitle.replace("Adjust", "");
            NUM = Integer.parseInt(num);
        }
        holder = new TextTrack(customTitle);
        adjustFilterMaterial.setName(customTitle);
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(delayPart, holder);
        return holder;
    }

    protected BaseTrack createMaskTrackPartHolder(BaseMaterial2 part) {
        StreamerTrackPart holder = new IconTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(part, holder);
        return holder;
    }

    protected BaseTrack createFilterTrackPartHolder(BaseMaterial2 part) {
        StreamerTrackPart holder = new TipsTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(part, holder);
        return holder;
    }

    protected BaseTrack createEffectTrackPartHolder(BaseMaterial2 part) {
        StreamerTrackPart holder;
        holder = new TipIconTrack();
        holder.setThumbMoveListener(thumbMoveListener);
        initStreamer(part, holder);
        return holder;
    }

    /**
     * Stores x through setTrackY and animates the cursor's centre from its current x to x in
     * 100ms. Repeated calls with the same value do not restart the animation.
     */
    private void moveCursor(float x) {
        if (partSwapCursor.getTrackY() != x) {
            partSwapCursor.setTrackY(x);
            ValueAnimator animator = ValueAnimator.ofFloat(partSwapCursor.getCenterX(), x);
            animator.setDuration(100);
            long startTime = System.currentTimeMillis();
            runInMainAndRepaint(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    long time = Math.min(100, now - startTime);
                    animator.setCurrentPlayTime(time);
                    float value = (Float) animator.getAnimatedValue();
                    partSwapCursor.setCenterX(value);
                    if (time < 100) {
                        runInMainAndRepaint(this);
                    }
                }
            });
        }
    }

    private void moveSwapTrack(float px, float py) {
        // Moves the dragged clip by the finger delta (canvas x, view y) since the last event.
        // Within 40dp of an edge, auto-scroll starts at dip2px(50)/1000×20 px per 15ms tick, which
        // is 3px at 3x density, negative at the left edge. Elsewhere auto-scroll stops and the
        // insert slot is recomputed.
        float x1 = (float) touchX2canvasX(touchPoint.x);
        float x2 = (float) touchX2canvasX(px);
        if (moveMainTrackPart != null) {
            moveMainTrackPart.movePart(x2 - x1, py - touchPoint.y);
        }
        int w = getWidth();
        float moveSize = DensityUtil.dip2px(getContext(), 40);
        if (px < moveSize || w - px < moveSize) {
            if (autoMoveThread == null) {
                float xI = MaterialTracksView.dip2px(getContext(), 50) / 1000f * 20;
                if (px < moveSize) {
                    autoMoveThread = new SwapMoveThread();
                    autoMoveThread.panX = -xI;
                    autoMoveThread.start();
                } else {
                    autoMoveThread = new SwapMoveThread();
                    autoMoveThread.panX = xI;
                    autoMoveThread.start();
                }
            }
        } else {
            if (autoMoveThread != null) {
                autoMoveThread.runFlag = false;
                autoMoveThread = null;
            }
            testInsertPos(x2);
        }
        postInvalidate();
    }

    /**
     * Animates a main clip from its position to x and the main-row top over 300ms, posting each
     * frame's distance to the target through postLeftMobile and postTopMobile.
     */
    private void autoMoveSwapTrack(MainTrack moveHolder, float x) {
        ValueAnimator xAnim = ValueAnimator.ofFloat(moveHolder.getLeftValue(), x);
        ValueAnimator yAnim = ValueAnimator.ofFloat(moveHolder.getTopValue(), getVideoTrackTopValue());
        xAnim.setDuration(300);
        yAnim.setDuration(300);
        long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long time = Math.min(300, now - startTime);
                xAnim.setCurrentPlayTime(time);
                yAnim.setCurrentPlayTime(time);
                float xValue = (Float) xAnim.getAnimatedValue();
                float yValue = (Float) yAnim.getAnimatedValue();
                float dx = xValue - moveHolder.getLeftValue();
                float dy = yValue - moveHolder.getTopValue();
                moveHolder.postLeftMobile(-dx);
                moveHolder.postTopMobile(-dy);
                if (time < 300) {
                    runInMainAndRepaint(this);
                }
            }
        });
    }

    /**
     * Scrolls the timeline by panX every 15ms while a clip is dragged to an edge. The work is
     * posted to the main thread, and the dragged clip is shifted back by panX so it stays under
     * the finger.
     */
    private class SwapMoveThread extends AutoMoveThread {

        float panX;

        private SwapMoveThread() {
            super();
        }

        @Override
        boolean canMove(double x) {
            int which = getXScroll() + x > getXScroll() ? 1 : 0;
            if (0 <= getXScroll() + x && getXScroll() + x <= trackWidth) {
                return true;
            } else if (0 > getXScroll() + x && which == 1) {
                return true;
            } else if (getXScroll() + x > trackWidth && which == 0) {
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            while (runFlag) {
                SwapMoveThread me = this;
                post(() -> {
                    if (me.panBy(me.panX)) {
                        if (getOuterView().moveMainTrackPart != null) {
                            getOuterView().moveMainTrackPart.postLeftMobile(-me.panX);
                        }
                        getOuterView().testInsertPos((float) getOuterView().touchX2canvasX(getOuterView().touchPoint.x));
                        getOuterView().refreshView();
                    }
                });
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private VlogUTracksView getOuterView() {
            return VlogUTracksView.this;
        }
    }

    /**
     * Finds the slot under x among the other clips. Each slot rectangle is shifted by half the
     * clip's left padding and widened by 2dp on each side; only x matters. The left half inserts
     * before the clip, the right half after. Example: clip 100..200, padding 8, 6px widening gives
     * 98..210 with centre 154, so x=120 inserts before it, with the cursor at 104. Past trackWidth
     * means the end, and any other miss means 0.
     */
    final void testInsertPos(float x) {
        RectF rectF = new RectF();
        float size = DensityUtil.dip2px(getContext(), 10);
        float padding = DensityUtil.dip2px(getContext(), 2);
        if (mainTracks == null || moveMainTrackPart == null) {
            return;
        }
        List<MainTrack> l = new ArrayList<>(mainTracks);
        for (MainTrack track : l) {
            if (track == moveMainTrackPart) {
                continue;
            }
            float f = track.getLeftPadding() / 2f;
            rectF.set(track.getLeftValue() + f - padding, 0, track.getRightValue() + f + padding, getHeight());
            if (rectF.contains(x, size)) {
                float centerX = rectF.left + rectF.width() / 2;
                insertPos = mainTracks.indexOf(track);
                if (x < centerX) {
                    moveCursor(rectF.left + padding);
                } else {
                    moveCursor(rectF.right - padding);
                    insertPos += 1;
                }
                return;
            }
        }
        if (x > trackWidth && mainTracks.size() > 0) {
            MainTrack last = mainTracks.get(mainTracks.size() - 1);
            moveCursor(last.getRightValue() + last.getLeftPadding() / 2f);
            insertPos = mainTracks.size();
        } else {
            moveCursor(0);
            insertPos = 0;
        }
    }

    public void updateMuteButtonStatus(float size, BaseMaterial2 part) {
        refreshView();
    }

    /**
     * Moves the main clips from indexAdd on over 300ms. Each frame posts only the change in
     * easeOut(time, 0, bias, duration), so the tracks get the full eased amount. The progress
     * listener receives 0..1, and the track coordinates and lastAction follow on the last frame.
     */
    private void moveBackMoveTrack(int indexAdd, float bias, boolean enable, ProgressListener repack, Runnable lastAction) {
        double duration = 300;
        long startTime = System.currentTimeMillis();
        List<MainTrack> list = new ArrayList<>();
        for (int i = indexAdd; i < mainTracks.size(); i++) {
            list.add(mainTracks.get(i));
        }

        runInMainAndRepaint(new Runnable() {
            double old_x = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                double time = Math.min(duration, now - startTime);
                double x = easeOut(time, 0, bias, duration);
                for (MainTrack track : list) {
                    track.postLeftMobile((float) (x - old_x));
                }
                old_x = x;
                if (repack != null) {
                    repack.onProgress((float) (time / duration));
                }
                if (time < duration) {
                    runInMainAndRepaint(this);
                } else {
                    if (enable) {
                        updateMultipleTracks();
                    }
                    if (lastAction != null) {
                        lastAction.run();
                    }
                }
            }
        });
    }

    /**
     * Gives every track, including a dragged clip, the visible canvas range from xScroll -
     * startLocation to that plus the view width. Example: xScroll 500, start 540, width 1080 gives
     * -40..1040. A widget update then collects thumbnails from visible tracks and tells the shared
     * pool to keep only those; otherwise thumbnail widgets switch to rough lookup.
     */
    public void updateTracksVisible(boolean widgetUpdate) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        List<BaseTrack> trackMovList = getAllTrackList();
        MainTrack moveVideo = moveMainTrackPart;
        if (moveVideo != null) {
            trackMovList.add(moveVideo);
        }
        double visibleMin = getXScroll() - getStartLocation();
        double visibleMax = getWidth() + visibleMin;
        for (BaseTrack track : trackMovList) {
            if (track == null) {
                continue;
            }
            track.setVisibleRange((float) visibleMin, (float) visibleMax);
        }
        if (trackTimeMeasure != null) {
            trackTimeMeasure.setVisibleRange((float) visibleMin, (float) visibleMax);
        }

        if (widgetUpdate) {
            List videoIconList = new ArrayList<>();
            List<BaseTrack> tracks = getAllTrackList();
            Collections.reverse(tracks);
            MainTrack moving = moveMainTrackPart;
            if (moving != null) {
                tracks.add(moving);
            }
            for (BaseTrack streamer : tracks) {
                if (streamer != null && streamer.isVisible()) {
                    for (TrackWidget widget : streamer.getWidgets()) {
                        if (widget instanceof VideoThumbnailWidget) {
                            VideoThumbnailWidget mWidget = (VideoThumbnailWidget) widget;
                            mWidget.setRoughFind(false);
                            List list = mWidget.updateVideoIcons();
                            if (list != null) {
                                videoIconList.addAll(list);
                            }
                        }
                        if (widget instanceof VideoThumbWidget) {
                            VideoThumbWidget mWidget = (VideoThumbWidget) widget;
                            for (VideoThumbWidget.ThumbInfo info : (List<VideoThumbWidget.ThumbInfo>) mWidget.getThumbInfos()) {
                                List list = info.loadThumbs();
                                if (list != null) {
                                    videoIconList.addAll(list);
                                }
                            }
                        }
                        if (widget instanceof CollageTrackWidget) {
                            CollageTrackWidget mWidget = (CollageTrackWidget) widget;
                            for (CollageTrackWidget.ClipInfo info : (List<CollageTrackWidget.ClipInfo>) mWidget.getClips()) {
                                List list = info.getThumbnails();
                                if (list != null) {
                                    videoIconList.addAll(list);
                                }
                            }
                        }
                    }
                }
            }
            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if (pool != null) {
                pool.retainIcons(videoIconList);
            }
        } else {
            List<BaseTrack> tracks = getAllTrackList();
            Collections.reverse(tracks);
            for (BaseTrack streamer : tracks) {
                for (TrackWidget widget : streamer.getWidgets()) {
                    if (widget instanceof VideoThumbnailWidget) {
                        VideoThumbnailWidget mWidget = (VideoThumbnailWidget) widget;
                        mWidget.setRoughFind(true);
                    }
                }
            }
        }
    }

    public void updateMultipleTracks() {
        // Recomputes track coordinates, keyframe lookup and the ruler scale. Called on the main
        // thread, it moves that work to the executor; called elsewhere, it runs inline.
        Runnable refresh = () -> {
            if (projectX == null) {
                return;
            }
            updateAllTrackCoords();
            onUpdateKeyDetector();
            trackTimeMeasure.setScale(pxTimeScale, trackWidth, layerMaterial.getDuration());
        };
        if (TaskExecutor.isMainThread()) {
            disposeExecutor.execute(refresh);
        } else {
            refresh.run();
        }
    }

    public void updateTracks() {
        // Refreshes sticker parts and icon tracks among the overlay tracks, for changes made to
        // their materials outside this view.
        for (int i = 0; i < mixStreamers.size(); i++) {
            BaseTrack streamer = mixStreamers.get(i);
            if (streamer instanceof StickerTrack) {
                ((StickerTrack) streamer).updatePart(streamer.getPart());
            }
            if (streamer instanceof IconTrack) {
                ((IconTrack) streamer).refresh();
            }
        }
    }

    public void updateCover() {
        // Skipped during any drag. Visibility and thumbnails are refreshed only when the cover
        // button reports that its cover changed.
        if (addCoverButton != null && moveTrackPart == null && moveMainTrackPart == null
                && addCoverButton.updateCover(rootMaterial, videoTrackHeight, DensityUtil.dip2px(getContext(), 7))) {
            updateTracksVisible(true);
        }
    }

    protected void delVideoPart(int pos, boolean isAnim) {
        delVideoPart(pos, isAnim, true);
    }

    public void delPart(BaseMaterial2 materialMB) {
        // Removes the first non-main track whose part shares this main material, releasing audio
        // tracks, then removes it from its row and fades it out. In ALL mode there is no row
        // controller, so the method returns after the list removal, before the fade and before
        // updateMultipleTracks.
        if (materialMB == null) {
            return;
        }
        List<BaseTrack> streamers = getAllTrackList();
        streamers.removeAll(mainTracks);
        for (BaseTrack track : streamers) {
            if (track.getPart() != null) {
                if (track.getPart().getMainMaterial() == materialMB.getMainMaterial()) {
                    if (mixStreamers.contains(track)) {
                        manageMixStreamers(false, 0, track);
                    } else if (audioStreamers.contains(track)) {
                        audioStreamers.remove(track);
                        if (track instanceof AudioTrack) {
                            ((AudioTrack) track).release();
                        }
                    }
                    TrackManager controller = getNowRowController();
                    if (controller == null) {
                        return;
                    }
                    controller.removeTrack(track);
                    animDelayStreamer = track;
                    animAlphaTrack(track, false, false);
                    break;
                }
            }
        }
        updateMultipleTracks();
    }

    protected void delTransButton(BaseTrack streamer) {
        delTransButton(streamer, true);
    }

    /**
     * Clears the selected state on every transition button, the last one included.
     */
    public void setAllVideoTransButtonUnSelect() {
        for (TransitionItem item : transButtons) {
            item.getStreamer().setSelectButton(false);
        }
        refreshView();
    }

    /**
     * @param clearEffect 清理转场效果
     */
    protected void delTransButton(BaseTrack track, boolean clearEffect) {
        // Builds a sorted copy without the track's button and assigns it, so a loop already
        // holding the old list keeps a fixed snapshot. With clearEffect, the clip's transition
        // materials are also removed.
        List<TransitionItem> lis = new ArrayList<>(transButtons);
        TransitionItem tran = null;
        for (TransitionItem button : lis) {
            if (button.getStreamer() == track) {
                tran = button;
                break;
            }
        }
        if (clearEffect) {
            clearVideoPartTrans(track.getPart());
        }
        if (tran != null) {
            lis.remove(tran);
        }
        try {
            Collections.sort(lis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        transButtons = lis;
    }

    protected void delVideoPart(int pos, boolean isAnim, boolean delTrans) {
        // Drops the clip's button and, when isAnim is set, closes the gap over 300ms. Later clips
        // and earlier clips each move by the same eased step, based on how far the next clip's
        // padded left edge is from xScroll. The clip leaves mainTracks only after the animation,
        // so it is still drawn while the gap closes.
        List<MainTrack> tracks = new ArrayList<>(mainTracks);
        MainTrack delStreamer = tracks.get(pos);
        delTransButton(delStreamer, delTrans);
        TransitionItem thisTran = null;
        if (pos > 0) {
            MainTrack before = tracks.get(pos - 1);
            for (TransitionItem tran : transButtons) {
                if (tran.getStreamer() == before) {
                    thisTran = tran;
                    break;
                }
            }
        }

        updateTrackWidth();
        trackTimeMeasure.setScale(pxTimeScale, trackWidth, layerMaterial.getDuration());
        List<BaseTrack> next = new ArrayList<>();
        for (int i = pos + 1; i < tracks.size(); i++) {
            next.add(tracks.get(i));
        }
        List<BaseTrack> before = new ArrayList<>();
        for (int i = 0; i < pos; i++) {
            before.add(tracks.get(i));
        }
        double paddingBias;
        double forwardBias;
        if (next.size() > 0) {
            BaseTrack front = next.get(0);
            paddingBias = -front.getLeftPadding();
            forwardBias = getXScroll() + paddingBias - front.getLeftValue();
        } else {
            paddingBias = 0;
            forwardBias = 0;
        }
        double backBias = 0;
        if (before.size() > 0) {
            BaseTrack end = before.get(before.size() - 1);
            backBias = getXScroll() + paddingBias - end.getRightValue();
        }

        double duration = 300;
        final MainTrack newStreamer = delStreamer;
        double finalForwardBias = -forwardBias;
        long startTime = System.currentTimeMillis();
        if (isAnim) {
            runInMainAndRepaint(new Runnable() {
                double old_x = 0;

                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    double time = Math.min(duration, now - startTime);
                    double x = easeOut(time, 0, finalForwardBias, duration);
                    for (BaseTrack track : next) {
                        track.postLeftMobile((float) (old_x - x));
                    }
                    for (BaseTrack track : before) {
                        track.postRightMobile((float) (old_x - x));
                    }
                    old_x = x;
                    if (time < duration) {
                        runInMainAndRepaint(this);
                    } else {
                        mainTracks.remove(newStreamer);
                        updateMultipleTracks();
                        disposeExecutor.execute(() -> updateTracksVisible(true));
                    }
                }
            });
            return;
        }
        mainTracks.remove(newStreamer);
        updateTracksVisible(true);
        updateMultipleTracks();
    }

    /**
     * Collects transitions in the main layer that contain this clip's start plus half their own
     * duration, and transitions observing the clip, then removes each from the layer and from the
     * clip's observers.
     */
    private void clearVideoPartTrans(BaseMaterial2 part) {
        List<VideoTransitionMaterial> marks = new ArrayList<>();
        for (int i = 0; i < layerMaterial.getMaterialSize(); i++) {
            BaseMaterial2 tran = layerMaterial.getMaterial(i);
            if (tran instanceof VideoTransitionMaterial) {
                if (tran.contains(part.getStartTime() + tran.getDuration() / 2)) {
                    marks.add((VideoTransitionMaterial) tran);
                }
            }
        }
        for (int i = 0; i < part.getObserverCount(); i++) {
            MaterialObserver tran = part.getObserver(i);
            if (tran instanceof VideoTransitionMaterial) {
                marks.add((VideoTransitionMaterial) tran);
            }
        }
        for (VideoTransitionMaterial tran : marks) {
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            layerMaterial.delMaterial(tran);
            part.delObserver(tran);
        }
    }

    /**
     * Texture materials get a VideoTrack (tile thumbnails and icons in slide projects, pressed
     * handle images otherwise). Layout and slide materials replace that choice, and any other type
     * returns null. The main tracks' own handle listener moves all earlier clips with a left
     * handle and all later clips with a right handle, keeping the row joined while trimming.
     */
    protected MainTrack createVideoTrackPartHolder(BaseMaterial2 part) {
        MainTrack holder = null;
        if (part.getMainMaterial() instanceof TextureMaterial) {
            VideoTrack videoTrack = new VideoTrack() {
                @Override
                protected VideoThumbnailWidget createThumbnailWidget() {
                    if (projectX instanceof SlideProjectX) {
                        return new IconTileWidget(this);
                    }
                    return new VideoThumbnailWidget(this);
                }
            };
            holder = videoTrack;
            if (projectX instanceof SlideProjectX) {
                videoTrack.setShowIcon(true);
            } else {
                holder.setLeftThumbID(R.mipmap.main_track_left_thumb_pressed);
                holder.setLeftStopThumbID(R.mipmap.main_track_left_stop_thumb_pressed);
                holder.setRightThumbID(R.mipmap.main_track_right_thumb_pressed);
                holder.setRightStopThumbID(R.mipmap.main_track_right_stop_thumb_pressed);
            }
        }

        if (part.getMainMaterial() instanceof LayoutMaterial) {
            holder = new LayoutTrack();
        }
        if (part.getMainMaterial() instanceof SlideMaterial) {
            holder = new VideoTrack2();
        }
        if (holder == null) {
            return null;
        }
        holder.setPxTimeScale(pxTimeScale);
        holder.setTrackHeight(videoTrackHeight);
        holder.setRound(videoTrackRound);
        holder.setPart(part);
        holder.setAnimRepeater(animRepeater);
        holder.update();

        holder.setCheckSelectListener(checkSelectListener);
        final MainTrack finalHolder = holder;
        holder.setThumbMoveListener(new BaseTrack.ThumbListener() {
            @Override
            public void onLeftThumb(float offset) {
                int index = mainTracks.indexOf(finalHolder);
                // 与前方的轨道同步移动
                if (index >= 0) {
                    for (int i = 0; i < index; i++) {
                        BaseTrack track = mainTracks.get(i);
                        track.movePart(offset, 0);
                    }
                }
                preMaterialTimeChange(finalHolder, true, false, offset);
            }

            @Override
            public void onRightThumb(float offset) {
                int index = mainTracks.indexOf(finalHolder);
                if (index >= 0) {
                    for (int i = index + 1; i < mainTracks.size(); i++) {
                        BaseTrack track = mainTracks.get(i);
                        if (track != null) {
                            track.movePart(offset, 0);
                        }
                    }
                }
                preMaterialTimeChange(finalHolder, false, true, offset);
            }

            @Override
            public void onStopLeftThumb() {
                stopPostThumbThread();
            }

            @Override
            public void onStopRightThumb() {
                stopPostThumbThread();
            }
        });
        return holder;
    }

    protected MoveArrowDrawer createPartSwapCursor() {
        MoveArrowDrawer arrowDrawer = new MoveArrowDrawer();
        return arrowDrawer;
    }

    /**
     * Final seek after a release, asking the player to update the UI right away.
     */
    protected void affirmNowPlayFrame() {
        if (tracksListener != null) {
            tracksListener.seekPlayTime(nowTime, true);
        }
    }

    /**
     * MIX rows sit above the main row and scroll upward, so only minYScroll becomes negative when
     * rows, ruler and a 5dp margin do not fit. Example: top 600, rows 700, ruler 40, 15px margin
     * give -155. Other modes scroll downward, with maxYScroll as the overflow below the small
     * thumbnails. During an animated scroll the value is clamped directly instead of through
     * checkScrollLimit.
     */
    protected void changeBorderYScroll() {
        float height = trackTimeMeasure.getRulerHeight();
        TrackManager controller = getNowRowController();
        if (controller != null) {
            float bodyHeight = controller.getTotalHeight();
            if (trackMode == TrackType.MIX) {
                if (bodyHeight + height <= videoTrackTop) {
                    minYScroll = 0;
                } else {
                    minYScroll = videoTrackTop - (bodyHeight + height)
                            - DensityUtil.dip2px(getContext(), 5);
                }
                maxYScroll = 0;
            } else {
                minYScroll = 0;
                float bottom = getHeight() - getVideoTrackTopValue()
                        - getResources().getDimension(R.dimen.track_video_thumb_height_small);
                bottom -= DensityUtil.dip2px(getContext(), 5);
                if (bodyHeight > bottom) {
                    maxYScroll = bodyHeight - bottom;
                } else {
                    maxYScroll = 0;
                }
            }
            if (!isAnimScrolling) {
                checkScrollLimit();
            } else {
                if (getYScroll() < minYScroll) {
                    setYScroll(minYScroll);
                }
                if (getYScroll() > maxYScroll) {
                    setYScroll(maxYScroll);
                }
            }
        }
    }

    public void setSelectStreamerLevel(int level) {
        if (selectStreamer != null) {
            selectStreamer.setLevel(level);
            selectStreamer.update();
            refreshView();
        }
    }

    /**
     * Only sets the scale field; tracks and the ruler keep their layout until the next update.
     */
    public void setMaxPxTimeScale() {
        pxTimeScale = maxPxTimeScale;
    }

    /**
     * Returns false when the mode does not change. Otherwise it sets the mask height, fades
     * transitions and buttons in for ALL and out for the others (ALL also resets the vertical
     * scroll), recomputes coordinates, updates scroll bounds on the executor and starts the
     * cross-fade.
     */
    public boolean setTrackMode(TrackType mode) {
        if (trackMode != mode) {
            TrackType last = trackMode;
            trackMode = mode;
            if (mode == TrackType.MIX) {
                videoBgMaskHeight = getResources().getDimension(R.dimen.video_bg_mask_height);
                animTransAndMate(false);
            } else if (mode == TrackType.ALL) {
                videoBgMaskHeight = getResources().getDimension(R.dimen.video_bg_mask_height_small);
                animTransAndMate(true);
                setYScroll(0);
            } else {
                videoBgMaskHeight = getResources().getDimension(R.dimen.video_bg_mask_height_small);
                animTransAndMate(false);
            }
            updateMultipleTracks();
            disposeExecutor.execute(this::changeBorderYScroll);
            animChangeTrackMode(mode, last);
            return true;
        }
        return false;
    }

    /**
     * Fades transition buttons, the mute button and the add-cover button over 230ms; every
     * transition button except the last in the list gets the alpha. Time is not clamped here, and
     * ValueAnimator holds its end value once the play time passes the duration.
     */
    private void animTransAndMate(boolean show) {
        if (isTransAnimPlaying) {
            return;
        }
        isTransAnimPlaying = true;
        final int startAlpha = show ? 0 : 255;
        final int endAlpha = show ? 255 : 0;
        runInMainAndRepaint(new Runnable() {
            ValueAnimator animator = ValueAnimator.ofInt(startAlpha, endAlpha);
            double duration = 230;
            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration((long) duration);
                    animator.start();
                }
                double time = System.currentTimeMillis() - startTime;
                animator.setCurrentPlayTime((int) time);
                int alpha = (Integer) animator.getAnimatedValue();
                for (int i = 0; i < transButtons.size() - 1; i++) {
                    transButtons.get(i).setAlpha(alpha);
                }
                muteButton.setAlpha(alpha);
                if (addCoverButton != null) {
                    addCoverButton.setAlpha(alpha);
                }

                if (time < duration) {
                    runInMainAndRepaint(this);
                } else {
                    isTransAnimPlaying = false;
                    refreshView();
                }
            }
        });
    }

    public void setTracksListener(VlogUTracksListener listener) {
        tracksListener = listener;
    }

    /**
     * Sends the matching cancel callback for the track type, with anything else neither main nor
     * audio treated as a general track.
     */
    private void callCancelSelectListener(BaseTrack streamer) {
        if (streamer instanceof MainTrack) {
            if (tracksListener != null) {
                tracksListener.cancelVideoTrack();
            }
        } else if (streamer instanceof AudioTrack) {
            if (tracksListener != null) {
                tracksListener.cancelAudioTrack();
            }
        } else {
            if (tracksListener != null) {
                tracksListener.onCancelSelectTrack();
            }
        }
    }

    /**
     * Selects the track and reports it. A tapped main clip that does not contain the current time
     * moves the playhead to its start if it lies ahead, or to its end if behind. Example: now
     * 5000, clip 8000..10000 goes to 8000, and clip 1000..3000 goes to 3000.
     */
    private void callClickPart(BaseTrack holder) {
        if (holder != null) {
            BaseMaterial2 part = holder.getPart();
            selectTracksPart(part);
            if (tracksListener != null) {
                tracksListener.onClickPart(part);
                // 点击的视频片段不在当前时间时,跳转到该片段
                if (holder instanceof MainTrack && !part.contains(nowTime)) {
                    isSelectVideoEnable = false;
                    if (part.getStartTime() > nowTime) {
                        tracksListener.moveToTime(part.getStartTime());
                    } else {
                        tracksListener.moveToTime(part.getEndTime());
                    }
                }
            }
        }
    }

    public BaseTrack getSelectStreamer() {
        return selectStreamer;
    }

    /**
     * Auto-scroll for a trim handle: every 15ms it scrolls by panX and moves the handle (1 = left,
     * 2 = right, anything else ends the loop) by the same amount, so the handle stays at the edge.
     * It stops itself once a handle goes 60dp past the track end or before 0, and the centre line
     * point is cleared when no handle is held.
     */
    private class StreamerThumbMove extends AutoMoveThread {

        BaseTrack streamer;
        int leftOrRight;
        float panX;
        float offset;

        public StreamerThumbMove(BaseTrack streamer, float panX, int leftOrRight) {
            super();
            this.streamer = streamer;
            this.leftOrRight = leftOrRight;
            this.panX = panX;
            offset = DensityUtil.dip2px(getContext(), 60);
        }

        @Override
        boolean canMove(double x) {
            return true;
        }

        @Override
        void onMove() {
            if (streamer instanceof StreamerTrackPart) {
                if (selectRightThumbFlag && streamer.getRightValue() > trackWidth + offset) {
                    stopPostThumbThread();
                }
                if (selectLeftThumbFlag && streamer.getLeftValue() < -offset) {
                    stopPostThumbThread();
                }
            }
        }

        @Override
        public void run() {
            while (runFlag && streamer != null) {
                if (panBy(panX)) {
                    if (leftOrRight == 1) {
                        streamer.postLeftThumb(panX);
                    } else if (leftOrRight == 2) {
                        streamer.postRightThumb(panX);
                    } else {
                        runFlag = false;
                    }
                    refreshView();
                }
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!selectLeftThumbFlag && !selectRightThumbFlag && trackStrategy != null) {
                    trackStrategy.getCenterLine().setPoint(null);
                }
            }
        }
    }

    private boolean autoStreamerPostThumb(BaseTrack streamer, float px,
                                          boolean l, boolean r) {
        if (streamer == null) {
            return false;
        }
        if (streamer instanceof StreamerTrackPart) {
            if (((StreamerTrackPart) streamer).getThumbMoveListener() == null) {
                return false;
            }
        }
        if (!l && !r) {
            return false;
        }
        int w = getWidth();
        float dis = DensityUtil.dip2px(getContext(), 40);
        if (!(px < dis) && !(w - px < dis)) {
            stopPostThumbThread();
            isAutoMoveThumb = true;
            return false;
        }
        if (thumbMoveThread == null && isAutoMoveThumb) {
            float xI = MaterialTracksView.dip2px(getContext(), 50) / 1000f * 20;
            if (w - px < dis) {
                xI *= 1;
            } else if (px < dis) {
                xI *= -1;
            } else {
                xI = 0;
            }
            thumbMoveThread = new StreamerThumbMove(streamer, xI, l ? 1 : 2);
            thumbMoveThread.start();
        }
        return true;
    }

    protected void finishMoveVideoTrack(float stopX) {
        // Places the dragged clip back at insertPos. It clears wait flags, relayouts, scrolls to
        // 1dp past the previous clip's end (clamped to 0..trackWidth), centres the clip on the
        // release x and restores alpha on every track. After 300ms its material is added back at
        // pos and MATERIAL_CHANGE is sent.
        if (moveMainTrackPart == null) {
            return;
        }
        final int pos = insertPos;
        if (pos < 0 || pos > mainTracks.size()) {
            return;
        }
        moveMainTrackPart.setMove(false);
        moveMainTrackPart.setWaitMobile(false);
        for (MainTrack track : mainTracks) {
            track.setWaitMobile(false);
        }
        updateAllTrackCoords();

        float centreY = moveMainTrackPart.getTopValue();
        float centreX = pos > 0 ? mainTracks.get(pos - 1).getRightValue() : 0;
        centreX += DensityUtil.dip2px(getContext(), 1);
        setXScroll(centreX);
        if (getXScroll() < 0) {
            setXScroll(0);
        }
        if (getXScroll() > trackWidth) {
            setXScroll(trackWidth);
        }

        float xt = (float) (touchX2canvasX(stopX) - moveMainTrackPart.getTrackWidth() / 2.0);
        moveMainTrackPart.postLocationData(xt, centreY, xt, centreY);
        for (BaseTrack t : getAllTrackList()) {
            t.setAlpha(255);
        }
        BaseMaterial2 lastPart = moveMainTrackPart.getPart();
        moveMainTrackPart = null;
        long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            double duration = 300;

            @Override
            public void run() {
                double time = Math.min(duration, System.currentTimeMillis() - startTime);
                if (time < duration) {
                    runInMainAndRepaint(this);
                    return;
                }
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                layerMaterial.addChild(pos, lastPart);
                if (movePartListener != null) {
                    movePartListener.onMoveFinish(lastPart);
                }
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            }
        });
    }

    /**
     * Hit-tests the track at the playhead x and its vertical middle, keeping no result.
     */
    protected void movePlayToSelectPart(BaseTrack streamer) {
        if (streamer == null) {
            return;
        }
        double xScroll = getXScroll();
        streamer.getLeftValue();
        streamer.getRightValue();
        float top = streamer.getTopValue();
        streamer.selectTrackPart((float) xScroll, top + streamer.getTrackHeight() / 2f);
    }

    /**
     * Returns when there is exactly one non-main track, or when the selection is empty or a main
     * clip. Otherwise it scrolls so the selected track is centred in the area below the mask.
     * Example: height 1000, mask 200, track 60, on-screen top 100 give a target of 570 and addDy
     * -410, which is animated.
     */
    public void moveToSelectPart() {
        if (getAllTrackList().size() - mainTracks.size() == 1) {
            return;
        }
        if (selectStreamer == null || selectStreamer instanceof MainTrack) {
            return;
        }

        float showTop = (float) (selectStreamer.getTopValue() - getYScroll());
        float height = (getHeight() - videoBgMaskHeight - selectStreamer.getTrackHeight()) / 2f + videoBgMaskHeight;
        double addDy = -(height - selectStreamer.getTrackHeight() - showTop);
        if (Math.abs(addDy) > scrollMoveLimit) {
            scrollTracksBy(0, addDy, 300);
        } else {
            scrollTracksBy(0, addDy);
            refreshView();
        }
    }

    /**
     * Runs on the executor and does nothing if the part is already selected or no track holds it.
     * Moving between main clips uses the no-animation select path; other selections animate and
     * are scrolled into view. A previously selected audio track is only deselected, not fully
     * cleared.
     */
    public void selectTracksPart(TimePart part) {
        disposeExecutor.execute(() -> {
            if (part == null) {
                return;
            }
            if (selectStreamer != null) {
                if (selectStreamer.getPart() == part) {
                    return;
                }
            }
            BaseTrack streamer = null;
            for (BaseTrack track : getAllTrackList()) {
                if (track.getPart() == part) {
                    streamer = track;
                    break;
                }
            }

            boolean isFirst = true;
            if (streamer == null) {
                return;
            }
            if (selectStreamer != null) {
                if (selectStreamer instanceof MainTrack) {
                    ((MainTrack) selectStreamer).setSelectNoAnim(false);
                    isFirst = false;
                } else {
                    if (selectStreamer instanceof AudioTrack) {
                        selectStreamer.setSelect(false);
                        selectStreamer.update();
                    } else {
                        unSelectStreamer();
                    }
                }
            }
            selectStreamer = streamer;
            if (selectStreamer instanceof MainTrack) {
                if (isFirst) {
                    selectStreamer.setSelect(true);
                } else {
                    ((MainTrack) selectStreamer).setSelectNoAnim(true);
                }
            } else {
                selectStreamer.setSelect(true);
                animShowSelectPart();
            }
            refreshView();
        });
    }

    public void setAddMusicTrackAlpha(int alpha) {
        addMusicTrack.setAlpha(alpha);
    }

    public BaseTrack getMoveTrackPart() {
        return moveTrackPart;
    }

    public void setMovePartListener(MovePartListener movePartListener) {
        this.movePartListener = movePartListener;
    }

    public MainTrack getMoveVideoTrackPart() {
        return moveMainTrackPart;
    }

    /**
     * When a selected main clip no longer contains the playhead, it searches clips from the last
     * one, so at an overlap the later clip wins. It only reports the new clip to the listener and
     * leaves the selection change to it.
     */
    public void updateSelectVideoPart(long nowTime) {
        if (!isSelectVideoEnable) {
            return;
        }
        BaseTrack holder = selectStreamer;
        if (!(holder instanceof MainTrack)) {
            return;
        }
        if (holder.getPart().contains(nowTime)) {
            return;
        }
        // 倒序查找当前时间所在的视频片段
        for (int i = layerMaterial.getChildSize() - 1; i >= 0; i--) {
            BaseMaterial2 track = layerMaterial.getChild(i);
            if (track.contains(nowTime)) {
                if (tracksListener != null && holder.getPart() != track) {
                    tracksListener.onUpdateSelectVideoPart(track);
                }
                return;
            }
        }
    }

    /**
     * Zooms around the view centre: the time under the centre is recorded, the scale multiplied
     * and xScroll recomputed so that time stays put. Example with the centre at xScroll: xScroll
     * 300 at 30 is 10000ms, and ×1.5 gives 45 and xScroll 450. A step past the maximum keeps the
     * previous scale. Thumbnails are only roughly updated until release.
     */
    protected void postTrackScale(float scale) {
        float x = getWidth() / 2f - getStartLocation();
        double x1 = getXScroll();
        x1 += x;
        long time = pix2time(x1);
        float lastScale = pxTimeScale;
        pxTimeScale = scale * lastScale;
        if (pxTimeScale > maxPxTimeScale) {
            pxTimeScale = lastScale;
        }
        updateTrackWidth();
        x1 = time2pix(time);
        x1 -= x;
        setXScroll(x1);
        if (layerMaterial != null) {
            trackTimeMeasure.setScale(pxTimeScale, trackWidth, layerMaterial.getDuration());
        }
        List<BaseTrack> list = new ArrayList<>(mixStreamers);
        for (BaseTrack streamer : list) {
            streamer.setPxTimeScale(pxTimeScale);
            streamer.update();
        }
        list = new ArrayList<>(audioStreamers);
        for (BaseTrack streamer : list) {
            streamer.setPxTimeScale(pxTimeScale);
            streamer.update();
        }
        List<MainTrack> container = new ArrayList<>(mainTracks);
        for (MainTrack holder : container) {
            holder.setTrackHeight(videoTrackHeight);
            holder.setPxTimeScale(pxTimeScale);
            holder.update((float) time2pix(holder.getPart().getStartTime()), videoTrackTop);
            holder.updateDrawRect();
        }

        if (lineTracksController != null) {
            if (!lineTracksController.getRects().isEmpty()) {
                lineTracksController.refresh(null);
            }
        }
        updateTracksVisible(false);
        refreshView();
    }

    public float getPxTimeScale() {
        return pxTimeScale;
    }

    public void startMoveAudioPart() {
        isAudioMove = true;
    }

    /**
     * While recording, the selected audio track's end moves to the current time. Within 100ms of
     * the project end the listener is told to stop recording.
     */
    private void moveAudioPart(long nowTime) {
        BaseTrack streamer = selectStreamer;
        if (streamer == null) {
            return;
        }
        if (streamer instanceof AudioTrack) {
            long totalTime = getVideoTotalTime();
            if (totalTime - nowTime > 100) {
                streamer.getPart().setEndTime(nowTime);
                updateCoordSelectStreamer();
            } else {
                if (tracksListener != null) {
                    tracksListener.stopRecording();
                }
            }
        }
    }

    /**
     * Applies the current scale to the selected track, then updates its row on the executor.
     */
    public void updateCoordSelectStreamer() {
        BaseTrack streamer = selectStreamer;
        if (streamer == null) {
            return;
        }
        streamer.setPxTimeScale(pxTimeScale);
        streamer.update();
        disposeExecutor.execute(() -> {
            TrackManager controller = getNowRowController();
            if (controller != null) {
                controller.notifyTrackChanged(streamer);
                controller.recalcLayout(streamer);
            }
        });
    }

    public void stopMoveAudioPart() {
        isAudioMove = false;
        if (selectStreamer != null && selectStreamer.getPart() instanceof AudioMaterial) {
            selectStreamer.setLevel(1);
        }
    }

    /**
     * Turns a handle step into material times. On the first step the centre line appears at the
     * hide alpha. Pixels are read on the main thread and converted on the executor. For a
     * VideoTrack left handle, the accumulated offset is added to the start only if that stays
     * before the end. The player then seeks to the new edge, and if the clip shrank the executor
     * task waits 100ms before finishing.
     */
    protected void preMaterialTimeChange(BaseTrack moveHolder,
                                         boolean moveLeft, boolean moveRight, float offset) {
        if (trackStrategy != null) {
            if (selectLeftThumbFlag || selectRightThumbFlag) {
                if (trackStrategy.getCenterLine().getPoint() == null) {
                    trackStrategy.getCenterLine().setPoint(new Point());
                    trackStrategy.getCenterLine().setAlpha(centreLineHideAlpha);
                }
            }
        }
        if (moveHolder == null) {
            return;
        }

        boolean isMainTrack = moveHolder instanceof VideoTrack;
        float pixX1 = moveLeft ? moveHolder.getLeftValue() : -1;
        float pixX2 = moveRight ? moveHolder.getRightValue() : pixX1;
        leftThumbOffset += offset;
        float pixX3 = pixX2;
        disposeExecutor.submitLatest(() -> {
            long time = pix2time(pixX3);
            if (isMainTrack && moveLeft) {
                BaseMaterial2 material = moveHolder.getPart();
                time = material.getStartTime();
                long offsetTime = pix2time(leftThumbOffset) + time;
                if (offsetTime < material.getEndTime()) {
                    time = offsetTime;
                }
                leftThumbOffset = 0;
            }
            boolean isLeft = false;
            long seekTime;
            if (moveLeft) {
                long last = moveHolder.getPart().getStartTime();
                moveHolder.getPart().setStartTime(time);
                seekTime = moveHolder.getPart().getStartTime();
                if (last < seekTime) {
                    isLeft = true;
                }
            } else {
                seekTime = -1;
            }
            if (moveRight) {
                long last = moveHolder.getPart().getEndTime();
                moveHolder.getPart().setEndTime(time);
                seekTime = moveHolder.getPart().getEndTime();
                if (last > seekTime) {
                    isLeft = true;
                }
            }
            if ((moveLeft || moveRight) && tracksListener != null) {
                setNowTime(seekTime);
                trackTimeMeasure.setScale(pxTimeScale, trackWidth, layerMaterial.getDuration());
                tracksListener.seekPlayTime(seekTime, true);
                if (isMainTrack) {
                    layerMaterial.getDuration();
                }
                if (isLeft) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Skipped while an animated scroll runs. Otherwise it is posted to the main thread so it can
     * be called from the executor or auto-scroll threads.
     */
    public void refreshView() {
        if (isAnimScrolling) {
            return;
        }
        handler.post(this::invalidate);
    }

    @Override
    protected void onAdjustNowPlayFrame() {
        if (tracksListener != null) {
            tracksListener.seekPlayTime(nowTime, false);
            updateSelectVideoPart(nowTime);
        }
    }

    private void animShowSelectPart() {
        animShowSelectPart(false);
    }

    /**
     * If a scroll animation is running, it tries once more after 300ms. Otherwise it keeps the
     * selected track between the ruler (+5dp) and the main row in MIX or ALL mode, or below the
     * small thumbnails and the view bottom in AUDIO mode. A track outside is scrolled to 10dp
     * inside the top edge or 20dp above the bottom, limited to the scroll range.
     */
    private void animShowSelectPart(boolean isNow) {
        BaseTrack streamer = selectStreamer;
        if (streamer == null) {
            return;
        }
        if (!isNow && isAnimScrolling) {
            handler.postDelayed(() -> animShowSelectPart(true), 300);
            return;
        }

        double showTop = streamer.getTopValue() - getYScroll();
        double top = trackTimeMeasure.getRulerHeight() + DensityUtil.dip2px(getContext(), 5);
        double bottom = getVideoTrackTopValue() - streamer.getTrackHeight();
        if (trackMode == TrackType.AUDIO) {
            top = trackTimeMeasure.getRulerHeight()
                    + getResources().getDimension(R.dimen.track_video_thumb_height_small)
                    + DensityUtil.dip2px(getContext(), 5);
            bottom = getHeight() - streamer.getTrackHeight();
        }

        if (showTop < top || bottom < showTop) {
            double aimY;
            if (showTop < top) {
                aimY = trackTimeMeasure.getRulerHeight() + DensityUtil.dip2px(getContext(), 10);
                if (trackMode == TrackType.AUDIO) {
                    aimY = trackTimeMeasure.getRulerHeight()
                            + getResources().getDimension(R.dimen.track_video_thumb_height_small)
                            + DensityUtil.dip2px(getContext(), 10);
                }
            } else {
                aimY = getVideoTrackTopValue() - streamer.getTrackHeight()
                        - DensityUtil.dip2px(getContext(), 20);
                if (trackMode == TrackType.AUDIO) {
                    aimY = getHeight() - streamer.getTrackHeight() - DensityUtil.dip2px(getContext(), 20);
                }
            }
            double addDy = showTop - aimY;
            double newScroll = getYScroll() + addDy;
            double scrollBy = newScroll < minYScroll ? minYScroll - getYScroll() : addDy;
            if (newScroll > maxYScroll) {
                scrollBy = maxYScroll - getYScroll();
            }
            scrollTracksBy(0, scrollBy, 300);
        }
    }

    /**
     * The field is cleared before the old track is deselected, so other threads reading
     * selectStreamer see null rather than a track that is being deselected.
     */
    public void unSelectStreamer() {
        BaseTrack holder = selectStreamer;
        selectStreamer = null;
        if (holder != null) {
            holder.setSelect(false);
            refreshView();
        }
    }

    /**
     * Needs the strategy. It rescales the current mode's tracks and the main clips at the
     * strategy's height, places the clips at the previous top and relayouts the rows. If the top
     * changed, the clips and swap cursor move to the new top over 300ms while the streamers' own
     * top animation is turned off.
     */
    protected void updateAllTrackCoords() {
        if (isAnimVideoTop) {
            return;
        }
        if (trackStrategy != null) {
            updateTrackWidth();
            float lastEleStart = videoTrackTop;
            videoTrackTop = getVideoTrackTopValue();
            List<BaseTrack> trackList = new ArrayList<>(getNowModeTrackList());
            for (BaseTrack streamer : trackList) {
                streamer.setPxTimeScale(pxTimeScale);
                streamer.update();
            }
            List<MainTrack> mainList = new ArrayList<>(mainTracks);
            for (MainTrack holder : mainList) {
                videoTrackHeight = trackStrategy.getMainTrackHeight(trackMode);
                holder.setTrackHeight(videoTrackHeight);
                holder.setPxTimeScale(pxTimeScale);
                holder.update();
                float x = (float) time2pix(holder.getPart().getStartTime());
                holder.postLocationData(x, lastEleStart, x, lastEleStart);
            }
            TrackManager controller = getNowRowController();
            if (controller != null) {
                controller.refreshLayout();
            }
            long startTime = System.currentTimeMillis();
            float currentEleStart = videoTrackTop;
            if (lastEleStart != currentEleStart) {
                ValueAnimator animator = ValueAnimator.ofFloat(lastEleStart, currentEleStart);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300);
                for (BaseTrack streamer : trackList) {
                    if (streamer instanceof StreamerTrackPart) {
                        ((StreamerTrackPart) streamer).setTopAnimEnable(false);
                    }
                }
                isAnimVideoTop = true;
                runInMainAndRepaint(new Runnable() {
                    @Override
                    public void run() {
                        double time = Math.min(300, System.currentTimeMillis() - startTime);
                        animator.setCurrentPlayTime((long) time);
                        float value = (Float) animator.getAnimatedValue();
                        for (MainTrack holder : mainList) {
                            holder.setTopMobile(value);
                        }
                        partSwapCursor.layout(value);
                        if (time < 300) {
                            runInMainAndRepaint(this);
                        } else {
                            for (BaseTrack streamer : trackList) {
                                if (streamer instanceof StreamerTrackPart) {
                                    ((StreamerTrackPart) streamer).setTopAnimEnable(true);
                                }
                            }
                            refreshView();
                            isAnimVideoTop = false;
                        }
                    }
                });
            } else {
                for (MainTrack track : mainList) {
                    track.setTopMobile(videoTrackTop);
                }
                partSwapCursor.layout(videoTrackTop);
            }
            if (lineTracksController != null) {
                if (!lineTracksController.getRects().isEmpty()) {
                    lineTracksController.refresh(this::refreshView);
                }
            }
        }
    }

    /**
     * Fades a track over 300ms, with easeIn for additions and easeOut for removals; show false
     * inverts the alpha. animDelayStreamer is cleared when the fade ends.
     */
    private void animAlphaTrack(BaseTrack streamer, boolean show, boolean isAdd) {
        if (streamer == null) {
            return;
        }
        double duration = 300;
        long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                double time = Math.min(duration, now - startTime);
                int alpha;
                if (isAdd) {
                    alpha = (int) easeIn(time, 0, 255, duration);
                } else {
                    alpha = (int) easeOut(time, 0, 255, duration);
                }
                if (!show) {
                    alpha = 255 - alpha;
                }

                streamer.setAlpha(alpha);
                if (time < duration) {
                    runInMainAndRepaint(this);
                } else {
                    animDelayStreamer = null;
                    refreshView();
                }
            }
        });
    }

    /**
     * Returns whether an auto-scroll thread was stopped. It also blocks a new one until the finger
     * leaves the edge zone.
     */
    private boolean stopPostThumbThread() {
        if (thumbMoveThread != null) {
            thumbMoveThread.runFlag = false;
            thumbMoveThread = null;
            isAutoMoveThumb = false;
            return true;
        }
        return false;
    }

    /**
     * Reorders a dropped track's material to match its row. A direct root child is removed and
     * inserted after the previous row track's part, or just after the main layer when there is
     * none. Example: [layer, A, B, C], moving C after A gives [layer, A, C, B]. Materials inside
     * the layer move only when they are found and a previous track exists. isIgnoreUpdate is set
     * around the edits.
     */
    protected void shotMaterialFromRow(BaseTrack moveTrackPart) {
        if (moveTrackPart != null) {
            isIgnoreUpdate = true;
            BaseMaterial2 moveBase = moveTrackPart.getPart();
            int mate = rootMaterial.getIndexOfChild(layerMaterial) + 1;
            int next = rootMaterial.getIndexOfChild(moveBase);
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            if (next != -1) {
                rootMaterial.delChild(next);
                BaseTrack targetTrack = mixController.findPrevTrack(moveTrackPart);
                if (targetTrack != null) {
                    BaseMaterial2 delTrack = targetTrack.getPart();
                    next = rootMaterial.getIndexOfChild(delTrack);
                    ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                    if (next != -1) {
                        rootMaterial.addChild(next + 1, moveBase);
                    } else {
                        rootMaterial.addChild(mate, moveBase);
                    }
                } else {
                    ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                    rootMaterial.addChild(mate, moveBase);
                }
            } else {
                next = layerMaterial.getIndexOfMaterial(moveBase);
                BaseTrack targetTrack = mixController.findPrevTrack(moveTrackPart);
                if (next != -1 && targetTrack != null) {
                    layerMaterial.delMaterial(next);
                    BaseMaterial2 delTrack = targetTrack.getPart();
                    next = layerMaterial.getIndexOfChild(delTrack);
                    if (next != -1) {
                        layerMaterial.addMaterial(next + 1, moveBase);
                    } else {
                        layerMaterial.addMaterial(0, moveBase);
                    }
                }
            }

            isIgnoreUpdate = false;
            TrackManager controller = getNowRowController();
            if (controller != null) {
                controller.removeEmptyRows();
            }
        }
    }

    /**
     * ALL mode has no row controller, so row work is skipped there.
     */
    private TrackManager getNowRowController() {
        if (trackMode == TrackType.AUDIO) {
            return audioController;
        } else if (trackMode == TrackType.MIX) {
            return mixController;
        } else {
            return null;
        }
    }

    public Bitmap getNowCoverBitmap() {
        if (addCoverButton != null) {
            return addCoverButton.getCoverIconBitmap();
        }
        return null;
    }

    public Bitmap getNowNoRoundCoverBitmap() {
        if (addCoverButton != null) {
            return addCoverButton.getNoRoundCoverIconBitmap();
        }
        return null;
    }

    public List<BaseTrack> getAudioStreamers() {
        return audioStreamers;
    }

    public float getTimeMeasureTopMargin() {
        return timeMeasureTopMargin;
    }

    public BaseTrack getAnimDelayStreamer() {
        return animDelayStreamer;
    }

    /**
     * The ruler converts time and pixels through this view, so it follows every scale change.
     */
    protected void setTrackTimeMeasure() {
        timeMeasureTopMargin = getResources().getDimension(R.dimen.time_measure_top_margin);
        trackTimeMeasure = new TimeRuler();
        trackTimeMeasure.setTimeConverter(new TimeRuler.TimeConverter() {
                            @Override
                            public long pix2time(double px) {
                                return VlogUTracksView.this.pix2time(px);
                            }

                            @Override
                            public double time2pix(double time) {
                                return VlogUTracksView.this.time2pix(time);
                            }
                        }
        );
    }

    public TrackManager getMixController() {
        return mixController;
    }

    /**
     * Track currently fading out after delPart, reported by getAnimDelayStreamer until its fade
     * ends.
     */
    private BaseTrack animDelayStreamer;
    private BaseTrack.TrackRepainter animRepeater;

    public TrackType getTrackMode() {
        return trackMode;
    }

    /**
     * AUDIO mode tests audio tracks from last to first. Other modes test main clips first, then
     * overlay tracks from last to first. Returns a new list the caller may change.
     */
    protected List<BaseTrack> getTouchAllTrackList() {
        List<BaseTrack> mutableStateList = new ArrayList<>();
        if (trackMode == TrackType.AUDIO) {
            List<BaseTrack> list = new ArrayList<>(audioStreamers);
            Collections.reverse(list);
            mutableStateList.addAll(list);
        } else {
            mutableStateList.addAll(mainTracks);
            List<BaseTrack> list = new ArrayList<>(mixStreamers);
            Collections.reverse(list);
            mutableStateList.addAll(list);
        }
        return mutableStateList;
    }

    public long getVideoTotalTime() {
        ProjectEditor project = projectX;
        if (project == null) {
            return 0;
        }
        return project.getTotalTime();
    }

    /**
     * Uses the strategy's per-mode top when present, otherwise a fixed dimension per mode, and 0
     * for any other mode.
     */
    public float getVideoTrackTopValue() {
        if (trackStrategy != null) {
            return trackStrategy.getVideoTrackTopValue(trackMode);
        }
        float top = 0;
        if (trackMode == TrackType.MIX) {
            top = getResources().getDimension(R.dimen.track_top_mix);
        } else if (trackMode == TrackType.AUDIO) {
            top = getResources().getDimension(R.dimen.track_top_audio);
        } else if (trackMode == TrackType.ALL) {
            top = getResources().getDimension(R.dimen.track_top_all);
        }
        return top;
    }

    public boolean isCutEnable() {
        return isCutEnable;
    }

    public boolean isTransAnimPlaying() {
        return isTransAnimPlaying;
    }

    public void showSpaceStreamer() {
    }

    /**
     * Base for the auto-scroll threads, whose loops run while runFlag is true. panBy moves xScroll
     * only when canMove allows it, then refreshes visibility and calls onMove so subclasses can
     * stop at limits.
     */
    private abstract class AutoMoveThread extends Thread {
        boolean runFlag = true;

        boolean panBy(double x) {
            boolean canMove = canMove(x);
            if (canMove) {
                setXScroll(getXScroll() + x);
                updateTracksVisible(true);
                onMove();
            }
            return canMove;
        }

        abstract boolean canMove(double x);

        void onMove() {

        }
    }

    public boolean isChangeModeAnimPlaying() {
        return isChangeModeAnimPlaying;
    }
}
