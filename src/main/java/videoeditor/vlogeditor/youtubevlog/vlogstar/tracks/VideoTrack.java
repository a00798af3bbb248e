/*
 * Base for main-track video parts: it keeps the part's FrameSource and its source range, computes
 * how far the part may be trimmed, and drives a thumbnail widget that subclasses supply through
 * createThumbnailWidget. updateBorder refreshes the range and speed, which updateThumbnail passes
 * to the widget each time the draw rectangle changes. After a trim drag the source range is
 * recomputed from the new length and the icons are reloaded on a MediaPool task.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.tracks.widgets.VideoThumbnailWidget;

import com.fentalix.mediafilemanage.R;

import app.decor.PlaySpeedDecor;
import media.FrameSource;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTrackWidget;

import utils.DensityUtil;

public abstract class VideoTrack extends MainTrack {

    protected FrameSource texturePart;
    protected long startSourceTime;
    protected long endSourceTime;
    protected VideoThumbnailWidget thumbnail;
    private Paint nonePaint = new Paint();
    private final SlideTrackWidget slideTrackWidget;
    private float textPadding;
    /**
     * When set, laterDrawPart draws the video label over the part.
     */
    boolean isShowIcon;

    public VideoTrack() {
        nonePaint.setColor(Color.BLACK);
        nonePaint.setStyle(Paint.Style.FILL);
        slideTrackWidget = new SlideTrackWidget(context);
        slideTrackWidget.setIcon(ContextCompat.getDrawable(context, R.drawable.icon_track_video));
        slideTrackWidget.setText(context.getString(R.string.video));
        textPadding = DensityUtil.dip2px(context, 1.0f);
    }

    @Override
    protected void onUpdateDrawRect() {
        updateThumbnail();
    }

    /**
     * Called only from preSetPart while no widget exists yet, so each track builds one thumbnail
     * widget.
     */
    protected abstract VideoThumbnailWidget createThumbnailWidget();

    @Override
    protected void updateBorder() {
        if (texturePart != null) {
            startSourceTime = texturePart.getRangeStart();
            endSourceTime = texturePart.getRangeEnd();
        }
        if (part instanceof PlaySpeedDecor) {
            speed = ((PlaySpeedDecor) part).getSpeedMultiple();
        }
        if (texturePart != null) {
            // Images can stretch without limit, so both borders are unbounded.
            if (texturePart.getMediaType() == MediaPath.MediaType.IMAGE) {
                leftBorder = -Float.MAX_VALUE;
                rightBorder = Float.MAX_VALUE;
            }
            else {
                // The left limit is the part's start time minus startSourceTime divided by speed,
                // in pixels; for example start 5000, startSourceTime 2000 and speed 2 give
                // time2pix(4000).
                leftBorder = (float) time2pix(Math.round(
                        part.getStartTime() - startSourceTime / speed));
                if (texturePart.getMediaSource() == null) {
                    // Without a media source the right border keeps its previous value.
                    return;
                }
                long avilableTime = texturePart.getMediaSource().getTotalDuration() - endSourceTime;
                // The right limit extends the part's end by the source time left after
                // endSourceTime, divided by speed: total 20000, end 15000 and speed 2 add 2500.
                rightBorder = (float) (time2pix(Math.round(part.getEndTime()+avilableTime / speed)));
            }
        } else {
            // With no media the part may start at 0 and extend without limit.
            leftBorder = 0F;
            rightBorder = Long.MAX_VALUE;
        }
    }

    @Override
    protected void preSetPart(BaseMaterial2 part) {
        if (part.getMediaPart() != null) {
            // The media part must be a FrameSource, or this cast throws ClassCastException.
            texturePart = (FrameSource) part.getMediaPart();
        }
        if (thumbnail == null) {
            thumbnail = createThumbnailWidget();
            addTrackWidget(thumbnail);
        }
    }
    private void updateThumbnail() {
        if (thumbnail != null) {
            // The current range and speed go to the widget before its rectangle is updated, so the
            // tiles match the latest trim.
            thumbnail.setStartSourceTime(startSourceTime);
            thumbnail.setEndSourceTime(endSourceTime);
            thumbnail.setSpeed(speed);
            thumbnail.update(drawPartRect);
        }
    }
    @Override
    protected void onSetAlpha(int alpha) {
        if (thumbnail != null) {
            thumbnail.setAlpha(alpha);
        }
        if (slideTrackWidget != null) {
            slideTrackWidget.setAlpha(alpha);
        }
        nonePaint.setAlpha(alpha);
    }

    @Override
    protected void onUpdate() {
        if (thumbnail != null) {
            thumbnail.update(drawPartRect);
        }
    }

    @Override
    protected void drawPart(Canvas canvas) {

        // A part without media is filled black in place of thumbnails.
        if (texturePart == null) {
            canvas.drawRect(drawPartRect, nonePaint);
        } else {
            if (thumbnail != null) {
                thumbnail.draw(canvas);
            }
        }
    }
    @Override
    protected void laterDrawPart(Canvas canvas) {
        if (isShowIcon) {
            slideTrackWidget.draw(canvas, drawPartRect);
        }
    }

    @Override
    protected void onPostLRThumbed() {
        if (touchThumbType == ThumbType.LEFT) {
            // After a left drag the start moves so the range ends at endSourceTime and spans
            // totalTime / speed: end 10000, totalTime 6000 and speed 2 give a start of 7000; a
            // right drag moves the end the same way.
            startSourceTime = (long) (endSourceTime - totalTime / speed);
        }else if (touchThumbType == ThumbType.RIGHT) {
            endSourceTime = (long)(startSourceTime + totalTime / speed);
        }
        if (thumbnail != null) {
            // The icon reload runs on the MediaPool executor, not on the calling thread.
            MediaPool.getInstance().execute(() ->  thumbnail.updateVideoIcons());
        }
    }

    public void setShowIcon(boolean showIcon) {
        isShowIcon = showIcon;
        // Button sizes are set only when the icon is shown; hiding it keeps the previous values.
        if (isShowIcon) {
            buttonWidth=context.getResources().getDimension(com.fentalix.onlinemusic.R.dimen.track_video_button_width)+DensityUtil.dip2px(context,2);
            buttonHeight=buttonWidth*1.7f;
        }
    }
}
