/*
 * Shows an audio track's waveform in a rounded panel with two draggable handles that pick a start
 * and an end position. It tints the waveform between the handles and, within that span, the part
 * already played. createAudioWaveWidget builds the waveform widget and resets both handles to the
 * panel edges; once the widget's finish listener fires, onDraw paints the waveform and then the
 * handles. Dragging a handle reports the selected time range to the attached MusicControllerView,
 * and releasing it seeks to the start handle. The touch code and the waveform's draw override
 * share the handle positions, playTime and duration.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.AudioWaveWidget;

import com.caverock.androidsvg.SVG;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.localmusic.models.Music;
import com.fentalix.onlinemusic.utils.AudioTrack;

import factory.MaterialFactory;
import utils.DensityUtil;
import androidx.core.view.ViewCompat;

public class CustomWaveView extends View {

    private Paint paint;
    private Paint linePaint;
    private Paint playPaint;

    // 选中区域
    private Paint selectPaint;

    private AudioWaveWidget audioWave;

    /**
     * Stays null until the finish callback runs, and onDraw checks it before drawing any waveform.
     */
    private AudioWaveWidget currentAudioWave;

    private Paint dotPaint;
    private float dotSize;

    private float lineStrokeWidth;

    private RectF rectF;

    private RectF progressRectArea;
    private float radius;

    /**
     * True only between a DOWN that hit a handle and the following UP or CANCEL; MOVE events are
     * ignored at other times.
     */
    private boolean isSeeking = false;

    /* 音频可视化视图左右与view左右距离 */
    private float leftRightPadding;
    private float padding;

    private float height;
    private float scale;


    private SVG backgroundSvg;


    private float lineWidth;

    /* 播放时间 */
    private long playTime;

    /* 音频总时常 */
    private long duration;


    // 控制条
    private MusicControllerView musicControllerView;

    /**
     * Each handle's touchX is in view pixels, from leftRightPadding to getWidth() -
     * leftRightPadding. selectPull is the handle being dragged, or null.
     */
    private PullHandle endPull, startPull, selectPull;

    public CustomWaveView(Context context) {
        this(context, null);
    }

    public CustomWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private float getContentWidth() {
        // 可视化内容真实宽度
        return getWidth() - leftRightPadding * 2;
    }


    /*返回实际音频播放的时间和屏幕坐标转换系数*/
    private float getRatio() {
        // Turns a pixel offset from the left content edge into time: duration divided by the
        // content width. For example, 200000 over 1000 px gives 200 per pixel, so an offset of 250
        // px maps to 50000. Without a controller it returns 0, and the callers only use it when a
        // controller is set.
        if (musicControllerView == null) {
            return 0.0f;
        }

        return duration/getContentWidth();
    }

    private void init(Context context) {
        // 默认颜色
        paint = new Paint();
        paint.setColor(Color.parseColor("#313131"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        lineStrokeWidth = DensityUtil.dip2px(context, 3);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.online_music_pull_handle_color));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(lineStrokeWidth);

        dotPaint = new Paint();
        dotPaint.setColor(getResources().getColor(R.color.online_music_pull_handle_color));
        dotPaint.setAntiAlias(true);

        rectF = new RectF();

        progressRectArea = new RectF();

        radius = DensityUtil.dip2px(context, 5);
        height = DensityUtil.dip2px(context, 35);

        padding = DensityUtil.dip2px(context, 3.5f);
        lineWidth = DensityUtil.dip2px(getContext(), 2);

        leftRightPadding = DensityUtil.dip2px(context, 15);

        playPaint = new Paint();
        playPaint.setColor(getResources().getColor(R.color.online_music_wave_play_color));
        playPaint.setStyle(Paint.Style.FILL);
        playPaint.setStrokeWidth(1);
        playPaint.setAntiAlias(true);

        selectPaint = new Paint();
        selectPaint.setColor(Color.parseColor("#A8A8A8"));
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setStrokeWidth(1);
        selectPaint.setAntiAlias(true);

        startPull = new PullHandle();
        endPull = new PullHandle();

        dotSize = DensityUtil.dip2px(context, 6.5f);
    }

    public void createAudioWaveWidget(Music music) {
        // 生成音频音轨
        AudioMaterial audioMaterial = MaterialFactory.createAudioMaterial(music.getLocalPath(), 0, music.getDuration(), 0, music.getDuration(), music.getTitle(), music.getArtist());
        BaseTrack audioTrack = new AudioTrack();
        // The scale is content width over duration in seconds (duration / 1000.0), so the whole
        // track spans exactly the content width. The view must already be laid out, or the scale
        // is based on a zero or negative width.
        audioTrack.setPxTimeScale((float) (getContentWidth()/(music.getDuration()/1000.0)));
        audioTrack.setPart(audioMaterial);

        // Only when this listener runs does currentAudioWave point at the widget. The invalidate
        // is posted to the view's queue and skipped while the view is detached.
        audioWave = new AudioWaveWidget(audioTrack, height, new AudioWaveWidget.FinishListener() {
            @Override
            public void onFinish() {
                currentAudioWave = audioWave;

                if (ViewCompat.isAttachedToWindow(CustomWaveView.this)) {
                    post(() -> invalidate());
                }

            }
        }) {

            @Override
            public void draw(Canvas canvas) {
                // Nothing is drawn after release, before the path exists, or unless both handles
                // exist.
                if (isReleased) {
                    return;
                }

                if (drawPath == null) {
                    return;
                }

                if (CustomWaveView.this.startPull == null || CustomWaveView.this.endPull == null) {
                    return;
                }

                // 先画全部的音频数据
                canvas.drawPath(drawPath, paint);

                // 保存画布状态
                canvas.save();

                // 裁剪范围
                float left = CustomWaveView.this.startPull.getDrawX();
                float top = 0;
                float right = CustomWaveView.this.endPull.getDrawX();
                float bottom = CustomWaveView.this.getHeight();

                // 以上裁剪范围仅是以控制条的范围，当超过范围后，便会不会显示波形
                canvas.clipRect(left, top, right, bottom);

                // 画选择区域
                canvas.drawPath(drawPath, CustomWaveView.this.selectPaint);

                // Play position in view pixels. For example, leftRightPadding 45, content width
                // 1000 and playTime 50000 of 200000 give 45 + 250 = 295.
                float drawX = CustomWaveView.this.leftRightPadding + (float) (CustomWaveView.this.getContentWidth()
                        * (CustomWaveView.this.playTime / (double) CustomWaveView.this.duration));

                /*设置裁剪区域，绘制当前播放进度，距离起始进度完整坐标为"0"绘制长度*/
                if (drawX - CustomWaveView.this.startPull.getDrawX() <= 0) {
                    canvas.restore();
                } else {
                    // 设置裁剪区域 从控制条到当前播放音乐的
                    // 以上裁剪范围仅是以控制条的范围，当超过范围后，便会不会显示波形
                    // 波形图从开始都当前播放点
                    canvas.clipRect(CustomWaveView.this.startPull.getDrawX(), 0, drawX, CustomWaveView.this.getHeight());
                    canvas.drawPath(drawPath, CustomWaveView.this.playPaint);
                    canvas.restore();
                }

            }
        };

        audioWave.setColor(Color.parseColor("#616163"));

        postInvalidate();

        duration = music.getDuration();

        // Resetting both handles to the content edges selects the whole track. The end handle
        // depends on getWidth, which onSizeChanged applies again after layout.
        startPull.touchX = leftRightPadding;
        endPull.touchX = getWidth() - leftRightPadding;

        playTime = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画一个圆角
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (currentAudioWave != null) {
            // The widget is refitted to the panel bounds on every frame before it draws.
            currentAudioWave.update(rectF);
            currentAudioWave.draw(canvas);
        } else if (backgroundSvg != null) {
            canvas.save();
            canvas.translate(rectF.left, rectF.top);
            canvas.scale(scale, scale);
            backgroundSvg.renderToCanvas(canvas);
            canvas.restore();
        }

        // Handles are drawn last so they sit on top of the waveform.
        if (startPull != null) {
            startPull.draw(canvas);
        }

        if (endPull != null) {
            endPull.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The panel is inset by leftRightPadding on the sides and by padding at the top and
        // bottom. Only the end handle is moved to the new right edge; the start handle keeps its
        // x.
        rectF.set(leftRightPadding, padding, getWidth() - leftRightPadding, h - padding);
        endPull.touchX = getWidth() - leftRightPadding;
        if (backgroundSvg == null) {
            return;
        }

        // The smaller of the two ratios fits the SVG inside the panel while keeping its aspect
        // ratio.
        scale = Math.min(rectF.width() / backgroundSvg.getDocumentWidth(), rectF.height() / backgroundSvg.getDocumentHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                // 停止播放音乐
                if (musicControllerView != null && musicControllerView.isPlaying()) {
                    musicControllerView.pauseMusic();
                }

                // The start handle is tested first, so when both are within the 50 dp hit
                // distance, the start handle is taken.
                if (startPull.touch(x, 0)) {
                    selectPull = startPull;
                } else if (endPull.touch(x, 0)) {
                    selectPull = endPull;
                } else {
                    selectPull = null;
                }


                if (selectPull != null) {
                    selectPull.touchX = x;
                    isSeeking = true;
                    return true;
                } else {
                    isSeeking = false;
                    // Returning false leaves the gesture unclaimed, so this view receives no MOVE
                    // or UP for it.
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSeeking = false;

                if (musicControllerView != null) {
                    // The seek target is always the start handle's time, whichever handle was
                    // dragged. For example, start at 295 px with padding 45 and 200 per pixel
                    // gives 50000.
                    int progress = (int) (getRatio() * (startPull.touchX - leftRightPadding));
                    musicControllerView.seekTo(progress);
                    updatePlayTime(progress);
                }
                selectPull = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isSeeking && selectPull != null) {
                    // 设置起始点和终点的最小间隔
                    float interval = DensityUtil.dip2px(getContext(), 10);
                    if (selectPull == startPull) {
                        // The gap limit is applied before the edge clamp, so the edge wins when
                        // both apply. With the end handle at 500 and a 30 px interval, dragging
                        // the start handle to 480 stops it at 470.
                        if (x > endPull.touchX - interval) {
                            x = endPull.touchX - interval;
                        }
                        if (x < leftRightPadding) {
                            x = leftRightPadding;
                        }
                    } else if (selectPull == endPull) {
                        if (x < startPull.touchX + interval) {
                            x = startPull.touchX + interval;
                        }
                        if (x > getWidth() - leftRightPadding) {
                            x = getWidth() - leftRightPadding;
                        }
                    }
                    selectPull.touchX = x;
                    if (musicControllerView != null) {
                        // Both ends are reported in the same time units as duration, via getRatio.
                        musicControllerView.updateTimeRange((int) (getRatio() * (startPull.touchX - leftRightPadding)), (int) (getRatio() * (endPull.touchX - leftRightPadding)));
                    }
                    postInvalidate();
                    return true;
                }
                break;

        }

        return super.onTouchEvent(event);
    }

    public void setControllerView(MusicControllerView musicControllerView) {
        this.musicControllerView = musicControllerView;
    }

    // 更新播放时间
    public void updatePlayTime(long time) {
        // postInvalidate lets this be called from a thread other than the UI thread.
        this.playTime = time;
        postInvalidate();
    }

    private class PullHandle {
        float touchX;

        void draw(Canvas canvas) {
            float drawX = getDrawX();
            progressRectArea.set(drawX - 10, 0, drawX + 10, getHeight());
            float startX, startY, stopX, stopY;
            // 防止位置在边界移动遮挡
            if (drawX <= 0) {
                startX = drawX + lineWidth;
            } else if (drawX >= getWidth()) {
                startX = drawX - lineWidth;
            } else {
                startX = drawX;
            }
            stopX = startX;
            startY = lineStrokeWidth;
            stopY = getHeight() - lineStrokeWidth;
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            canvas.drawCircle(startX, getHeight() / 2f, dotSize, dotPaint);
        }

        float getDrawX() {
            return touchX;
        }

        boolean touch(float x, float y) {
            // Only horizontal distance counts; y is ignored. A touch within 50 dp of touchX is a
            // hit.
            return Math.abs(x - touchX) < DensityUtil.dip2px(getContext(), 50);
        }
    }
}
