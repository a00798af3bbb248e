/*
 * Draws and edits one audio clip on the timeline. setPart picks up the audio media part, uses its
 * name as the label and creates a wave widget. update maps the part's times to pixels, reads the
 * source range and any PlaySpeedDecor speed, and sets the drag limits. drawWidgets paints the
 * clipped wave, a type icon, the label and a loop marker. Thumb drags move location, and
 * onPostLRThumb turns that back into source times; changeStartTime and changeEndTime edit the
 * part's times directly and keep the clip at least minPartDuration long.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.decor.PlaySpeedDecor;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.AudioWaveWidget;

import mediaparts.AudioMediaPart;

import audiomaterials.VoiceoverMaterial;
import audiomaterials.ExtractedAudioMaterial;
import audiomaterials.AudioEffectMaterial;

import timeline.ParentClassFinder;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 音频轨道的显示
 *
 */
public class AudioTrack extends StreamerTrackPart {

    /**
     * Audio media part of the current part, set in setPart; it supplies the source times, the
     * total source duration, the loop count and the music name.
     */
    private AudioMediaPart textMedia;

    protected String label;


    /**
     * Pixel offsets and padding for the repeat marker, converted from dp in the constructor.
     */
    int iconOffsetX = 0;
    int iconOffsetY = 0;
    int iconPadding = 0;

    int labelOffsetX = 0;
    int labelOffsetY = 0;

    protected Paint textPaint;

    protected Paint backgroundPaint;

    /**
     * Playback multiple taken from a PlaySpeedDecor found above the part; it starts at 1 and keeps
     * its last value when no decor is found.
     */
    private float speed = 1.0f;

    /**
     * Source-time window of the audio the clip shows; update copies it from the media part, and
     * thumb drags recompute one end of it.
     */
    private long startSourceTime;
    private long endSourceTime;
    protected AudioWaveWidget waveWidget;

    enum ThumbSide{
        NONE,LEFT,RIGHT
    }

    /**
     * Which thumb moved last; onPostLRThumb uses it to decide which end of the source window to
     * recompute.
     */
    protected ThumbSide dragSide = ThumbSide.NONE;


    private Drawable repeatIcon;



    protected Drawable defaultIcon;
    protected Drawable fadeInIcon;
    protected Drawable fadeOutIcon;
    protected Drawable volumeIcon;


    protected Path clipPath;
    protected RectF clipRect;

    protected Rect iconBounds;

    protected int defaultIconWidth;
    protected int iconHeight;
    protected int fadeInIconWidth;
    protected int fadeOutIconWidth;
    protected int volumeIconWidth;


    /**
     * Alpha from setAlpha, applied to the four type icons on every draw.
     */
    private int alphaValue = 255;

    private Paint highlightPaint;

    public AudioTrack() {
        // Shortest clip length allowed by changeStartTime and changeEndTime, in the same units as
        // the part's times.
        minPartDuration = 100;

        fillPaint.setColor(Color.parseColor("#1E2D40"));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#1E2D40"));
        backgroundPaint.setAlpha(125);
        backgroundPaint.setStyle(Paint.Style.FILL);

        thumbPaint.setColor(Color.parseColor("#CCFFCF9D"));

        highlightPaint = new Paint();
        highlightPaint.setColor(0xffeeeeee);
        highlightPaint.setStyle(Paint.Style.FILL);


        // Every size is converted from dp so that the layout scales with screen density.
        iconOffsetX = DensityUtil.dip2px(context,7);
        iconOffsetY = DensityUtil.dip2px(context,4);

        iconPadding = DensityUtil.dip2px(context,3.5f);

        labelOffsetX = DensityUtil.dip2px(context,13);
        labelOffsetY = DensityUtil.dip2px(context,17);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dip2px(context,10));
        textPaint.setTypeface(TrackConfig.textTypeface);

        defaultIcon = context.getResources().getDrawable(R.mipmap.audio_icon_s);
        fadeInIcon = context.getResources().getDrawable(R.mipmap.audio_icon_s3);
        fadeOutIcon = context.getResources().getDrawable(R.mipmap.audio_icon_s1);
        volumeIcon = context.getResources().getDrawable(R.mipmap.audio_icon_s2);

        clipPath = new Path();
        clipRect = new RectF();

        iconBounds = new Rect();

        defaultIconWidth = DensityUtil.dip2px(context,20);
        iconHeight = DensityUtil.dip2px(context,20);
        fadeInIconWidth = DensityUtil.dip2px(context,20);
        fadeOutIconWidth = DensityUtil.dip2px(context,20);
        volumeIconWidth = DensityUtil.dip2px(context,20);

        repeatIcon = context.getResources().getDrawable(R.mipmap.baseline_repeat_white_24);

        // Track height read from the dimens, and also passed to the wave widget in setPart.
        trackHeight = context.getResources().getDimension(R.dimen.aduio_clip_height);
    }


    @Override
    protected void drawWidgets(Canvas canvas){
        //剪切窗口保持原来计算的位置
        int count = canvas.save();
        if(location.width() > 0 && location.height() > 0){
            // The path is rebuilt when the centre or the size of location changes.
            if(clipRect.centerX() != location.centerX() || clipRect.centerY() != location.centerY()
                    || clipRect.width() != location.width() || clipRect.height() != location.height()){
                clipRect.set(location);
                Path path = new Path();
                path.addRoundRect(clipRect,cornerRadius,cornerRadius, Path.Direction.CCW);
                path.close();
                clipPath = path;
            }

            // Only clip with a non-empty path.
            if(clipRect.width() > 0 && clipRect.height() > 0){
                canvas.clipPath(clipPath);
            }
        }
        if(waveWidget != null){
            waveWidget.draw(canvas);
        }
        float needDrawWidth = visibleOffset;                // 加图标嘅位置聂只系显示再可视范围
        // The icon sits 7dp right of the body's left edge plus visibleOffset and is centred
        // vertically within location's height.
        float iconX = bodyRect.left + DensityUtil.dip2px(context,7) + needDrawWidth;
        float iconY = bodyRect.top + (location.height() - iconHeight)/2;


        fadeInIcon.setAlpha(alphaValue);
        fadeOutIcon.setAlpha(alphaValue);
        volumeIcon.setAlpha(alphaValue);
        defaultIcon.setAlpha(alphaValue);

        // The icon depends on the material class: a voiceover gets fadeInIcon, extracted audio
        // gets fadeOutIcon, an audio effect gets volumeIcon, and any other material gets
        // defaultIcon.
        if(part instanceof VoiceoverMaterial){
            iconBounds.set((int)(iconX),(int)(iconY),(int)(iconX)+fadeInIconWidth,(int)(iconY)+iconHeight);
            fadeInIcon.setBounds(iconBounds);
            fadeInIcon.draw(canvas);
        }else if(part instanceof ExtractedAudioMaterial){
            iconBounds.set((int)(iconX),(int)(iconY),(int)(iconX)+fadeOutIconWidth,(int)(iconY)+iconHeight);
            fadeOutIcon.setBounds(iconBounds);
            fadeOutIcon.draw(canvas);
        }else if(part instanceof AudioEffectMaterial){
            // Width and height both come from volumeIconWidth, which the constructor sets to 20dp.
            iconBounds.set((int)(iconX),(int)(iconY),(int)(iconX)+volumeIconWidth,(int)(iconY)+volumeIconWidth);
            volumeIcon.setBounds(iconBounds);
            volumeIcon.draw(canvas);
        }else{
            iconBounds.set((int)(iconX),(int)(iconY),(int)(iconX)+defaultIconWidth,(int)(iconY)+iconHeight);
            defaultIcon.setBounds(iconBounds);
            defaultIcon.draw(canvas);
        }



        if(label != null){
            Rect rect = new Rect();
            textPaint.getTextBounds(label,0,label.length(),rect);

            // The label starts 32dp right of the body's left edge, clearing the 20dp icon placed
            // at 7dp; subtracting rect.left aligns the glyphs' actual left edge.
            float labelX = bodyRect.left - rect.left+DensityUtil.dip2px(context,32) + needDrawWidth;
            // Subtracting rect.top turns the centred bounds into a baseline. For example, a height
            // of 60 and text bounds 10 tall with top -9 give bodyRect.top + 25 + 9 + 2dp.
            float labelY = bodyRect.top + (location.height() - rect.height())/2 - rect.top+DensityUtil.dip2px(context,2);
            canvas.drawText(label,labelX,labelY,textPaint);
        }

        canvas.restoreToCount(count);

        drawRepeatIcon(canvas);

        if(trackWidget != null){
            trackWidget.draw(canvas);
        }
    }

    private void drawRepeatIcon(Canvas canvas) {


        // The repeat icon is drawn only for a looping audio part on a track wider than 50dp.
        if(textMedia == null
                ||textMedia.getLoopCount() <= 0
                ||location.width() <= DensityUtil.dip2px(context,50)){
            return;
        }

        // The repeat marker is 8dp by 5dp, placed iconOffsetX from the body's left edge and
        // iconOffsetY plus iconPadding above its bottom.
        int iconWidth = DensityUtil.dip2px(context,8);
        int iconHeight = DensityUtil.dip2px(context,5);

        Rect bounds = new Rect((int)bodyRect.left+iconOffsetX,(int)bodyRect.bottom-(iconOffsetY+iconPadding),
                (int)bodyRect.left+iconOffsetX+iconWidth,(int)bodyRect.bottom-(iconOffsetY+iconPadding)+iconHeight);

        repeatIcon.setBounds(bounds);
        repeatIcon.draw(canvas);
    }


    /**
     * Pushes the current source window to the wave widget and lays it out within bodyRect; does
     * nothing until setPart has created a widget.
     */
    private void updateWave(){
        if(waveWidget != null){
            waveWidget.setStartSourceTime(startSourceTime);
            waveWidget.setEndSourceTime(endSourceTime);
            waveWidget.update(bodyRect);
        }
    }

    @Override
    public void changeEndTime(long time) {
        if(part != null){
            long startTime = part.getStartTime();
            // If the new end is less than minPartDuration after the start, or before it, it snaps
            // to start + minPartDuration. For example, start 1000, time 1050 and min 100 give an
            // end of 1100.
            long endTime = time - startTime < minPartDuration ? startTime + minPartDuration : time;
            part.setEndTime(endTime);
            MediaPart mediaPart = part.getMediaPart();
            if(mediaPart != null){
                // The media part is re-spanned from its own start to that start plus the main
                // material's duration; updateSelectRect runs only when a media part exists.
                mediaPart.setStartAndEndTime(mediaPart.getStartTime(),
                        mediaPart.getStartTime() + part.getMainMaterial().getDuration());
                updateSelectRect();
            }
        }
    }

    @Override
    public void changeStartTime(long time) {
        if(part != null){
            long endTime = part.getEndTime();
            // Mirror of changeEndTime: a span that is too short snaps the start to end -
            // minPartDuration. For example, end 2000, time 1950 and min 100 give a start of 1900.
            // The media part is then anchored on its own end.
            long startTime = endTime - time < minPartDuration ? endTime - minPartDuration : time;
            part.setStartTime(startTime);
            MediaPart mediaPart = part.getMediaPart();
            if(mediaPart != null){
                mediaPart.setStartAndEndTime(mediaPart.getEndTime() - part.getMainMaterial().getDuration(),
                        mediaPart.getEndTime());
                updateSelectRect();
            }
        }
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    @Override
    protected void updateDrawData() {
        super.updateDrawData();

        // The wave is refreshed after the base class's draw data, using the current bodyRect.
        updateWave();
    }

    @Override
    protected void updateThumbState() {

        // The left thumb switches to its alternate image when getLeftValue is within 10 of
        // getLeftPix; the right thumb uses a margin of 50 against getRightPix.
        if(Math.abs(getLeftValue() - getLeftPix()) < 10){
            leftThumbIcon = ContextCompat.getDrawable(context,R.mipmap.left_thumb2);
        }else{
            leftThumbIcon = ContextCompat.getDrawable(context,R.mipmap.left_thumb);
        }

        if(Math.abs(getRightValue() - getRightPix()) < 50){
            rightThumbIcon = ContextCompat.getDrawable(context,R.mipmap.right_thumb2);
        }else{
            rightThumbIcon = ContextCompat.getDrawable(context,R.mipmap.right_thumb);
        }
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    public void postLeftThumb(float dx) {
        // Stops when the new left edge would pass leftPix or reach the right edge, or when a
        // rightward move would leave less than minTrackWidth. For example, left 100, right 300,
        // min 40 and dx 170 give 270 > 260, so the move stops. Otherwise the edge moves and the
        // listener receives dx.
        float expectLeft = location.left+dx;
        if(getLeftPix() > expectLeft || expectLeft >= location.right){
            //越界
            if(thumbMoveListener!=null) {
                thumbMoveListener.onStopLeftThumb();
            }
        }else{
            if( dx > 0 && expectLeft > location.right - minTrackWidth ){
                if(thumbMoveListener!=null) {
                    thumbMoveListener.onStopLeftThumb();
                }
            }else{
                location.left+=dx;
                dragSide = ThumbSide.LEFT;
                onPostLRThumb();
                if(thumbMoveListener!=null) {
                    thumbMoveListener.onLeftThumb(dx);
                }
            }
        }
    }

    @Override
    public void postRightThumb(float dx) {
        // The same checks mirrored for the right edge: it may not pass rightPix or reach the left
        // edge, and a leftward move must keep minTrackWidth.
        float expectRight = location.right+dx;
        if(getRightPix() < expectRight || expectRight <= location.left){
            //越界
            if(thumbMoveListener!=null) {
                thumbMoveListener.onStopRightThumb();
            }
        }else{
            if(dx < 0 && expectRight < location.left+minTrackWidth){
                if(thumbMoveListener!=null) {
                    thumbMoveListener.onStopRightThumb();
                }
            }else{
                location.right+=dx;
                dragSide = ThumbSide.RIGHT;
                onPostLRThumb();
                if(thumbMoveListener!=null) {
                    thumbMoveListener.onRightThumb(dx);
                }
            }
        }
    }


    protected void onPostLRThumb(){
        // Converts the new width back into a duration.
        trackWidth = location.width();
        totalTime = pix2time(trackWidth);

        // When the clip is wider than the current body, the dragged end of the source window is
        // recomputed from the new duration. For example, totalTime 3000 at speed 1.5 with an end
        // source of 9000 gives a start source of 7000. Otherwise the selection simply follows
        // location.
        if(trackWidth > bodyRect.width()){
            if(dragSide == ThumbSide.LEFT){
                setStartSourceTime((long) (getEndSourceTime()-totalTime/speed));
            }else if(dragSide == ThumbSide.RIGHT){
                setEndSourceTime((long) (getStartSourceTime()+totalTime/speed));
            }
        }else{
            selectRect.set(location);
        }
        updateDrawData();
        updateSelectRect();
    }


    @Override
    public void update() {
        if(part == null){
            return;
        }

        // Location comes from the part's timeline times, while the source window comes from the
        // media part.
        location.left = (float) time2pix(part.getStartTime());
        location.right = (float) time2pix(part.getEndTime());
        totalTime = part.getEndTime()-part.getStartTime();
        trackWidth = location.width();

        if(textMedia != null){
            setStartSourceTime(textMedia.getStartTime());
            setEndSourceTime(textMedia.getEndTime());
        }



        // Searches the part's parents for a PlaySpeedDecor; when none is found, speed keeps its
        // previous value.
        PlaySpeedDecor speedDecor = (PlaySpeedDecor) new ParentClassFinder(PlaySpeedDecor.class,part).getMatched();
        if(speedDecor != null){
            speed = speedDecor.getSpeedMultiple();
        }

        if(textMedia != null){
            // Drag limits: the left limit is (part start - source start) / speed, so part start
            // 5000, source start 2000 and speed 2 give 1500. The right limit adds the source
            // remaining after endSourceTime: duration 10000, end source 8000 and part end 9000
            // give (9000 + 2000) / 2 = 5500.
            long lTime = Math.round((part.getStartTime()- getStartSourceTime())/speed);
            setLeftPix((float) time2pix(lTime));
            long delTime = textMedia.getMediaSource().getDuration() - getEndSourceTime();
            long rTime = Math.round((part.getEndTime()+delTime)/speed);
            setRightPix((float) time2pix(rTime));
        }

        updateDrawData();
    }

    public void release() {
        if(waveWidget != null){
            // Releases the wave widget when one was created.
            waveWidget.release();
        }
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);

        if(part != null){
            if(part.getMediaPart() instanceof AudioMediaPart){
                // Kept for update, drawRepeatIcon and the source-time reads; its music name
                // becomes the label drawn in drawWidgets.
                textMedia = (AudioMediaPart) part.getMediaPart();
                label = textMedia.getMusicName();

                // Only audio media parts get a label and a wave widget.
                waveWidget = new AudioWaveWidget(this,trackHeight);
                waveWidget.setColor(Color.parseColor("#466186"));
                addTrackWidget(waveWidget);
            }
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha reaches the base paints, the highlight and text paints and the wave now, and
        // the type icons through alphaValue at the next draw.
        super.setAlpha(alpha);
        highlightPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        alphaValue = alpha;

        if(waveWidget != null){
            waveWidget.setAlpha(alpha);
        }
    }
}
