/*
 * Draws a sticker clip's bar on the streamer track, with a thumbnail of the sticker picture at its
 * left. setPart attaches a keyframe widget once and calls updatePart, which decodes the picture as
 * a MediaPool task. drawWidgets then paints the thumbnail and records where it ends, for
 * subclasses that draw after it. The alpha set on the track is kept for the thumbnail as well.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import media.FrameSource;

import utils.DensityUtil;

/**
 * 贴纸轨道：在片段左侧显示贴纸图片的缩略图
 */
public class StickerTrack extends BaseMaterialTrack {

    private final Paint iconPaint;
    private final RectF clipBounds;
    private final RectF iconBounds;
    /**
     * Written from the decoding task and read while drawing, hence volatile. It stays null until
     * the first load finishes.
     */
    private volatile Bitmap icon;
    /**
     * Path of the picture last asked for. It is set before the load starts, so a repeat call with
     * the same path does nothing.
     */
    private volatile String iconPath;
    private float iconRight;
    protected int alpha = 255;

    public StickerTrack() {
        super();
        fillPaint.setColor(Color.parseColor("#A4BCDF"));
        iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        clipBounds = new RectF();
        iconBounds = new RectF();
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        if (trackWidget == null) {
            trackWidget = new KeyframeWidget(this);
            addTrackWidget(trackWidget);
        }
        updatePart(part);
    }

    /**
     * Reloads the thumbnail when the sticker's picture has changed; the same picture is kept.
     */
    public void updatePart(BaseMaterial2 part) {
        if (part == null || part.getMainMaterial() == null) {
            return;
        }
        MediaPart mediaPart = part.getMainMaterial().getMediaPart();
        if (mediaPart == null || !(mediaPart.getMediaSource() instanceof FrameSource)) {
            return;
        }
        final FrameSource source = (FrameSource) mediaPart.getMediaSource();
        final String path = source.getMediaPath() == null ? null : source.getMediaPath().getPath();
        if (path == null || path.equals(iconPath)) {
            return;
        }
        iconPath = path;
        final MediaPool pool = MediaPool.getInstance();
        pool.loadIcon(source, 0, loader -> pool.execute(() -> {
            final Bitmap bitmap = loader.loadBitmap();
            if (bitmap == null) {
                return;
            }
            // Another picture was asked for while this one decoded, so this result is thrown away
            // and only the newest path wins.
            if (!path.equals(iconPath)) {
                bitmap.recycle();
                return;
            }
            // When a repeater exists, the bitmap is set on the main thread with a repaint, so the
            // track shows the new thumbnail at once.
            if (animRepeater != null) {
                animRepeater.runInMainAndRepaint(() -> icon = bitmap);
            } else {
                icon = bitmap;
            }
        }));
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        // Reset even when there is no bitmap, so a label drawn after it starts at the bar's left
        // edge.
        iconRight = bodyRect.left + visibleOffset;
        Bitmap bitmap = icon;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int saveCount = canvas.save();
        clipBounds.set(bodyRect);
        canvas.clipRect(clipBounds);
        float padding = DensityUtil.dip2px(context, 3);
        // The icon is a square inset 3dp top and bottom and 7dp from the left. For example, a 40
        // px high bar with 3dp = 6 px gives a 28 px icon.
        float size = bodyRect.height() - padding * 2;
        float left = bodyRect.left + DensityUtil.dip2px(context, 7) + visibleOffset;
        iconBounds.set(left, bodyRect.top + padding, left + size, bodyRect.top + padding + size);
        iconPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, iconBounds, iconPaint);
        iconRight = iconBounds.right;
        canvas.restoreToCount(saveCount);
    }

    /**
     * The right end of the thumbnail drawn last, where a label may follow.
     */
    protected float getIconRight() {
        return iconRight;
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (trackWidget != null) {
            // The keyframe marks take the selection stroke's alpha, so they fade with it.
            trackWidget.setAlpha(selectStrokePaint.getAlpha());
            trackWidget.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }
}
