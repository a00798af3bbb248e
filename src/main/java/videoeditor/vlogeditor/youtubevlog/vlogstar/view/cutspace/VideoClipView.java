/*
 * Screen for playing back a single clip, with a time label and a playhead marker that move with
 * playback. iniClip must be called before the view is shown and used. It stores the player, the
 * shared SyncTimestamp and the listener, adds one VideoSingleClipView track row, and registers a
 * play observer. When playback reaches the clip's end, that observer jumps back to the clip's
 * start and pauses. The first size change builds a ValueAnimator that maps play time to a pixel
 * offset. After that, each updatePlayTime moves the marker and rewrites the label. release removes
 * the observer from the player.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import listener.BindListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BaseView;

import utils.DensityUtil;
import utils.TaskExecutor;

public class VideoClipView extends BaseView {

    public interface PlayCutListener{
        void onPlay();
        void onPause();
        void seekToTime(long offsetMs);
    }

    /**
     * Set in iniClip; release uses it to remove the observer.
     */
    private MaterialPlayer player;

    private ImageView cancel;
    private LinearLayout contentLayout;

    private ConstraintLayout freeArea;

    private FrameLayout timestampLayout;
    private FrameLayout.LayoutParams timestampParams;
    private View timestampView;

    private TextView playTimeText;

    /**
     * Makes sure the playhead animator is built only on the first size change.
     */
    private boolean isCreate = true;
    private ProjectEditor projectX;
    private VideoSingleClipView singleView;
    private PlayObserverX playObserverX;
    private SyncTimestamp playTime;
    private PlayCutListener playCutListener;
    /**
     * Built in restTimestamp; it is null until then, and updatePlayTime moves the marker only once
     * it exists.
     */
    private ValueAnimator playAnimator;
    private SimpleDateFormat nowFormatter;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;
    /**
     * Given to the track row in createCutView for its background work.
     */
    private TaskExecutor disposeTack;

    private BaseMaterial2 textureMaterial;
    private Handler handler = new Handler();

    public VideoClipView(@NonNull Context context, ProjectEditor mProjectX) {
        super(context);
        this.mProjectX = mProjectX;
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_video_clip, this, true);
        cancel = findViewById(R.id.navigation_back);
        freeArea = findViewById(R.id.free_area);
        contentLayout = findViewById(R.id.content_layout);
        playTimeText = findViewById(R.id.play_time_text);
        playTimeText.setTypeface(VlogUApplication.TimeFont);
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.S", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        timestampLayout = findViewById(R.id.timestamp_layout);
        timestampView = findViewById(R.id.timestamp_view);
        timestampParams = (FrameLayout.LayoutParams) timestampView.getLayoutParams();

        disposeTack = new TaskExecutor();
    }

    /**
     * Each call adds another track row to contentLayout and registers another observer, so it is
     * meant to be called once.
     */
    public void iniClip(MaterialPlayer mPlayer, ProjectEditor mProjectX,
                        BaseMaterial2 textMaterial, SyncTimestamp mSyTime,
                        PlayCutListener mCutListener){
        this.player = mPlayer;
        this.projectX = mProjectX;
        this.playTime = mSyTime;
        this.playCutListener = mCutListener;
        this.textureMaterial = textMaterial;

        singleView = createCutView(textureMaterial);
        singleView.setSelectChoose(true);
        updatePlayTime();
        //添加播放监听
        playObserverX = (PlayObserverX) timestamp -> {
            // Fires once playback is within 100 ms of the clip end: for example, at 4900 ms when
            // the clip ends at 5000. The observer can run off the UI thread, so the seek and pause
            // are posted to it.
            if(timestamp.getPlayTime() >= textMaterial.getEndTime() - 100){
                post(() -> {
                    if(playCutListener != null){
                        playCutListener.seekToTime(textMaterial.getStartTime());
                        playCutListener.onPause();
                    }
                });
            }
        };
        player.addPlayObserver(playObserverX);
    }

    private void restTimestamp(){
        restTimestamp(playTime.getPlayTime());
    }

    /**
     * The animator is used only as a linear map from time to position, not as a running animation.
     * Its range is 0 to the layout width over the clip duration: for example, a width of 1000 px
     * and a duration of 10000 ms put play time 2500 at 250 px.
     */
    private void restTimestamp(long playTime){
        playAnimator = ValueAnimator.ofFloat(0, timestampLayout.getWidth());
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.setDuration(textureMaterial.getDuration());
        playAnimator.setCurrentPlayTime(playTime);
        float mLandX = (float) playAnimator.getAnimatedValue();
        timestampParams.leftMargin = (int) mLandX;
        timestampView.setLayoutParams(timestampParams);
    }

    private VideoSingleClipView createCutView(BaseMaterial2 mMaterial){
        VideoSingleClipView view = new VideoSingleClipView(getContext());
        // Row height is the thumbnail height plus 10 dp.
        int mHeight = TrackConfig.getThumbHeight() + DensityUtil.dip2px(getContext(), 10.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
        contentLayout.addView(view, params);
        view.iniTracks(projectX, mMaterial);
        view.setDisposeTack(disposeTack);
        view.setTracksListener(new VideoSingleClipView.MultipleTracksListener() {
            @Override
            public void startScrolling() {

            }

            @Override
            public void endScrolling() {

            }

            @Override
            public void seekPlayTime(long playTime, boolean isScrollEnd) {
                if(playCutListener != null){
                    playCutListener.seekToTime(textureMaterial.getStartTime());
                }
            }

            @Override
            public void selected(VideoSingleClipView tracksLayout) {

            }

            @Override
            public void updateTracksVisible(boolean isVisible) {
                updateIcons(isVisible);
            }

            @Override
            public void onPausePlay() {

            }
        });
        return view;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(isCreate){
            isCreate = false;
            // Posted so that timestampLayout has its measured width when the animator range is
            // taken.
            post(this::restTimestamp);
        }
    }

    public void updatePlayTime(){
        long playTime = this.playTime.getPlayTime();
        long duration = textureMaterial.getDuration();
        // Negative durations and play times are clamped to 0 before formatting. The format depends
        // on the duration: under 60000 ms uses m:ss.S, under one hour uses mm:ss, and anything
        // longer uses H:mm:ss.
        if (duration < 0)duration = 0;
        // 格式化时间，实现1:00:00这样
        if(duration < 60000){
            nowFormatter = formatter3;
        }else if(duration < 3600000){
            nowFormatter = formatter2;
        }else {
            nowFormatter = formatter1;
        }
        if (playTime < 0) playTime = 0;
        String nowPlay = nowFormatter.format(playTime);
        String durationTxt = nowFormatter.format(duration);
        playTimeText.setText(nowPlay + " / " + durationTxt);

        if(playAnimator != null){
            playAnimator.setCurrentPlayTime(playTime);
            float mLandX = (float) playAnimator.getAnimatedValue();
            timestampParams.leftMargin = (int) mLandX;
            timestampView.setLayoutParams(timestampParams);
        }
    }

    /**
     * When the track becomes visible, this switches each thumbnail widget to exact lookup and
     * gathers the icons it now needs. It then tells the shared pool to keep only those icons. If
     * the track itself is hidden, the list passed to the pool is empty. When the track is not
     * visible, it only switches the widgets back to rough lookup.
     */
    public void updateIcons(boolean isVisible){
        if(isVisible){
            List<VideoIconPool2.IconEntry> mData = new ArrayList<>();
            BaseTrack mTrack = singleView.getTrackStreamer();
            if(mTrack != null){
                if(mTrack.isVisible()){
                    List<TrackWidget> widgetList = mTrack.getWidgets();
                    for(TrackWidget widget: widgetList){
                        if(widget instanceof SpaceThumbnailWidget){
                            SpaceThumbnailWidget thumbnail = (SpaceThumbnailWidget) widget;
                            thumbnail.setRoughFind(false);
                            List<VideoIconPool2.IconEntry> temp = thumbnail.updateVideoIcons();
                            if(temp != null && temp.size() > 0){
                                mData.addAll(temp);
                            }
                        }
                    }
                }
                VideoIconPool2 mIconPool = VideoIconPool2.getInstance();
                if(mIconPool != null){
                    mIconPool.retainIcons(mData);
                }
            }
        }else{
            BaseTrack mTrack = singleView.getTrackStreamer();
            if(mTrack != null){
                List<TrackWidget> widgetList = mTrack.getWidgets();
                for(TrackWidget widget: widgetList){
                    if(widget instanceof SpaceThumbnailWidget){
                        SpaceThumbnailWidget thumbnail = (SpaceThumbnailWidget) widget;
                        thumbnail.setRoughFind(true);
                    }
                }
            }
        }
    }

    /**
     * Safe to call more than once, because the observer is cleared after it is removed.
     */
    public void release(){
        if(playObserverX != null){
            player.delPlayObserver(playObserverX);
        }
        playObserverX = null;
    }

    @Override
    public void setBackListener(OnClickListener mListener) {
        cancel.setOnClickListener(mListener);
    }

    @Override
    public void setBindListener(BindListener mListener) {

    }

    @Override
    public long getNowPlayTime() {
        // Always returns 0; this view does not report the play position through this method.
        return 0;
    }

    @Override
    public void setFreeAreaListener(OnClickListener mListener) {
        freeArea.setOnClickListener(mListener);
    }
}
