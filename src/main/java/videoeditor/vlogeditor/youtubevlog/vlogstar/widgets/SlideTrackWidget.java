/*
 * Draws a small type label in the bottom-left corner of a track part: a half-transparent rounded
 * box holding an optional icon and optional text, clipped to the part's rectangle. The owner sets
 * the icon, text and alpha, then calls draw with the part's rectangle. All sizes are converted
 * from dp once in the constructor, and the rectangles are reused across draws.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.materialtracks.TrackConfig;

import utils.DensityUtil;

/**
 * 轨道片段左下角的类型标签：半透明底上的图标和文字，裁剪在片段区域内
 */
public class SlideTrackWidget {

    private final Paint bgPaint;
    private final Paint textPaint;
    private final RectF labelRect = new RectF();
    private final Rect iconBounds = new Rect();
    private final Rect textBounds = new Rect();
    private final float margin;
    private final float padding;
    private final int iconSize;
    private final float labelHeight;
    private final float radius;
    private Drawable icon;
    private String text;
    /**
     * A value from 0 to 255, applied directly to the icon and text and scaled down for the
     * background.
     */
    private int alpha = 255;

    public SlideTrackWidget(Context context) {
        margin = DensityUtil.dip2px(context, 3);
        padding = DensityUtil.dip2px(context, 3);
        iconSize = DensityUtil.dip2px(context, 10);
        labelHeight = DensityUtil.dip2px(context, 14);
        radius = DensityUtil.dip2px(context, 2);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#80000000"));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setTextSize(DensityUtil.dip2px(context, 9));
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void draw(Canvas canvas, RectF partRect) {
        // Nothing is drawn for an empty part, or when there is neither an icon nor text.
        if (partRect == null || partRect.width() <= 0 || partRect.height() <= 0
                || icon == null && (text == null || text.length() == 0)) {
            return;
        }
        // Width example in px: padding 3, icon 10 and text 20 give 3*2 + 10 + 3 + 20 = 39; the gap
        // after the icon is added only when both are present.
        float width = padding * 2;
        if (icon != null) {
            width += iconSize;
        }
        if (text != null && text.length() > 0) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            width += textBounds.width() + (icon != null ? padding : 0);
        }
        float left = partRect.left + margin;
        float bottom = partRect.bottom - margin;
        // Anchored margin pixels in from the part's left and bottom edges, and labelHeight tall.
        labelRect.set(left, bottom - labelHeight, left + width, bottom);

        int saveCount = canvas.save();
        // Clipped so that a label wider than a short part is cut at the part's edge;
        // restoreToCount removes the clip afterwards.
        canvas.clipRect(partRect);
        // The background keeps its 0x80 base alpha scaled by alpha: 255 gives 128, and 128 gives
        // 64.
        bgPaint.setAlpha(alpha * 0x80 / 255);
        canvas.drawRoundRect(labelRect, radius, radius, bgPaint);
        float x = labelRect.left + padding;
        if (icon != null) {
            int top = (int) (labelRect.centerY() - iconSize / 2f);
            iconBounds.set((int) x, top, (int) x + iconSize, top + iconSize);
            icon.setBounds(iconBounds);
            icon.setAlpha(alpha);
            icon.draw(canvas);
            x += iconSize + padding;
        }
        if (text != null && text.length() > 0) {
            textPaint.setAlpha(alpha);
            // Subtracting the bounds' exact centre centres the glyphs vertically in the label, and
            // subtracting textBounds.left lines the first glyph up with x.
            float y = labelRect.centerY() - textBounds.exactCenterY();
            canvas.drawText(text, x - textBounds.left, y, textPaint);
        }
        canvas.restoreToCount(saveCount);
    }
}
