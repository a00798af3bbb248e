/*
 * Draws one audio material as a part on a track timeline and keeps its trim range in source time
 * in step with that part. setPart attaches the audio media part and a waveform widget. update maps
 * the part's start and end to pixels, copies the media part's source start and end, reads any
 * play-speed multiple and calls updateDrawData, which passes the source times and drawPartRect to
 * the widget. drawWidgets clips the waveform to a rounded rectangle and places an icon box
 * according to the material kind. changeStartTime and changeEndTime clamp edits to minTotalTime
 * and shift the media part's range to match.
 */
package com.fentalix.onlinemusic.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.TrackPartView;
import biz.renvania.materialtracks.tracks.widgets.AudioWaveWidget;

import timeline.ParentClassFinder;
import audiomaterials.AudioEffectMaterial;
import audiomaterials.ExtractedAudioMaterial;
import audiomaterials.VoiceoverMaterial;
import app.decor.PlaySpeedDecor;
import mediaparts.AudioMediaPart;

import com.fentalix.onlinemusic.R;

import utils.DensityUtil;

public class AudioTrack extends TrackPartView {
    protected Paint paint;
    /**
     * Light fill paint whose alpha follows setAlpha, together with textPaint.
     */
    private Paint fadePaint;//音频淡入淡出
    protected Paint textPaint;
    protected Path clipPath;
    protected RectF clipRect;
    protected AudioMediaPart audioMediaPart;
    /**
     * Fade marker padding and sizes, held in pixels after the dp conversion in the constructor.
     */
    int fadeLeftPadding = 0;
    int fadeBottomPadding = 0;
    int fadeHeight = 0;
    int fadeWidth = 0;
    int fadeWidth2 = 0;
    /**
     * Trimmed range within the source audio, in the media part's time units. update copies it from
     * audioMediaPart, and onPostLRThumb may recompute one edge.
     */
    private long startSourceTime;
    private long endSourceTime;
    /**
     * Play-speed multiple, 1 until update finds a PlaySpeedDecor. A later update that finds none
     * keeps the last value found.
     */
    private float speed = 1f;

    /**
     * Selects which source edge onPostLRThumb recomputes; with NONE neither source time changes.
     */
    protected TouchThumbType touchThumbType = TouchThumbType.NONE;

    private int alpha = 255;
    private Drawable fadeIcon;

    protected Rect iconRect;
    protected int iconWidth;//audio图标
    protected int iconHeight;//audio图标
    protected int iconRecordedWidth;//recorded图标
    protected int iconExtractedWidth;//extracted图标
    protected int iconEffectWidth;//audio效果

    //绘制音频声纹
    protected AudioWaveWidget waveWidget;

    /**
     * Inset of 7 dp, in pixels, added to drawPartRect.left before iconLeftMargin when the icon is
     * placed.
     */
    private float drawPartRectOffset;

    //音频
    @SuppressLint("UseCompatLoadingForDrawables")
    public  AudioTrack(){
        // Shortest part duration that changeStartTime and changeEndTime allow.
        minTotalTime = 100;
        // The inherited paint and this class's paint use the same track colour. The local one is
        // drawn at alpha 125 of 255, about half opacity.
        super.paint.setColor(Color.parseColor("#A6881C"));
        paint = new Paint();
        paint.setColor(Color.parseColor("#A6881C"));
        paint.setAlpha(125);
        paint.setStyle(Paint.Style.FILL);

        fadePaint = new Paint();
        fadePaint.setColor(0xFFEEEEEE);
        fadePaint.setStyle(Paint.Style.FILL);

        // These dp to pixel conversions read the inherited context field, so that field has to be
        // set before this constructor body runs.
        fadeLeftPadding = DensityUtil.dip2px(context, 7.0f);//淡入像素
        fadeBottomPadding = DensityUtil.dip2px(context, 4.0f);
        fadeHeight = DensityUtil.dip2px(context, 3.5f);
        fadeWidth = DensityUtil.dip2px(context, 13.0f);
        fadeWidth2 = DensityUtil.dip2px(context, 17f);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 10.0f));
        textPaint.setTypeface(TrackConfig.textTypeface);
        clipPath = new Path();
        clipRect = new RectF();
        iconRect = new Rect();
        iconWidth = DensityUtil.dip2px(context, 20.0f);
        iconHeight = DensityUtil.dip2px(context, 20.0f);
        iconRecordedWidth = DensityUtil.dip2px(context, 20.0f);
        iconExtractedWidth = DensityUtil.dip2px(context, 20.0f);
        iconEffectWidth = DensityUtil.dip2px(context, 20.0f);
        fadeIcon = context.getResources().getDrawable(R.mipmap.img_audio_fade);
        // Track height of 29 dp, which setPart also passes to the waveform widget as its height.
        trackHeight = DensityUtil.dip2px(context, 29);
        drawPartRectOffset = DensityUtil.dip2px(context, 7);
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        if (part!=null){
            BaseMaterial2 baseMediaMat = part;
            // Only an AudioMediaPart gets a waveform; any other part leaves audioMediaPart and
            // waveWidget as they were. Each such call builds a new widget in the track colour and
            // registers it through addTrackWidget.
            if (baseMediaMat.getMediaPart() instanceof AudioMediaPart){
                audioMediaPart = (AudioMediaPart) baseMediaMat.getMediaPart();
                waveWidget = new AudioWaveWidget(this , trackHeight);
                waveWidget.setColor(Color.parseColor("#A6881C"));
                addTrackWidget(waveWidget);
            }
        }
    }

    /**
     * Returns null until setPart has supplied an AudioMediaPart.
     */
    public MediaSource getSource(){
        if (audioMediaPart == null){
            return null;
        }
        return audioMediaPart.getMediaSource();
    }

    /**
     * Returns the path string of the media part's path object, or null before an AudioMediaPart is
     * set.
     */
    public String getPath(){
        if (audioMediaPart == null){
            return null;
        }
        return audioMediaPart.getMediaPath().getPath();
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    @Override
    public void update() {
        if (part == null) {
            return;
        }

        // Pixel bounds come from the part's timeline times, and totalTime is their difference. For
        // example, start 1000 and end 4000 give totalTime 3000.
        location.left = (float) time2pix(part.getStartTime());
        location.right = (float) time2pix(part.getEndTime());
        totalTime = part.getEndTime() - part.getStartTime();
        trackWidth = location.width();

        if (audioMediaPart!=null){
            setStartSourceTime(audioMediaPart.getStartTime());
            setEndSourceTime(audioMediaPart.getEndTime());
        }

        // The finder walks the part through acceptAction and returns the matching PlaySpeedDecor,
        // or null when the part carries none.
        ParentClassFinder finder = new ParentClassFinder(PlaySpeedDecor.class, part);//PlaySpeedDecor 视频播放速度装饰类
        part.acceptAction(finder);
        PlaySpeedDecor decor = (PlaySpeedDecor) finder.getMatched();
        if (decor != null) {
            speed = decor.getSpeedMultiple();
        }
        // updateDrawData runs last so the waveform receives the source times copied just above.
        updateDrawData();
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        // The saved count lets restoreToCount remove the rounded clip before keyframes are drawn,
        // so only the waveform is clipped.
        int count = canvas.save();
        if (location.width() > 0
                && location.height() > 0) {
            // The rounded clip path is rebuilt when the centre or the size of location changes.
            // Otherwise the cached path is reused.
            if (clipRect.centerX() != location.centerX()
                    || clipRect.centerY() != location.centerY()
                    || clipRect.width() != location.width()
                    || clipRect.height() != location.height()) {
                this.clipRect.set(location);
                Path roundedPath = new Path();
                roundedPath.addRoundRect(clipRect, round, round, Path.Direction.CCW);
                roundedPath.close();
                this.clipPath = roundedPath;
            }

            if (this.clipRect.width() > 0
                    && this.clipRect.height() > 0) {
                canvas.clipPath(this.clipPath);
            }

        }
        if (waveWidget != null){
            waveWidget.draw(canvas);
        }
        // The icon box starts inside drawPartRect and is centred on the location height. For a
        // location 87 px high and an icon 60 px high, top is drawPartRect.top + 13.5.
        float left = drawPartRect.left + drawPartRectOffset + iconLeftMargin;
        float top = drawPartRect.top + (location.height() - iconHeight) / 2f;
        if (part instanceof VoiceoverMaterial){//音频样式
            iconRect.set((int) left, (int) top, (int) left + iconRecordedWidth, (int) top + iconHeight);
        }else if (part instanceof ExtractedAudioMaterial){
            iconRect.set((int) left, (int) top, (int) left + iconExtractedWidth, (int) top + iconHeight);
        }else if (part instanceof AudioEffectMaterial) {
            // Effect material uses iconEffectWidth for both sides, which gives a square box.
            iconRect.set((int) left, (int) top, (int) left + iconEffectWidth, (int) top + iconEffectWidth);
        }else {
            iconRect.set((int) left, (int) top, (int) left + iconWidth, (int) top + iconHeight);
        }
        canvas.restoreToCount(count);//恢复画布
        // Keyframes are drawn after the restore, outside the rounded clip.
        if (keyframe != null) {
            keyframe.draw(canvas);
        }
    }

    /**
     * Passes the current source range and the drawn rectangle to the waveform. Nothing happens
     * before setPart has created the widget.
     */
    private void updateWave() {
        if (waveWidget != null) {
            waveWidget.setStartSourceTime(startSourceTime);
            waveWidget.setEndSourceTime(endSourceTime);
            waveWidget.update(drawPartRect);
        }
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }


    /**
     * Converts the current pixel width back to a timeline duration. When the part is wider than
     * drawPartRect, the dragged edge of the source range moves and the other edge stays put; the
     * duration is divided by speed to give source time. With totalTime 3000, speed 1.5 and source
     * end 10000, a LEFT drag gives a source start of 8000. Otherwise the selection rectangle is
     * reset to location.
     */
    protected void onPostLRThumb() {
        totalTime = pix2time(trackWidth = location.width());

        if (trackWidth > drawPartRect.width()) {
            if (touchThumbType == TouchThumbType.LEFT) {
                long currentEnd = getEndSourceTime();
                long sourceLeftTime = (long) (currentEnd - totalTime / speed);
                setStartSourceTime(sourceLeftTime);
            } else if (touchThumbType == TouchThumbType.RIGHT) {
                long currentStart = getStartSourceTime();
                long sourceRightTime = (long) (currentStart + totalTime / speed);
                setEndSourceTime(sourceRightTime);
            }
        } else {
            selectRect.set(location);
        }

        // Draw data and the select rectangle are refreshed after the source times change, so the
        // waveform follows them.
        updateDrawData();
        updateSelectRect();
    }

    @Override
    public void postLeftThumb(float diff) {
        float left = location.left;
    }

    @Override
    public void postRightThumb(float diff) {
        float right = location.right;
    }

    @Override
    public void changeStartTime(long startTime) {
        if (part != null) {
            long rightTime = this.part.getEndTime();
            // The gap is signed, so a start within minTotalTime of the end or past it is clamped
            // too. Example: end 5000, start 4950 gives a start of 4900.
            long selectTime = rightTime - startTime;
            if (selectTime < minTotalTime) {
                startTime = rightTime - minTotalTime;
            }
            part.setStartTime(startTime);
            MediaPart mediaPart = part.getMediaPart();
            if (mediaPart != null) {
                // The media part keeps its end, and its start becomes that end minus the main
                // material's duration. For example, end 9000 and duration 3000 give 6000 to 9000.
                // The select rectangle is refreshed only when a media part exists.
                mediaPart.setStartAndEndTime(mediaPart.getEndTime() - part.getMainMaterial().getDuration(), mediaPart.getEndTime());

                updateSelectRect();
            }
        }
    }

    @Override
    public void changeEndTime(long endTime) {
        if (part != null) {
            long leftTime = this.part.getStartTime();
            long selectTime = endTime - leftTime;
            // The end is clamped to at least minTotalTime after the start. For example, start 2000
            // and a requested end of 2050 give 2100.
            if (selectTime < minTotalTime) {
                endTime = leftTime + minTotalTime;
            }
            part.setEndTime(endTime);
            MediaPart mediaPart = part.getMediaPart();
            if (mediaPart != null) {
                // Mirrors changeStartTime: the media part keeps its start, and its end becomes
                // that start plus the main material's duration.
                mediaPart.setStartAndEndTime(mediaPart.getStartTime(), mediaPart.getStartTime() + part.getMainMaterial().getDuration());

                updateSelectRect();
            }
        }

    }

    @Override
    protected void updateThumbState() {

    }

    /**
     * Runs the inherited draw-data update, then passes the source range and drawPartRect to the
     * waveform.
     */
    @Override
    protected void updateDrawData() {
        super.updateDrawData();
        updateWave();
    }

    /**
     * Which trim handle is being dragged; onPostLRThumb reads it.
     */
    enum TouchThumbType {
        NONE,
        LEFT,
        RIGHT
    }

    /**
     * Releases the waveform widget's resources, and does nothing when no widget was created.
     */
    public void release(){
        if (waveWidget != null){
            waveWidget.release();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        fadePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        this.alpha = alpha;
        if (waveWidget != null) {
            waveWidget.setAlpha(alpha);
        }
    }

}
