/*
 * Draws a single clip track on the timeline and keeps its drawn rectangle in step with the track's
 * location. Every call that moves the track (postLocationData, the post*Mobile moves, setTopMobile
 * and update) ends in updateDrawRect. That method copies location into drawPartRect, rebuilds the
 * rounded clip path and passes the source time range and speed to the SpaceThumbnailWidget.
 * setPart creates that widget, and update derives the source range and pixel width from the media
 * part. draw clips to the path and paints either a black fill or the thumbnail, followed by the
 * mask overlay; thumb selection, thumb drags and start/end time changes do nothing here.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.decor.PlaySpeedDecor;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import utils.DensityUtil;

public class SpaceTrackStreamer extends BaseTrack {

    protected Context context;

    private MediaPart texturePart;
    protected Paint paint;
    private Paint nonePaint;
    private Paint timePaint;
    private Paint maskPaint;

    protected float buttonWidth;
    protected float thumbLineHeight;

    /**
     * Copy of location that draw, the clip path and the thumbnail all use; animDrawPartTop moves
     * its top and bottom apart from location.
     */
    protected RectF drawPartRect;
    private float drawTrackWidth;
    /**
     * Replaced with a new Path on each updateDrawRect call; it stays empty when the rectangle has
     * no area, so draw then paints nothing.
     */
    protected Path roundMaskPath;

    private SimpleDateFormat formatter0;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;

    private int videoShowTimeVideoWidth = 18;
    private float textTopPadding = 2.0f;
    private float textRightPadding = 6.0f;

    protected SpaceThumbnailWidget thumbnail;
    enum TouchThumbType {
        NONE, LEFT, RIGHT
    };

    /**
     * 动画是否播放中
     */
    protected boolean isAnimPlaying;

    /**
     * 选中的，透明度动画是否在进行中
     */
    protected boolean isSelectAlphaPlaying;

    /**
     * 最后一次设置的动画播放y
     */
    protected float lastAnimDrawTop;

    protected boolean isHideThumb;
    private int round = 2;
    //边框
    protected int smallPadding = 12;
    //控制拖拽
    protected TouchThumbType touchThumbType = TouchThumbType.NONE;
    private boolean isWaitMobile = false;// 等待移动轨道
    private int mobileTrackWidth = 60;

    protected float buttonHeight;

    protected float speed = 1.0f;

    protected float leftBorder;
    protected float rightBorder;

    /**
     * Shows the formatted totalTime in the top-right corner, just above the track, and draws it
     * only when the track is wide enough. The formatter is picked by duration: for example, 45000
     * ms is under 60000, so formatter1 is used.
     */
    private void drawTextTime(Canvas canvas) {
        Rect rect = new Rect();
        String text;
        if (totalTime < 10000) {
            // 小于10秒 格式x.x
            text = formatter0.format(totalTime);
        } else if (totalTime < 60000) {
            // 小于60秒 格式xx.x
            text = formatter1.format(totalTime);
        } else if (totalTime < 3600000) {
            // 小于1小时 格式mm:ss.x
            text = formatter2.format(totalTime);
        } else {
            // 大于等于1小时 格式h:mm:ss.x
            text = formatter3.format(totalTime);
        }
        timePaint.getTextBounds(text, 0, text.length(), rect);
        float textWidth = timePaint.measureText(text);
        // rect.top is negative (the ascent), so this works out to drawPartRect.top - rect.bottom -
        // textTopPadding, which puts the bottom of the glyphs textTopPadding above the track.
        double textY = (drawPartRect.top - rect.top - rect.height() - textTopPadding);
        double textX = drawPartRect.left + trackWidth - textWidth - textRightPadding;
        if (textX + textWidth > visibleEnd) {
            // 过头处理
            textX = visibleEnd - textWidth - textRightPadding;
        }
        // If clamping to visibleEnd pushed the text left of the track's left edge, the track is
        // too narrow and nothing is drawn.
        if (drawPartRect.left < textX) {
            // 小于轨道左距离，太窄
            canvas.drawText(text, (float) textX, (float) textY, timePaint);
        }
    }

    protected long startSourceTime;
    protected long endSourceTime;

    public SpaceTrackStreamer() {
        super();
        context = TrackConfig.context;
        smallPadding = DensityUtil.dip2px(context, 12);
        round = 0;
        buttonHeight = trackHeight;
        thumbLineHeight = DensityUtil.dip2px(context, 10.0f);
        textTopPadding = DensityUtil.dip2px(context, textTopPadding);
        textRightPadding = DensityUtil.dip2px(context, textRightPadding);
        // Also recomputed in update, because trackHeight can change through setTrackHeight.
        buttonWidth = buttonHeight * 0.38983f;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));

        nonePaint = new Paint();
        nonePaint.setColor(Color.BLACK);
        nonePaint.setStyle(Paint.Style.FILL);

        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#ffffff"));
        timePaint.setAlpha(76);
        timePaint.setTypeface(TrackConfig.iconTypeface);
        timePaint.setTextSize(DensityUtil.dip2px(context, 10.0f));

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);

        isMoveVertical = false;
        drawPartRect = new RectF();
        roundMaskPath = new Path();
        mobileTrackWidth = DensityUtil.dip2px(context, mobileTrackWidth);
        videoShowTimeVideoWidth = DensityUtil.dip2px(context, videoShowTimeVideoWidth);
        // The offset on the first three formatters is a whole number of hours, so the seconds and
        // minutes they show are not changed by it; formatter3 shows the hour and uses GMT+00:00.
        formatter0 = new SimpleDateFormat("s.S", Locale.US);
        formatter0.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter1 = new SimpleDateFormat("ss.S", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter2 = new SimpleDateFormat("mm:ss.S", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter3 = new SimpleDateFormat("H:mm:ss.S", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * pxTimeScale is pixels per second, so 250 px at 100 px/s becomes 2.5 s, which is 2500 ms.
     */
    @Override
    protected long pix2time(double pixWidth) {
        //毫秒
        return (long) ((pixWidth / pxTimeScale) * 1000);
    }

    @Override
    protected double time2pix(double timeStamp) {
        // Inverse of pix2time: 2500 ms at 100 px/s gives 250 px.
        return ((double) timeStamp / 1000) * pxTimeScale;
    }

    private void updateDrawRect() {
        drawPartRect.set(location.left, location.top, location.right, location.bottom);
        drawTrackWidth = drawPartRect.width();
        Path path = new Path();
        path.reset();
        if (drawPartRect.width() > 0 && drawPartRect.height() > 0) {
            float r = round;
            // Falls back to square corners when the rectangle is smaller than the radius in either
            // direction. In the default case round is 0, so corners are always square.
            if (drawPartRect.width() < round || drawPartRect.height() < round) {
                r = 0;
            }
            path.addRoundRect(drawPartRect, r, r, Path.Direction.CW);
        }
        roundMaskPath = path;
        updateThumbnail();
    }

    private void updateThumbnail() {
        if (thumbnail != null) {
            thumbnail.setStartSourceTime(startSourceTime);
            thumbnail.setEndSourceTime(endSourceTime);
            thumbnail.setSpeed(speed);
            thumbnail.update(drawPartRect);
        }
    }

    /**
     * Animates the drawn top toward bottom over 300 ms with easeOut. A repeated call with the same
     * target is ignored. Without an animRepeater, the call only resets top and bottom to location
     * instead of moving to the target.
     */
    public void animDrawPartTop(final float left, final float bottom) {
        if (lastAnimDrawTop == bottom) {
            return;
        }
        lastAnimDrawTop = bottom;
        if (animRepeater == null) {
            drawPartRect.top = location.top;
            drawPartRect.bottom = location.bottom;
            return;
        }
        isAnimPlaying = true;
        // The animation starts from the current drawn top, so a new call made partway through
        // continues from wherever the previous animation left the track.
        final float lastBottom = drawPartRect.top;
        final float moveHeight = Math.abs(bottom - lastBottom);
        final long animDuration = 300;
        animRepeater.runInMainAndRepaint(new Runnable() {
            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                // Capped at animDuration so that the last frame lands exactly on the target. For
                // example, from top 0 to 60, each frame offsets by easeOut(elapsed, 0, 60, 300).
                long duration = Math.min(animDuration, System.currentTimeMillis() - startTime);
                float currentOffset = (float) easeOut(duration, 0, moveHeight, animDuration);
                float currentTop;
                if (lastBottom < bottom) {
                    currentTop = lastBottom + currentOffset;
                } else {
                    currentTop = lastBottom - currentOffset;
                }
                postLocationData(left, currentTop, left, currentTop);
                if (duration < animDuration) {
                    // Schedules itself again until 300 ms have passed. The last frame clears
                    // isAnimPlaying, rebuilds the draw rect and repaints.
                    animRepeater.runInMainAndRepaint(this);
                } else {
                    isAnimPlaying = false;
                    updateDrawRect();
                    animRepeater.invalidate();
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring to count undoes the clip, so later tracks are not cut to this
        // track's shape.
        int count = canvas.save();
        canvas.clipPath(roundMaskPath);
        if (texturePart == null) {
            canvas.drawRect(drawPartRect, nonePaint);
        } else {
            if (thumbnail != null) {
                thumbnail.draw(canvas);
            }
        }
        // Drawn after the content so that the mask color set by setMaskColor tints the thumbnail
        // or the black fill.
        canvas.drawRect(drawPartRect, maskPaint);
        canvas.restoreToCount(count);
    }

    public RectF getDrawPartRect() {
        return drawPartRect;
    }

    public int getRound() {
        return round;
    }

    @Override
    public synchronized void postLeftMobile(float diffX) {
        super.postLeftMobile(diffX);
        updateDrawRect();
    }

    @Override
    public void movePart(float diffX, float diffY) {

    }

    @Override
    public synchronized void postLocationData(float leftOffset, float topOffset, float rightOffset, float bottomOffset) {
        super.postLocationData(leftOffset, topOffset, rightOffset, bottomOffset);
        updateDrawRect();
    }

    @Override
    public void postLeftThumb(float diffX) {

    }

    @Override
    public void postRightThumb(float diffX) {

    }

    @Override
    public synchronized void postRightMobile(float diffX) {
        super.postRightMobile(diffX);
        updateDrawRect();
    }

    @Override
    public synchronized void postTopMobile(float diffY) {
        super.postTopMobile(diffY);
        updateDrawRect();
    }

    @Override
    public void changeStartTime(long startTimeMillioms) {
    }

    @Override
    public void changeEndTime(long endTimeMillioms) {
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // While the selection alpha animation runs, the time text keeps its own alpha.
        if (!isSelectAlphaPlaying) {
            timePaint.setAlpha(alpha);
        }
        if (thumbnail != null) {
            thumbnail.setAlpha(alpha);
        }
    }

    public void setBottomMobile(float diffHeight) {
    }

    @Override
    public boolean contains(BaseTrack track) {
        return false;
    }

    public void setAnimPlaying(boolean animPlaying) {
        isAnimPlaying = animPlaying;
    }

    public void setMaskColor(int maskColor) {
        maskPaint.setColor(maskColor);
    }

    @Override
    public boolean selectLeftThumb(float movePointX, float movePointY) {
        return false;
    }

    @Override
    public boolean selectRightThumb(float movePointX, float movePointY) {
        return false;
    }

    @Override
    public void setPart(BaseMaterial2 inputElement) {
        super.setPart(inputElement);
        // A new element without a media part keeps the earlier texturePart. The thumbnail widget
        // is created and registered only once per track.
        if (inputElement.getMediaPart() != null) {
            this.texturePart = inputElement.getMediaPart();
        }
        if (thumbnail == null) {
            thumbnail = new SpaceThumbnailWidget(this);
            addTrackWidget(thumbnail);
        }
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setTimeAlpha(int alpha) {
        timePaint.setAlpha(alpha);
    }

    @Override
    public void setTopMobile(float topBorder) {
        // Moves the track vertically while keeping its height equal to trackHeight; a call with
        // the same top returns early.
        if (location.top == topBorder) {
            return;
        }
        location.top = topBorder;
        location.bottom = topBorder + trackHeight;
        updateDrawRect();
    }

    public void setTrackHeight(float trackHeight) {
        // Only stores the value; button sizes and location use it on the next update.
        this.trackHeight = trackHeight;
    }


    @Override
    public void update() {
        if (texturePart != null) {
            startSourceTime = 0;
            // For an image, the range ends at the part's duration, reduced by the parent
            // SpaceMaterial's delay time. For other media, it ends at the source's total duration.
            // In both cases totalTime follows the end.
            if (texturePart.getMediaSource().getMediaType() == MediaPath.MediaType.IMAGE) {
                endSourceTime = part.getDuration();
                BaseMaterial2 parent = part.getParent();
                if (parent instanceof SpaceMaterial) {
                    endSourceTime -= ((SpaceMaterial) parent).getDelayUpdateTime();
                }
            } else {
                endSourceTime = texturePart.getMediaSource().getTotalDuration();
            }
            totalTime = endSourceTime;
        }
        touchThumbType = TouchThumbType.NONE;
        buttonHeight = this.trackHeight;
        buttonWidth = buttonHeight * 0.38983f;
        if (part instanceof PlaySpeedDecor) { // 加速减速
            speed = ((PlaySpeedDecor) part).getSpeedMultiple();
        }
        leftBorder = 0;
        // Stored in a float, so this is only a very large open right limit.
        rightBorder = Long.MAX_VALUE;
        if (!isWaitMobile) {
            // Width comes from duration: 4000 ms at 50 px/s gives 200 px. While isWaitMobile is
            // set, the fixed mobileTrackWidth is used instead.
            trackWidth = (totalTime / 1000f) * pxTimeScale;
        } else {
            //动画阶段末尾
            trackWidth = mobileTrackWidth;
        }
        float endOffset = (float) trackWidth;
        float top = 0;
        float bottom = trackHeight;
        // The track is placed at the origin; the caller positions it afterwards with
        // postLocationData or setTopMobile.
        location.set(0, top, endOffset, bottom);
        updateDrawRect();
        if (thumbnail != null) {
            thumbnail.update(drawPartRect);
        }
    }
}
