/*
 * Builds a vertical stack of VideoCutView tracks, one for each child SpaceMaterial of a
 * LayoutMaterial whose first child has a media part, and keeps a time readout and a moving
 * timestamp line in step with a shared SyncTimestamp. The constructors only inflate the layout, so
 * iniMultiple must be called before most other methods, because it sets cutViews, playTime and
 * layoutMaterial and registers a play observer. Selection, seek and scroll events from each cut
 * view flow through one listener into MultipleViewListener, and thumbnail refresh is handed to the
 * shared TaskExecutor. release unregisters the observer from the player.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;

import com.fentalix.onlinemusic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.MyScrollView;

import utils.DensityUtil;
import utils.TaskExecutor;

/**
 * 多图的图片多轨管理view
 */
public class SpaceMultipleView extends FrameLayout {
    /**
     * Created on the constructing thread, normally the main thread for views; iniSelectCutPos and
     * runInMainAndRepaint post delayed work on it.
     */
    private Handler handler = new Handler();

    /**
     * 要编辑的空间对象
     */
    private LayoutMaterial layoutMaterial;

    /**
     * The selected track, or null when none is selected; selectACutView toggles it.
     */
    private VideoCutView selectCut;

    private TextView playTimeText;
    /**
     * Set by updatePlayTime to one of the three formatters below, chosen by total duration.
     */
    private SimpleDateFormat nowFormatter;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;

    private MaterialPlayer player;
    private SyncTimestamp playTime;
    private LinearLayout contentLayout;

    private SlideProjectX projectX;
    private FrameLayout timestampLayout;
    private View timestampView;
    /**
     * Used only to map elapsed milliseconds to a left margin for the timestamp line; it stays null
     * until restTimestamp runs, and until then updatePlayTime does not move the line.
     */
    private ValueAnimator playAnimator;
    private FrameLayout.LayoutParams timestampParams;
    private List<VideoCutView> cutViews;
    MyScrollView scrollView;
    /**
     * Ensures only the first onSizeChanged places the timestamp line.
     */
    private boolean isCreate = true;

    MultipleViewListener multipleViewListener;
    private PlayObserverX playObserverX;

    /**
     * Shared with every cut view and used to run updateIcons.
     */
    TaskExecutor disposeTack;


    public SpaceMultipleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SpaceMultipleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_space_multiple, this, true);
        contentLayout = findViewById(R.id.streamer_layout);
        scrollView = findViewById(R.id.list);

        playTimeText = findViewById(R.id.videoPlayTimeText);
        playTimeText.setTypeface(VlogUApplication.TimeFont);
        // GMT makes a millisecond count format as elapsed time rather than local clock time; for
        // example, 65000 ms with "mm:ss" gives "01:05".
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.S", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        timestampLayout = findViewById(R.id.timestampLayer);
        timestampView = findViewById(R.id.vt_timestamp);
        timestampParams = (FrameLayout.LayoutParams) timestampView.getLayoutParams();

        disposeTack = new TaskExecutor();

        // Setting a listener, even an empty one, makes this view clickable, so it consumes touches
        // that its children leave unhandled.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setClickPlayListener(MultipleViewListener listener) {
        multipleViewListener = listener;
    }


    /**
     * 选中一个cutView
     *
     * @param cut
     */
    final void selectACutView(VideoCutView cut) {
        // Picking a different track moves the highlight and reports its index within its parent;
        // picking the selected track again clears the selection and reports -1.
        if (selectCut != cut) {
            if (selectCut != null) {
                selectCut.setSelectChoose(false);
            }
            selectCut = cut;
            selectCut.setSelectChoose(true);
            if (multipleViewListener != null) {
                BaseMaterial2 material = selectCut.getSpaceMaterial();
                // An index is reported only when the material has a parent.
                if (material.getParent() != null) {
                    int index = material.getParent().getIndexOfChild(material);
                    multipleViewListener.onSelectedSpaceIndex(index);
                }
            }
        } else if (selectCut != null) {
            selectCut = null;
            cut.setSelectChoose(false);
            if (multipleViewListener != null) {
                BaseMaterial2 material = cut.getSpaceMaterial();
                if (material.getParent() != null) {
                    multipleViewListener.onSelectedSpaceIndex(-1);
                }
            }
        }
    }

    /**
     * 取消选框选中
     */
    public void unSelectChoose() {
        if (selectCut != null) {
            selectCut.setSelectChoose(false);
            selectCut = null;
        }
    }

    /**
     * 建立跳转线，同时显示播放进度位置
     *
     * @param player
     * @param layoutMaterial
     * @param playTime
     */
    public void iniMultiple(final MaterialPlayer player, SlideProjectX projectX, LayoutMaterial layoutMaterial, SyncTimestamp playTime) {
        // Stores the shared objects that updatePlayTime, restTimestamp and the observer read
        // later.
        this.projectX = projectX;
        this.playTime = playTime;
        this.player = player;
        this.layoutMaterial = layoutMaterial;
        //根据图片数创建视频游标显示
        cutViews = new ArrayList<>();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 material = layoutMaterial.getChild(i);
            // Spaces without children, or whose first child has no media part, get no track, so
            // positions in cutViews can differ from child indices.
            if (material.getChildSize() > 0 && material instanceof SpaceMaterial) {
                BaseMaterial2 part = material.getChild(0);
                if (part.getMediaPart() != null) {
                    VideoCutView cutView = createCutView((SpaceMaterial) material, part);
                    cutViews.add(cutView);
                }
            }
        }
        //根据轨道数修改调整轨道高度的值
        TrackConfig.updateTrackHeight(cutViews.size());

        updatePlayTime();
        // Fires within 100 ms of the layout end; for example, with an end of 10000 it fires at
        // 9900. The work is posted so the listener runs on the UI thread, and it may be posted
        // again on each callback while time stays in that range.
        playObserverX = nowTimestamp -> {
            long time = nowTimestamp.getPlayTime();

            //播放到结尾时回到开头并暂停
            if (time >= layoutMaterial.getEndTime() - 100) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (multipleViewListener != null) {
                            multipleViewListener.seekToTime(layoutMaterial.getStartTime());
                            multipleViewListener.onPause();
                        }
                    }
                });
            }
        };
        // Stays registered until release removes it.
        player.addPlayObserver(playObserverX);
    }

    private VideoCutView createCutView(SpaceMaterial spaceMaterial, BaseMaterial2 material) {
        VideoCutView cutView = new VideoCutView(getContext());
        //轨道初始高度
        int trackHeight = ((int) getResources().getDimension(R.dimen.track_streamer_touch_height)) + DensityUtil.dip2px(getContext(), 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, trackHeight);
        contentLayout.addView(cutView, params);

        cutView.iniTracks(projectX, spaceMaterial, material);
        cutView.setDisposeTack(disposeTack);
        cutView.setTracksListener(new VideoCutView.MultipleTracksListener() {

            @Override
            public void updateTracksVisible(boolean isFront) {
                if (disposeTack != null) {
                    // The thumbnail update is skipped if no executor exists.
                    disposeTack.execute(() -> updateIcons(isFront));
                }
            }


            @Override
            public void selected(VideoCutView cutView) {
                selectACutView(cutView);
                // Selecting a track also pauses playback through the listener.
                pause();
            }

            @Override
            public void onPausePlay() {

            }

            @Override
            public void seekPlayTime(long playTime, boolean isPause) {
                if (multipleViewListener != null) {
                    multipleViewListener.seekToTime(playTime);
                    // The line position is relative to this space's start; for example, a seek to
                    // 5000 in a space that starts at 2000 places the line at 3000 ms of the layout
                    // duration. This happens only when a listener is set.
                    restTimestamp(playTime - spaceMaterial.getStartTime());
                }
            }

            @Override
            public void startScrolling() {
                // Stops the outer list from scrolling while a track is being dragged; endScrolling
                // turns it back on.
                scrollView.setScroll(false);
            }

            @Override
            public void endScrolling() {
                scrollView.setScroll(true);
            }


        });
        return cutView;
    }

    public void updateIcons(boolean isFront) {
        List<VideoIconPool2.IconEntry> data = new ArrayList<>();//需要处理的icon
        // If true, widgets switch to exact lookup, the needed icons are collected, and the pool
        // keeps only those. If false, widgets switch to rough lookup from cached icons.
        if (isFront) {
            for (VideoCutView view : cutViews) {
                BaseTrack track = view.getTrackStreamer();
                if (track == null) {
                    // Returning here ends the whole update, including the pool retain, as soon as
                    // any track is missing.
                    return;
                }
                if (track.isVisible()) {
                    for (TrackWidget widget : track.getWidgets()) {
                        if (widget instanceof SpaceThumbnailWidget) {
                            ((SpaceThumbnailWidget) widget).setRoughFind(false);
                            List<VideoIconPool2.IconEntry> stray = ((SpaceThumbnailWidget) widget).updateVideoIcons();
                            if (stray != null && stray.size() > 0) {
                                data.addAll(stray);
                            }
                        }
                    }
                }
            }
            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if (pool != null) {
                // The pool is handed the entries every visible thumbnail widget currently needs.
                pool.retainIcons(data);
            }
        } else {
            for (VideoCutView view : cutViews) {
                BaseTrack track = view.getTrackStreamer();
                if (track == null) {
                    return;
                }
                for (TrackWidget widget : track.getWidgets()) {
                    if (widget instanceof SpaceThumbnailWidget) {
                        ((SpaceThumbnailWidget) widget).setRoughFind(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The post defers placement until after layout, so timestampLayout has a width.
        if (isCreate) {
            isCreate = false;
            post(SpaceMultipleView.this::restTimestamp);
        }
    }

    /**
     * 更新当前播放进度
     */
    public void updatePlayTime() {
        // Below 60 s the format is "m:ss.S", below one hour "mm:ss", otherwise "H:mm:ss"; for
        // example, a duration of 45000 and a time of 12000 show "0:12.0 / 0:45.0".
        long nowTime = playTime.getPlayTime();//当前播放进度
        long endTime = layoutMaterial.getDuration();//视频时长
        // A negative duration is clamped to 0 so formatting stays valid.
        if (endTime < 0) {
            endTime = 0;
        }
        if (endTime < 60000) {
            nowFormatter = formatter3;
        } else if (endTime < 3600000) {
            nowFormatter = formatter2;
        } else {
            nowFormatter = formatter1;
        }

        if (nowTime < 0) {
            nowTime = 0;
        }
        String now = nowFormatter.format(nowTime);
        String end = nowFormatter.format(endTime);
        playTimeText.setText(now + " / " + end);

        if (playAnimator != null) {
            // Placement is linear, margin = width × now / duration; for example, a width of 1000
            // px, a duration of 20000 and a time of 5000 give 250.
            playAnimator.setCurrentPlayTime(nowTime);
            float f = (float) playAnimator.getAnimatedValue();
            timestampParams.leftMargin = (int) f;
            timestampView.setLayoutParams(timestampParams);
        }
    }

    /**
     * Loads the show animation, clears any current animation and attaches the new one to the view.
     */
    private void setFadeShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.s_alpha_show);
            animation.setInterpolator(new DecelerateInterpolator());
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    /**
     * Does the same with the hide animation.
     */
    private void setFadeHideAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.s_alpha_hide);
            animation.setInterpolator(new DecelerateInterpolator());
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    public void pause() {
        if (multipleViewListener != null) {
            multipleViewListener.onPause();
        }
    }

    public LayoutMaterial getLayoutMaterial() {
        return layoutMaterial;
    }

    /**
     * 切换选中的space
     *
     * @param spaceMaterial
     */
    public void selectCutChoose(BaseMaterial2 spaceMaterial) {
        for (VideoCutView cutView : cutViews) {
            if (cutView.getSpaceMaterial() == spaceMaterial) {
                // Skips the call when the track is already selected, since selectACutView would
                // otherwise deselect it.
                if (cutView != selectCut) {
                    selectACutView(cutView);
                }
                break;
            }
        }
    }

    /**
     * 更新指定space的内容
     *
     * @param spaceMaterial
     */
    public void updateVideoCut(BaseMaterial2 spaceMaterial) {
        // There is no break, so every track bound to this material is refreshed.
        for (VideoCutView cutView : cutViews) {
            if (cutView.getSpaceMaterial() == spaceMaterial) {
                cutView.updateMediaMaterial();
                cutView.updateTracksVisible(true);
            }
        }
    }

    public VideoCutView getSelectCut() {
        return selectCut;
    }

    /**
     * 延迟滚动列表，使选中的cutView可见
     */
    public void iniSelectCutPos() {
        // Runs 300 ms later and scrolls so that the track above the selected one lies within the
        // visible height, which excludes the bottom 80 dp. For example, with 150 px tracks and
        // index 5, h = 600; with a view height of 700 and 80 dp = 240 px, it scrolls to 140. With
        // no selection or the first track, the index is ≤ 0 and nothing happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //可见高度（减去底部80dp）
                int centerHeight = SpaceMultipleView.this.getHeight() - DensityUtil.dip2px(SpaceMultipleView.this.getContext(), 80);
                //当前cutView位置
                int index = cutViews.indexOf(selectCut);
                if (index > 0) {
                    index--;
                    int h = selectCut.getHeight() * index;
                    if (h > centerHeight) {
                        scrollView.smoothScrollTo(0, h - centerHeight);
                    }
                }

            }
        }, 300);

    }

    /**
     * 开始播放线跟动
     */
    final void restTimestamp(long newPlayTime) {
        // The animator is never started; it spans 0 to the layer width over the layout duration
        // and works only as a linear mapping.
        playAnimator = ValueAnimator.ofFloat(0, (float) timestampLayout.getWidth());
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.setDuration(layoutMaterial.getDuration());
        playAnimator.setCurrentPlayTime(newPlayTime);
        float f = (float) playAnimator.getAnimatedValue();
        timestampParams.leftMargin = (int) f;
        timestampView.setLayoutParams(timestampParams);
    }

    private void restTimestamp() {
        // Uses the current shared play time.
        restTimestamp(playTime.getPlayTime());
    }

    private void restTotalTime() {
        // Needs a listener set, because it is called without a null check. It resets to 0 and then
        // refreshes the readout, every track and the line.
        multipleViewListener.seekToTime(0);
        updatePlayTime();
        for (VideoCutView cutView : cutViews) {
            cutView.onUpdatedTotalTime();
        }
        restTimestamp();
    }

    public void release() {
        // player was set in iniMultiple along with the observer, so it is present whenever the
        // observer is.
        if (playObserverX != null) {
            player.delPlayObserver(playObserverX);
        }
        playObserverX = null;

    }

    /**
     * 延迟执行后重绘
     */
    public void runInMainAndRepaint(Runnable runnable, long time) {
        // The runnable and the repaint both run on the handler's thread after the delay.
        handler.postDelayed(() -> {
            runnable.run();
            invalidate();
        }, time);
    }

    /**
     * Callbacks through which this view drives playback and reports which space is selected.
     */
    public interface MultipleViewListener {
        void seekToTime(long timeSeek);

        void onPlay();

        void onPause();

        void onBack();

        void onSelectedSpaceIndex(int index);
    }


}
