/*
 * Draws a clip bar like the sticker track, in another colour. A fixed label from the support
 * string is written after the thumbnail, in the track's alpha.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.materialtracks.TrackConfig;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 辅助素材轨道：贴纸轨道的缩略图后面加上名称
 */
public class SupportTrack extends StickerTrack {

    private final Paint textPaint;
    private final RectF textClip;
    private final Rect textBounds;
    private final String text;

    public SupportTrack() {
        super();
        fillPaint.setColor(Color.parseColor("#BD97FF"));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dip2px(context, 10));
        textClip = new RectF();
        textBounds = new Rect();
        text = context.getString(R.string.support);
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        super.drawWidgets(canvas);
        int saveCount = canvas.save();
        textClip.set(bodyRect);
        canvas.clipRect(textClip);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The label starts 5dp after the thumbnail's right end, minus the text's left bearing, so
        // the ink rather than the origin sits there.
        float x = getIconRight() + DensityUtil.dip2px(context, 5) - textBounds.left;
        // Centres the text's ink bounds in the bar. With top 0, height 40, bounds top -8 and
        // height 10, the baseline is at 0 + 15 + 8 = 23.
        float y = bodyRect.top + (bodyRect.height() - textBounds.height()) / 2 - textBounds.top;
        textPaint.setAlpha(alpha);
        canvas.drawText(text, x, y, textPaint);
        canvas.restoreToCount(saveCount);
    }
}
