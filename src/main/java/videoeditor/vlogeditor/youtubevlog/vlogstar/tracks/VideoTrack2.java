/*
 * Video clip on the main track: it paints a solid background, then the thumbnail strip, then the
 * slide widget on top through laterDrawPart. The thumbnail widget is created on the first
 * preSetPart, so every hook checks it for null. Trim handles are disabled: both thumbs are cleared
 * and their selection always returns false.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTrackWidget;

/**
 * 视频片段
 *
 */
public class VideoTrack2 extends MainTrack {
    private VideoThumbWidget thumbTrack; //视频缩略图，用于显示
    private final SlideTrackWidget slideTrackWidget;
    private Paint bgPaint;

    public VideoTrack2() {
        super();
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#313131"));
        bgPaint.setStyle(Paint.Style.FILL);
        leftThumb = null;
        rightThumb = null;
        slideTrackWidget = new SlideTrackWidget(context);
    }

    @Override
    protected void preSetPart(BaseMaterial2 material) {
        // Created only once, and later parts reuse the same widget.
        if(thumbTrack == null) {
            thumbTrack = new VideoThumbWidget(this);
            addTrackWidget(thumbTrack);
        }
    }

    @Override
    protected void drawPart(Canvas canvas) {
        canvas.drawRect(drawPartRect, bgPaint);
        if(thumbTrack != null) {
            thumbTrack.draw(canvas);
        }
    }

    @Override
    protected void laterDrawPart(Canvas canvas) {
        slideTrackWidget.draw(canvas, drawPartRect);
    }

    @Override
    protected void onSetAlpha(int alpha) {
        if(thumbTrack != null) {
            thumbTrack.setAlpha(alpha);
        }
        if(slideTrackWidget != null) {
            slideTrackWidget.setAlpha(alpha);
        }
        bgPaint.setAlpha(alpha);
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return false;
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return false;
    }
    @Override
    protected void updateThumbState() {
    }

    @Override
    protected void updateBorder() {

    }

    @Override
    protected void onPostLRThumbed() {
        if(thumbTrack != null) {
            for (VideoThumbWidget.ThumbInfo info : thumbTrack.getThumbInfos()) {
                if (info != null) {
                    // The returned list is discarded; the call is made for its side effects of
                    // creating pool entries and requesting missing bitmaps.
                    info.loadThumbs();
                }
            }
        }
    }

    @Override
    protected void onUpdate() {
        if(thumbTrack != null) {
            // Both update hooks pass the current drawPartRect to the widget.
            thumbTrack.update(drawPartRect);
        }
    }

    @Override
    protected void onUpdateDrawRect() {
        if(thumbTrack != null) {
            thumbTrack.update(drawPartRect);
        }
    }
}
