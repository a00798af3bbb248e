/*
 * Draws the plain background behind the text. refreshText caches the paint and a visibility flag
 * from the material's background settings. draw reads the shape size on every call, so resizing
 * needs no refresh.
 */
package texthandler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

/**
 * 纯色背景：形状大小的圆角矩形，颜色取 bgColor，透明度取 bgAlpha。
 * bgStrokeWidth 大于0时只画边框（bgDash 时为虚线）；labelSkewAngle 不为0时错切成平行四边形。
 */
public class DefaultTextHandler extends TextHandler {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();
    private boolean visible;

    public DefaultTextHandler(TextMaterial material) {
        super(material);
        // Calling refreshText here builds the paint before the first draw.
        refreshText();
    }

    @Override
    public TextHandler cloneFor(TextMaterial material) {
        return new DefaultTextHandler(material);
    }

    @Override
    public void refreshText() {
        // Only the color's red, green and blue are used; alpha comes from bgAlpha clamped to 0
        // through 255. The background is hidden when it is turned off or fully transparent.
        int alpha = Math.max(0, Math.min(255, material.getBgAlpha()));
        int color = material.getBgColor();
        visible = material.isUseBackground() && alpha > 0;
        // The reset removes a dash effect left from an earlier call.
        bgPaint.reset();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        int strokeWidth = material.getBgStrokeWidth();
        if (strokeWidth > 0) {
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(strokeWidth);
            if (material.isBgDash()) {
                bgPaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth * 3f, strokeWidth * 2f}, 0));
            }
        } else {
            bgPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // For strokes, the inset is half the stroke width, so the outline stays inside the shape;
        // a stroke of 10 gives a rectangle from 5 to width minus 5.
        float inset = bgPaint.getStyle() == Paint.Style.STROKE ? bgPaint.getStrokeWidth() / 2f : 0f;
        bgRect.set(inset, inset, material.getShapeWidth() - inset, material.getShapeHeight() - inset);
        if (bgRect.width() <= 0 || bgRect.height() <= 0) {
            return;
        }
        // The corner radius is capped at half the shorter side.
        float round = Math.min(material.getBgRound(), Math.min(bgRect.width(), bgRect.height()) / 2f);
        float skew = material.getLabelSkewAngle();
        if (skew == 0) {
            canvas.drawRoundRect(bgRect, round, round, bgPaint);
            return;
        }
        // 标签倾斜：以背景的水平中线为轴错切
        int saveCount = canvas.save();
        canvas.translate(0, bgRect.centerY());
        canvas.skew(skew, 0);
        canvas.translate(0, -bgRect.centerY());
        canvas.drawRoundRect(bgRect, round, round, bgPaint);
        canvas.restoreToCount(saveCount);
    }
}
