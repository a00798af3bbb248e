/*
 * Draws a track bar with a single bitmap icon near its left edge, and adds a keyframe widget.
 * setPart attaches that widget once and then calls refresh, which runs update. The bitmap is
 * scaled to bitmapSize wide and kept within the track height, then drawn clipped to drawPartRect.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import utils.DensityUtil;

public class BitmapTrack extends TrackPartView {
    protected Bitmap bitmap = null;

    protected Context context;
    protected float bitmapSize;
    private Paint bitmapPaint;
    private float spacing;
    private RectF clipRect;
    private RectF bitmapRect;
    private Paint alphaPaint;
    private boolean mirrored;

    public BitmapTrack() {
        context = TrackConfig.context;
        paint.setColor(Color.parseColor("#ACACAC"));
        clipRect = new RectF();
        bitmapRect = new RectF();
        bitmapSize = DensityUtil.dip2px(context, 20);
        bitmapPaint = new Paint();
        alphaPaint = new Paint();
        // Used instead of bitmapPaint when mirrored is set, so the bitmap is drawn faded at alpha
        // 100.
        alphaPaint.setAlpha(100);

        spacing = DensityUtil.dip2px(context, 2.5f);
    }

    public void setListener(ChangeListener listener) {
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        // The keyframe widget follows the selection's alpha.
        if (keyframe != null) {
            keyframe.setAlpha(selectPaint.getAlpha());
            keyframe.draw(canvas);
        }
    }

    public void refresh() {
        update();
    }

    @Override
    protected void drawWidgets(Canvas canvas) {

        // A missing or recycled bitmap is skipped, because drawing a recycled one fails.
        if (bitmap == null || bitmap.isRecycled())
            return;

        int saveCount = canvas.save();

        float width = bitmapSize;
        // Width is fixed first, and height follows the aspect ratio. If that height exceeds the
        // track height less a 4dp inset, height is capped and width is scaled down to match. For
        // example, a 100x200 bitmap with bitmapSize 40 px gives height 80. With trackHeight 48 and
        // an 8 px inset, the cap is 40, so width becomes 20.
        float height = ((float) bitmap.getHeight() / bitmap.getWidth()) * width;

        if (height > (trackHeight - DensityUtil.dip2px(context, 4))) {
            height = (trackHeight - DensityUtil.dip2px(context, 4));
            width = bitmap.getWidth() * height / bitmap.getHeight();
        }

        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);

        float locationX = drawPartRect.left + DensityUtil.dip2px(context, 8) + iconLeftMargin;
        // The bitmap is centred vertically in the bar and sits 8dp plus iconLeftMargin from its
        // left edge.
        float locationY = drawPartRect.top + (location.height() - height) / 2;

        bitmapRect.set((int) locationX, (int) locationY, width + (int) locationX, height + (int) locationY);

        if (mirrored) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmapRect, alphaPaint);
        } else {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmapRect, bitmapPaint);
        }
        canvas.restoreToCount(saveCount);

    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (bitmapPaint != null) {
            bitmapPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setPart(BaseMaterial2 p) {
        super.setPart(p);
        // The widget is created only on the first setPart, so repeated calls do not add
        // duplicates.
        if(keyframe == null) {
            keyframe = new KeyframeWidget(this);
            addTrackWidget(keyframe);
        }
        refresh();
    }

    @Override
    public void update() {
        super.update();
    }

    public interface ChangeListener {
    }
}
