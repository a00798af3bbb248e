/*
 * Draws and edits a picture-in-picture clip on the timeline. update() turns the part's start and
 * end times into the pixel box location, reads the trimmed source window and the speed, and then
 * rebuilds the drawing data, which in turn rebuilds the rounded clip path and hands the window,
 * speed and body rectangle to the thumbnail strip. Dragging an edge thumb moves location, records
 * the side in trimSide and calls onPostLRThumb. When the new width exceeds the current body width,
 * onPostLRThumb moves the matching end of the source window. setPart must run before update() so
 * that mediaPart and both widgets exist.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;
import biz.renvania.materialtracks.tracks.widgets.VideoThumbnailWidget;

import app.decor.PlaySpeedDecor;
import media.FrameSource;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 画中画轨道
 */

public class PIPTrack extends BaseMaterialTrack {

    /**
     * 媒体素材部分
     */
    private FrameSource mediaPart;

    /**
     * 裁剪起始时间
     */
    private long sourceStartTime;

    /**
     * 裁剪结束时间
     */
    private long sourceEndTime;

    /**
     * 倍速
     */
    private float speed = 1.0f;

    /**
     * 缩略图显示部件
     */
    private VideoThumbnailWidget thumbnailWidget;

    /**
     * 裁剪方向
     */
    protected TrimSide trimSide;

    /**
     * 画面裁剪
     */
    private Path clipPath;

    private Paint maskPaint;

    public PIPTrack() {
        super();
        trimSide = TrimSide.NONE;
        clipPath = new Path();
        maskPaint = new Paint();
        // The height comes from a dimension resource, so it follows the device density; the body
        // fill uses the shared track background colour.
        trackHeight = context.getResources().getDimension(R.dimen.track_height);
        maskPaint.setColor(Color.parseColor("#1f000000"));

        fillPaint.setColor(TrackConfig.getBackgroundColor());
    }

    private void updateThumbnail() {
        if (thumbnailWidget != null) {
            // An empty body rectangle keeps the previous clip path instead of installing an empty
            // one, which would hide every thumbnail.
            if (bodyRect.width() > 0 && bodyRect.height() > 0) {
                Path clipPath = new Path();
                float radius = cornerRadius;
                // A corner radius larger than the box would distort the rounded rectangle, so
                // small boxes get square corners; with a radius of 12, a box 10 wide is clipped
                // square.
                if (bodyRect.width() < cornerRadius || bodyRect.height() < cornerRadius) {
                    radius = 0;
                }
                clipPath.addRoundRect(bodyRect, radius, radius, Path.Direction.CW);
                this.clipPath = clipPath;
            }
            // The widget needs the source window and speed to decide which source frames fall
            // across the body width.
            thumbnailWidget.setStartSourceTime(sourceStartTime);
            thumbnailWidget.setEndSourceTime(sourceEndTime);
            thumbnailWidget.setSpeed(speed);
            thumbnailWidget.update(bodyRect);
        }
    }

    /**
     * Any end less than minPartDuration after the start is corrected. For example,
     * with start 1000 and a minimum of 500, a request of 1200 or of 800 both become 1500.
     */
    @Override
    public void changeEndTime(long endTime) {
        if (part == null) {
            return;
        }
        long startTime = part.getStartTime();
        if (endTime - startTime < minPartDuration) {
            endTime = startTime + minPartDuration;
        }

        part.setEndTime(endTime);
        updateSelectRect();
    }

    /**
     * Any start later than minPartDuration before the end is pulled back. For example, with end
     * 5000 and a minimum of 500, a request of 4800 becomes 4500, while 3000 is kept.
     */
    @Override
    public void changeStartTime(long startTime) {
        if (part == null) {
            return;
        }
        long endTime = part.getEndTime();
        if (endTime - startTime < minPartDuration) {
            startTime = endTime - minPartDuration;
        }
        part.setStartTime(startTime);
        updateSelectRect();
    }


    @Override
    protected void drawWidgets(Canvas canvas) {
        // Saving and restoring around the clip keeps the rounded path from limiting anything drawn
        // after the widgets.
        int canvasSaved6 = canvas.save();
        canvas.clipPath(clipPath);

        //绘制缩略图
        if (thumbnailWidget != null) {
            // While the track is being moved, the thumbnails take the selected fill's alpha, so
            // they fade together with the highlighted body.
            if (moving) {
                thumbnailWidget.setAlpha(selectedFillPaint.getAlpha());
            } else {
                thumbnailWidget.setAlpha(fillPaint.getAlpha());
            }
            thumbnailWidget.draw(canvas);
        }
        canvas.restoreToCount(canvasSaved6);
    }

    /**
     * Called after a thumb drag has already moved location.left or location.right; trimSide must
     * be set first, because it picks which end of the source window moves.
     */
    protected void onPostLRThumb() {
        // 新按压的区域
        float tempWidth = location.width();

        trackWidth = tempWidth;

        // The duration is recomputed from the new pixel width, so it follows the drag rather than
        // the part's stored times.
        totalTime = pix2time(trackWidth);

        updateDrawData();


        // Growing past the current body means the drag reveals more of the source. The source
        // window is widened by totalTime divided by speed; for example, with sourceEndTime 8000,
        // totalTime 3000 and speed 1.5, a left drag sets sourceStartTime to 8000 - 2000 = 6000.
        if (trackWidth > bodyRect.width()) {
            //到临界值
            if (trimSide == TrimSide.LEFT) {
                sourceStartTime = (long) (sourceEndTime - totalTime / speed);

            } else if (trimSide == TrimSide.RIGHT) {
                sourceEndTime = (long) (sourceStartTime + totalTime / speed);

            }
            if (thumbnailWidget != null) {
                // Fetching new frame icons is handed to MediaPool's executor, not done inside the
                // drag callback.
                MediaPool.getInstance().execute(() -> {
                    thumbnailWidget.updateVideoIcons();
                });
            }

        } else {
            // When the box shrinks, the selection rectangle and clip path follow location
            // directly. The same small-box rule as in updateThumbnail drops the corner radius to
            // 0.
            selectRect.set(location);

            clipPath.reset();

            if (selectRect.width() > 0 && selectRect.height() > 0) {
                float radius = cornerRadius;
                if (selectRect.width() < cornerRadius || selectRect.height() < cornerRadius) {
                    radius = 0;
                }
                clipPath.addRoundRect(selectRect, radius, radius, Path.Direction.CW);
            }

            updateSelectRect();

        }

    }

    /**
     * Moves the left edge by offsetX pixels. The new left must stay at or after the limit from
     * getLeftPix() and before the right edge; otherwise the listener gets onStopLeftThumb and
     * nothing changes.
     */
    @Override
    public void  postLeftThumb(float offsetX) {
        //偏移后的坐标是否在轨道的区域内
        float newLeft = location.left + offsetX;
        // 坐标是否越界
        boolean isScale = getLeftPix() <= newLeft && newLeft < location.right;
        if (!isScale) {
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopLeftThumb();
            }
            return;
        }

        // Only an inward drag can break the minimum width. For example, with right 300 and
        // minTrackWidth 40, a left edge at 250 dragged by +20 gives 270, which is past 260, so the
        // drag stops.
        if (offsetX > 0 && newLeft > location.right - minTrackWidth) {
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopLeftThumb();
            }
            return;
        }
        location.left += offsetX;

        trimSide = TrimSide.LEFT;

        onPostLRThumb();
        if (thumbMoveListener != null) {
            thumbMoveListener.onLeftThumb(offsetX);
        }
    }

    /**
     * Mirror of postLeftThumb for the right edge: the new right must lie after the left edge and
     * no further than the limit from getRightPix(), and an inward drag must leave at least
     * minTrackWidth.
     */
    @Override
    public void postRightThumb(float offsetX) {
        //偏移后的坐标是否在轨道的区域内
        float newRight = location.right + offsetX;
        // 坐标是否越界
        boolean isScale = getRightPix() >= newRight && newRight > location.left;
        if (!isScale) {
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopRightThumb();
            }
            return;
        }
        if (offsetX < 0 && newRight < location.left + minTrackWidth) {
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopRightThumb();
            }
            return;
        }
        location.right += offsetX;
        trimSide = TrimSide.RIGHT;
        onPostLRThumb();

        if (thumbMoveListener != null) {
            thumbMoveListener.onRightThumb(offsetX);
        }
    }


    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (trackWidget != null) {
            trackWidget.setAlpha(selectStrokePaint.getAlpha());
            trackWidget.draw(canvas);
        }

    }

    @Override
    public void setPart(BaseMaterial2 part) {
        // part must be non-null here, because its media part is read without a check. The media
        // source is taken as a FrameSource.
        super.setPart(part);

        if (part.getMediaPart() != null) {
            mediaPart = (FrameSource) part.getMediaPart().getMediaSource();
        }

        // The widgets are created only on the first call, so setting another part reuses the same
        // thumbnail and keyframe widgets.
        if (thumbnailWidget == null) {
            thumbnailWidget = new VideoThumbnailWidget(this);
            addTrackWidget(thumbnailWidget);
        }

        if (trackWidget == null) {
            trackWidget = new KeyframeWidget(this);
            addTrackWidget(trackWidget);

        }

    }


    @Override
    public void setTopMobile(float splitTime) {
        super.setTopMobile(splitTime);
    }

    @Override
    public void update() {
        /*
        过程：
        1.根据part时间进行初始化矩形框
        2.再结合当前总操作裁剪时间，改变矩形框
         */
        if (part != null) {
            // The pixel box is rebuilt from the part's timeline times, so any unsaved drag offset
            // in location is overwritten.
            float leftPix = (float) time2pix(part.getStartTime());
            float rightPix = (float) time2pix(part.getEndTime());
            location.left = leftPix;
            location.right = rightPix;
            //计算时间长度、矩形框长
            totalTime = part.getEndTime() - part.getStartTime();
            trackWidth = location.width();
        }
        if (mediaPart != null) {
            //获取裁剪的起始时间、结束时间
            sourceStartTime = mediaPart.getStartTime();
            sourceEndTime = mediaPart.getEndTime();
        }
        if (part instanceof PlaySpeedDecor) {
            speed = ((PlaySpeedDecor) part).getSpeedMultiple();
        }

        // For video, the drag limits extend the box by the trimmed-off source portions, each
        // scaled by speed. For example, with part start 10000, sourceStartTime 2000 and speed 2,
        // the left limit is time2pix(10000 - 4000) = time2pix(6000).
        if (mediaPart != null && mediaPart.getMediaType() != MediaPath.MediaType.IMAGE) {
             long beginTime = Math.round(part.getStartTime() - sourceStartTime * speed);
             setLeftPix((float) time2pix(beginTime));
             //结尾被裁剪掉的时长
             long mediaDuration = mediaPart.getMediaInfo().getDuration() - sourceEndTime;
             long endTime = Math.round(part.getEndTime() + mediaDuration * speed);
             setRightPix((float) time2pix(endTime));

        } else {
            //图片没有时长
            setLeftPix(0);
            setRightPix(Long.MAX_VALUE);
        }

        // Unselected tracks hide the stroke and thumbs by zeroing their alpha, not by skipping
        // their drawing.
        if (!isSelect) {
            selectStrokePaint.setAlpha(0);
            thumbFillPaint.setAlpha(0);
        }

        updateDrawData();


    }


    @Override
    protected void updateDrawData() {
        super.updateDrawData();
        // Every redraw of the base geometry also refreshes the clip path and thumbnails, so
        // bodyRect and the thumbnail strip stay in step.
        updateThumbnail();
    }

    @Override
    protected void updateDrawRectTop(float top) {
        super.updateDrawRectTop(top);
        updateThumbnail();
    }

    @Override
    protected void updateThumbState() {
        // The thumb shows its selected icon when it is within 10.0 of its drag limit.
        if (Math.abs(getLeftValue() - getLeftPix()) < 10.0F) {
            leftThumbIcon = ContextCompat.getDrawable(context, R.mipmap.pip_left_thumb_selected);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(context, R.mipmap.pip_left_thumb);
        }
        if (Math.abs(getRightValue() - getRightPix()) < 10.0F) {
            rightThumbIcon = ContextCompat.getDrawable(context, R.mipmap.pip_right_thumb_selected);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(context, R.mipmap.pip_right_thumb);
        }
    }

    /**
     * Records the edge moved by the last accepted thumb drag; onPostLRThumb reads it to pick which
     * end of the source window to recompute.
     */
    enum TrimSide {
        // 没有裁剪
        NONE,
        // 向左裁剪
        LEFT,
        // 向右裁剪
        RIGHT
    }
}
