/*
 * Main track for a collage layout part: it draws a dark background, the CollageTrackWidget strips
 * over it, and a collage label widget on top. The collage widget is created on the first
 * preSetPart and reused; drawing and alpha go through it. After a trim drag, the widget's clips
 * are asked on a MediaPool task to queue their thumbnail loads. Left trimming is turned off and
 * the right side has no upper bound; the template duration sets only a minimum width.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.MediaPool;

import com.fentalix.mediafilemanage.R;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTrackWidget;

import utils.DensityUtil;

public class LayoutTrack extends MainTrack{
    private Paint bgPaint =new Paint();
    private MyLayoutMaterial layoutMaterial;
    private CollageTrackWidget collageWidget;
    private final SlideTrackWidget slideWidget;

    public LayoutTrack() {
        bgPaint.setColor(Color.parseColor("#121212"));
        bgPaint.setStyle(Paint.Style.FILL);
        // leftThumb is cleared here and again in updateThumbState, so no left trim handle is
        // shown.
        leftThumb=null;

        slideWidget = new SlideTrackWidget(context);
        slideWidget.setIcon(ContextCompat.getDrawable(context, R.drawable.icon_track_collage));
        slideWidget.setText(context.getString(R.string.collage));
        buttonWidth=context.getResources().getDimension(com.fentalix.onlinemusic.R.dimen.track_video_button_width)+DensityUtil.dip2px(context,2);
        // The label button is 1.7 times as tall as it is wide, and its width is the track button
        // dimension plus 2 dp.
        buttonHeight=buttonWidth*1.7f;
    }

    @Override
    protected void updateBorder() {
        leftBorder = 0;
        // Long.MAX_VALUE leaves the right edge unlimited; the template duration, converted to
        // pixels, is the smallest width allowed.
        rightBorder = Long.MAX_VALUE;
        if (layoutMaterial != null){
            minTrackWidth = (int)time2pix(layoutMaterial.getTemplate().getDuration());
        }
    }

    @Override
    protected void preSetPart(BaseMaterial2 part) {
        // Built only once, so later parts reuse one widget instead of adding duplicate widgets to
        // the track.
        if (collageWidget == null)
        {
            collageWidget = new CollageTrackWidget(this);
            addTrackWidget(collageWidget);
        }
        // A part of any other type leaves layoutMaterial at its earlier value.
        if (part instanceof MyLayoutMaterial){
            layoutMaterial = (MyLayoutMaterial)part;
        }
    }

    @Override
    protected void drawPart(Canvas canvas) {
        canvas.drawRect(drawPartRect, bgPaint);

        if (collageWidget != null)
        {
            collageWidget.draw(canvas);
        }
    }
    @Override
    protected void laterDrawPart(Canvas canvas) {
        // Drawn after drawPart, so the label sits above the thumbnails.
        slideWidget.draw(canvas, drawPartRect);
    }

    @Override
    protected void onSetAlpha(int alpha) {

        if (collageWidget != null)
        {
            collageWidget.setAlpha(alpha);
        }
        slideWidget.setAlpha(alpha);

        bgPaint.setAlpha(alpha);
    }

    @Override
    protected void onUpdate() {
        if (collageWidget != null)
        {
            collageWidget.update(drawPartRect);
        }
    }

    @Override
    protected void onUpdateDrawRect() {
        collageWidget.update(drawPartRect);
    }

    @Override
    public boolean selectLeftThumb(float x, float y)
    {
        // Refusing every left-thumb touch keeps the start of the layout fixed.
        return false;
    }

    @Override
    protected void updateThumbState() {
        leftThumb = null;
        // Uses the min right icon when the right edge is within 10 px of rightBorder.
        if (Math.abs(getRightValue() - rightBorder) < 10) {
            rightThumb = context.getResources().getDrawable(R.drawable.st_trim_right_min);
        } else {
            rightThumb = context.getResources().getDrawable(R.drawable.st_trim_right);
        }
    }

    @Override
    protected void onPostLRThumbed() {
        if (collageWidget != null) {
            MediaPool trackMgr = MediaPool.getInstance();
            if (trackMgr != null) {
                // Runs getThumbnails for each clip on the pool's executor to create pool entries
                // and start icon loads; the returned lists are discarded.
                trackMgr.execute(() -> {
                    // 加载所有片段的缩略图
                    List<CollageTrackWidget.ClipInfo> clips = collageWidget.getClips();
                    for (CollageTrackWidget.ClipInfo clipInfo : clips) {
                        if (clipInfo != null) {
                            clipInfo.getThumbnails();
                        }
                    }
                });
            }
        }
    }
}
