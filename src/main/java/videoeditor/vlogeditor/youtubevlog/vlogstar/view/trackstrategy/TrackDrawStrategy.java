/*
 * Holds the shared state and helpers for drawing the editor timeline, with subclasses supplying
 * the actual layer order and per-project dimensions. A factory picks the slide or video subclass
 * from the project type, and the caller then wires the view, track lists and widgets through
 * chained setters. Each frame, draw copies the current selection and drag state from the tracks
 * view into fields and hands off to onDraw. Scroll, size, resources and time scale are always read
 * through the tracks view, so it must be set before any drawing or measuring.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.trackstrategy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import biz.renvania.materialtracks.MoveArrowDrawer;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.List;

import app.editor.track.TrackType;

import app.playback.ProjectEditor;

import track.layout.TrackIndicatorGroup;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.AddMusicTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TimeRuler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TrackMuteButton;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.MyAddCoverButton;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.CenterLine;

public abstract class TrackDrawStrategy {


    /**
     * Order matters: the first and last entries bound the add-music and cover layout, and indexOf
     * finds the track before a selected one.
     */
    protected List<MainTrack> mainTracks;

    //特效轨道
    protected List<BaseTrack> mixStreamers;

    //配乐轨道
    protected List<BaseTrack> audioStreamers;

    //隐藏轨道
    protected List<BaseTrack> hideStreamers;

    /**
     * Drawn only while a main track part is being dragged, so it may be unset otherwise.
     */
    protected MoveArrowDrawer partSwapCursor;
    /**
     * This and the three fields below are overwritten from the tracks view at the start of every
     * draw call, not through setters.
     */
    protected BaseTrack moveMainTrackPart;

    /**
     * 当前选中的轨道
     */
    protected BaseTrack selectStreamer;
    /**
     * 被移动的片段
     */
    protected BaseTrack moveTrackPart;
    /**
     * 过度轨道
     */
    protected List<TransitionItem> transButtons;

    /**
     * 时间标尺
     */
    protected TimeRuler trackTimeMeasure;
    //轨道模式
    protected TrackType trackMode = TrackType.ALL;
    //轨道分割控制
    protected TrackIndicatorGroup lineTracksController;

    //中线
    protected CenterLine centerLine;

    //静音按钮
    protected TrackMuteButton muteButton;

    //添加音乐轨道
    protected AddMusicTrack addMusicTrack;
    /**
     * Optional, like the mute button: subclasses draw it only when it is set.
     */
    protected MyAddCoverButton addCoverButton;

    //延时动画的片段
    protected BaseTrack animDelayStreamer;

    //当前工程
    protected ProjectEditor projectX;

    //轨道绘制视图
    protected VlogUTracksView tracksView;

    //背景filter
    protected Paint bgMaskPaint;


    /**
     * Builds the widgets owned by every strategy: a center line and a fill paint in the track
     * background color with a normal blur of radius 10, used as the soft-edged mode mask.
     */
    public TrackDrawStrategy() {
        this.centerLine = new CenterLine();
        this.bgMaskPaint = new Paint();
        bgMaskPaint.setColor(TrackConfig.getBackgroundColor());
        bgMaskPaint.setStyle(Paint.Style.FILL);
        bgMaskPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
    }


    /**
     * Slide projects get the slide strategy; any other project, including null, gets the video
     * strategy.
     */
    public static TrackDrawStrategy createStrategy(ProjectEditor projectX) {
        TrackDrawStrategy strategy;
        if (projectX instanceof SlideProjectX) {
            strategy = new SlideDrawStrategy();
        } else {
            strategy = new VideoDrawStrategy();
        }
        // Only the project is set here; the tracks view, lists and widgets still have to be
        // supplied before draw is called.
        strategy.setProjectX(projectX);
        return strategy;
    }



    /**
     * Per-frame entry point called with the view's canvas.
     */
    public void draw(Canvas canvas) {

        // Refreshing these before onDraw keeps a frame consistent even if the view changes its
        // selection between frames.
        this.selectStreamer = tracksView.getSelectStreamer();
        this.moveTrackPart = tracksView.getMoveTrackPart();
        this.moveMainTrackPart = tracksView.getMoveVideoTrackPart();
        this.animDelayStreamer = tracksView.getAnimDelayStreamer();

        onDraw(canvas);
    }

    protected abstract void onDraw(Canvas canvas);


    /**
     * Each setter stores the given reference and returns this so calls can be chained after
     * createStrategy.
     */
    public TrackDrawStrategy setTracksView(VlogUTracksView tracksView) {
        this.tracksView = tracksView;
        return this;
    }

    /**
     * Main, hidden and transition lists are iterated on every frame, so they must be non-null by
     * the first draw.
     */
    public TrackDrawStrategy setVideoTracks(List<MainTrack> mainTracks) {
        this.mainTracks = mainTracks;
        return this;
    }

    /**
     * The mix and audio lists are read only in their own mode, but must be non-null whenever that
     * mode is active.
     */
    public TrackDrawStrategy setMixStreamers(List<BaseTrack> mixStreamers) {
        this.mixStreamers = mixStreamers;
        return this;
    }

    public TrackDrawStrategy setAudioStreamers(List<BaseTrack> audioStreamers) {
        this.audioStreamers = audioStreamers;
        return this;
    }

    public TrackDrawStrategy setHideStreamers(List<BaseTrack> hideStreamers) {
        this.hideStreamers = hideStreamers;
        return this;
    }

    public TrackDrawStrategy setPartSwapCursor(MoveArrowDrawer partSwapCursor) {
        this.partSwapCursor = partSwapCursor;
        return this;
    }

    /**
     * Defaults to ALL; the mode chooses which part lists, mask and dimensions the subclass uses.
     */
    public TrackDrawStrategy setTrackMode(TrackType trackMode) {
        this.trackMode = trackMode;
        return this;
    }

    public TrackDrawStrategy setTransButtons(List<TransitionItem> transButtons) {
        this.transButtons = transButtons;
        return this;
    }

    public TrackDrawStrategy setTrackTimeMeasure(TimeRuler trackTimeMeasure) {
        this.trackTimeMeasure = trackTimeMeasure;
        return this;
    }

    public TrackDrawStrategy setLineTracksController(TrackIndicatorGroup lineTracksController) {
        this.lineTracksController = lineTracksController;
        return this;
    }

    public TrackDrawStrategy setMuteButton(TrackMuteButton muteButton) {
        this.muteButton = muteButton;
        return this;
    }

    public TrackDrawStrategy setAddMusicTrack(AddMusicTrack musicTrack) {
        this.addMusicTrack = musicTrack;
        return this;
    }

    public TrackDrawStrategy setAddCoverButton(MyAddCoverButton addCoverButton) {
        this.addCoverButton = addCoverButton;
        return this;
    }

    /**
     * Returns nothing, so unlike the other setters it cannot be chained.
     */
    public void setProjectX(ProjectEditor projectX) {
        this.projectX = projectX;
    }


    /**
     * Getters from here on delegate to the tracks view and fail if it has not been set.
     */
    public Context getContext() {
        return tracksView.getContext();
    }

    public double getXScroll() {
        return tracksView.getXScroll();
    }

    public double getYScroll() {
        return tracksView.getYScroll();
    }

    public float getStartLocation() {
        return tracksView.getStartLocation();
    }

    public int getHeight() {
        return tracksView.getHeight();
    }
    public float getTimeMeasureTopMargin() {
        return tracksView.getTimeMeasureTopMargin();
    }
    public Resources getResources() {
        return tracksView.getResources();
    }

    public float getPxTimeScale() {
        return tracksView.getPxTimeScale();
    }

    public CenterLine getCenterLine() {
        return centerLine;
    }


    /**
     * Lets each project type choose its own transition button widget for a main track.
     */
    public abstract TransitionItem createTransButton(MainTrack track);

    /**
     * Both size hooks take the mode explicitly, so callers can measure a mode other than the
     * current one.
     */
    public abstract float getVideoTrackTopValue(TrackType trackType);

    public abstract int getMainTrackHeight(TrackType trackType);

    public abstract int getThumbRowSize();

}
