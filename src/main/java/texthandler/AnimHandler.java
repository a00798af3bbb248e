/*
 * Lays out a text material's string into wrapped lines, sizes the text area and its shape, and
 * provides shared drawing helpers for subclasses. refreshAnimText is the entry point. It chooses
 * the area and font size, fills lines through layoutLines (which calls preparePaint, then
 * buildLine per line), positions them with placeLines, and resizes the material's shape. It ends
 * with refreshAnim so the subclass rebuilds its drawing state. textPaint, fontMetrics and lines
 * are shared state rewritten on every layout, so metrics always reflect the last size passed to
 * preparePaint. Subclasses can override layoutLines, getContentWidth, getContentHeight and
 * placeLines to use another geometry.
 */
package texthandler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import geometry.Shape;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 文字排版与绘制的处理器。
 * <p>
 * 文字在自己的坐标里排版：宽度单位与形状的画框相同（画框宽2000），原点在文字区域左上角。
 * 没有调整过形状（adjustShapeWidth / adjustShapeHeight 不大于0）时，文字区域就是排好的文字大小，超过 canvasWidth 的行会折行；
 * 拖动调整过形状时，文字区域固定为调整后的大小，文字在其中折行，自动字号时字号取能放下的最大值。
 * 文字块在区域里按 horTextGravity / verTextGravity 放置，各行按 textAlign 对齐，再加上 offsetX / offsetY。
 */
public abstract class AnimHandler {

    /**
     * 未设定字号（-1）时使用的字号
     */
    protected static final float DEFAULT_TEXT_SIZE = 150f;
    /**
     * MIN_TEXT_SIZE is the lower end of the fitTextSize search. MIN_AREA_SIZE is the floor for
     * both area dimensions, so an empty text still gets a 10 by 10 area.
     */
    private static final float MIN_TEXT_SIZE = 10f;
    private static final float MIN_AREA_SIZE = 10f;

    /**
     * The lines list is cleared and rebuilt by every layoutLines call. fontMetrics is refilled by
     * every preparePaint call.
     */
    protected final TextMaterial material;
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected final List<TextLine> lines = new ArrayList<>();
    protected final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * playTime starts at the material's start time and is then replaced on each onUpdatePlayTime.
     */
    protected long playTime;

    /**
     * 排好的一行：每个字符的文字、相对行首的横向位置和宽度
     */
    protected static class TextLine {
        /**
         * chars, offsets and advances are parallel lists indexed by character. x and baseline stay
         * 0 until placeLines sets them.
         */
        final List<String> chars = new ArrayList<>();
        final List<Float> offsets = new ArrayList<>();
        final List<Float> advances = new ArrayList<>();
        float width;
        float x;
        float baseline;
    }

    protected AnimHandler(TextMaterial material) {
        this.material = material;
        this.playTime = material.getStartTime();
    }

    /**
     * Returns a handler of the same kind bound to another material, used when the material is
     * copied.
     */
    public abstract AnimHandler cloneFor(TextMaterial material);

    public void createMemento(TextMaterialMeo meo) {
    }

    public void restoreFromMemento(TextMaterialMeo meo) {
    }

    public void onMove() {
    }

    public void onSetStartTime(long startTime) {
    }

    public void onSetEndTime(long endTime) {
    }

    public void onUpdatePlayTime(SyncTimestamp timestamp) {
        playTime = timestamp.getPlayTime();
    }

    /**
     * 重新排版：更新文字区域的大小和形状，再重建绘制
     */
    public void refreshAnimText() {
        CharSequence sequence = material.getCharSequence();
        String text = sequence == null ? "" : sequence.toString();
        float areaWidth = material.getAdjustShapeWidth();
        float areaHeight = material.getAdjustShapeHeight();
        // The area is fixed only when both adjusted dimensions are positive; otherwise the area
        // follows the laid-out text.
        if (areaWidth > 0 && areaHeight > 0) {
            areaWidth = Math.max(MIN_AREA_SIZE, areaWidth);
            areaHeight = Math.max(MIN_AREA_SIZE, areaHeight);
            float size = getBaseTextSize();
            if (material.isAutoAdjustTextSize()) {
                // fitTextSize leaves lines laid out at the last size it tried, not the size it
                // returns, so layoutLines must run again with the final size.
                size = fitTextSize(text, areaWidth, areaHeight);
                material.setTextSize(size);
            }
            layoutLines(text, size, areaWidth);
        } else {
            // Without a fixed area, lines wrap at the canvas width, and the area is then measured
            // from the result.
            layoutLines(text, getBaseTextSize(), material.getCanvasWidth());
            areaWidth = Math.max(MIN_AREA_SIZE, getContentWidth());
            areaHeight = Math.max(MIN_AREA_SIZE, getContentHeight());
        }
        material.setTextWidth(areaWidth);
        material.setTextHeight(areaHeight);
        placeLines(areaWidth, areaHeight);
        // The stretch values enlarge the shape beyond the text area, for example area 400 plus
        // xStretch 40 gives shape width 440.
        float shapeWidth = areaWidth + material.getXStretch();
        float shapeHeight = areaHeight + material.getYStretch();
        Shape shape = material.getShape();
        // A missing shape is created at this size. An existing shape is resized only when the
        // material has no parent.
        if (shape == null) {
            material.setShape(createShape(shapeWidth, shapeHeight));
        } else if (material.getParent() == null) {
            shape.setSize(shapeWidth, shapeHeight);
        }
        material.updateShapeFromText();
        // refreshAnim runs last because subclasses build their paints and cached positions from
        // the layout finished above.
        refreshAnim();
    }

    /**
     * 以父素材中心为原点、y轴向上的矩形，顶点依次为左上、右上、右下、左下
     */
    private static Shape createShape(float width, float height) {
        List<Vertex2d> vertices = new ArrayList<>();
        vertices.add(new Vertex2d(-width / 2f, height / 2f));
        vertices.add(new Vertex2d(width / 2f, height / 2f));
        vertices.add(new Vertex2d(width / 2f, -height / 2f));
        vertices.add(new Vertex2d(-width / 2f, -height / 2f));
        return new Shape(vertices);
    }

    /**
     * 颜色、描边、阴影等改变后重建绘制，排版不变
     */
    public abstract void refreshAnim();

    /**
     * 形状被拖动调整后，文字按调整后的区域重新排版
     */
    public void adjustShapeSize() {
        // The flag is set before relayout so the material records that the shape was sized by
        // dragging.
        material.setShapeAdjusted(true);
        refreshAnimText();
    }

    public abstract void draw(Canvas canvas);

    protected float getBaseTextSize() {
        float size = material.getTextSize();
        // Zero or -1 means unset, so both give 150.
        return size > 0 ? size : DEFAULT_TEXT_SIZE;
    }

    /**
     * 在区域内能放下全部文字的最大字号
     */
    private float fitTextSize(String text, float areaWidth, float areaHeight) {
        // Binary search over font size: a size that fits raises low, one that overflows lowers
        // high. Twelve halvings narrow the range about 4096 times. If even 10 does not fit, 10 is
        // returned.
        float low = MIN_TEXT_SIZE;
        // Line height grows roughly with size, so the area height bounds the useful sizes; for
        // example, a height of 300 starts the search at 155.
        float high = Math.max(MIN_TEXT_SIZE, areaHeight);
        for (int i = 0; i < 12; i++) {
            float size = (low + high) / 2f;
            layoutLines(text, size, areaWidth);
            if (getContentWidth() <= areaWidth && getContentHeight() <= areaHeight) {
                low = size;
            } else {
                high = size;
            }
        }
        return low;
    }

    /**
     * 按字号准备画笔：字体（加粗）、字间距、颜色
     */
    protected void preparePaint(float textSize) {
        // The reset drops any settings left from an earlier call before the paint is rebuilt.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        Typeface typeface = material.getTypeface() != null ? material.getTypeface() : Typeface.DEFAULT;
        if (material.isBold()) {
            typeface = Typeface.create(typeface, Typeface.BOLD);
        }
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(material.getLetterSpacing());
        textPaint.setColor(applyColorValue(material.getTextColor()));
        // Refreshing the metrics here makes line height, baseline and underline positions follow
        // this font size.
        textPaint.getFontMetrics(fontMetrics);
    }

    /**
     * 按 colorValue（0 到 500）调整颜色的明度
     */
    private int applyColorValue(int color) {
        // colorValue 500 or more keeps the color. 250 halves its HSV brightness, and 0 gives
        // black; alpha is kept in every case.
        float ratio = Math.max(0f, Math.min(1f, material.getColorValue() / 500f));
        if (ratio >= 1f) {
            return color;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= ratio;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * 分段并折行，maxWidth 不大于0时不折行；折行优先断在空格之后
     */
    protected void layoutLines(String text, float textSize, float maxWidth) {
        preparePaint(textSize);
        lines.clear();
        float space = material.getTextSpaceOffset();
        // The limit -1 keeps empty trailing paragraphs, so "a\n" yields two lines, the second
        // empty. Each paragraph adds at least one line.
        for (String paragraph : text.split("\n", -1)) {
            int lineStart = 0;
            int lastBreak = -1;
            int count = 0;
            int index = 0;
            while (index < paragraph.length()) {
                // Stepping by code point keeps surrogate pairs together in one character.
                int next = paragraph.offsetByCodePoints(index, 1);
                boolean isSpace = paragraph.charAt(index) == ' ';
                // The width runs from the line start through this character, plus letter-space
                // offset for the characters already on the line.
                float width = textPaint.measureText(paragraph, lineStart, next) + count * space;
                // A break needs at least one character already on the line, so a single character
                // wider than maxWidth still stays alone. Spaces never force a break, so they hang
                // at the line end.
                if (maxWidth > 0 && count > 0 && !isSpace && width > maxWidth) {
                    // The line breaks after the last space when there is one. Otherwise it breaks
                    // before the current character, splitting the word. For example, with maxWidth
                    // 100 and "ab cd" measuring 120 at 'd', the line is "ab " and the next starts
                    // at 'c'.
                    int end = lastBreak > lineStart ? lastBreak : index;
                    lines.add(buildLine(paragraph, lineStart, end));
                    lineStart = end;
                    lastBreak = -1;
                    index = end;
                    count = 0;
                    continue;
                }
                count++;
                if (isSpace) {
                    lastBreak = next;
                }
                index = next;
            }
            lines.add(buildLine(paragraph, lineStart, paragraph.length()));
        }
    }

    private TextLine buildLine(String paragraph, int start, int end) {
        float space = material.getTextSpaceOffset();
        TextLine line = new TextLine();
        int index = start;
        while (index < end) {
            int next = paragraph.offsetByCodePoints(index, 1);
            String ch = paragraph.substring(index, next);
            // The offset is the measured width of the preceding characters on this line, plus one
            // space offset per preceding character.
            float offset = textPaint.measureText(paragraph, start, index) + line.chars.size() * space;
            float advance = textPaint.measureText(ch);
            line.chars.add(ch);
            line.offsets.add(offset);
            line.advances.add(advance);
            // 行尾空格不计入行宽
            if (!ch.equals(" ")) {
                // A line made only of spaces keeps width 0.
                line.width = offset + advance;
            }
            index = next;
        }
        return line;
    }

    protected float getLineHeight() {
        // ascent is negative, so this is the full glyph height.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    protected float getLineStep() {
        return getLineHeight() + material.getLineSpaceOffset();
    }

    protected float getMaxLineWidth() {
        float width = 0;
        for (TextLine line : lines) {
            width = Math.max(width, line.width);
        }
        return width;
    }

    protected float getContentWidth() {
        return getMaxLineWidth();
    }

    protected float getContentHeight() {
        if (lines.isEmpty()) {
            return 0;
        }
        // n lines add n heights and n-1 gaps; for example, 3 lines of height 100 with spacing 20
        // give 340.
        return lines.size() * getLineHeight() + (lines.size() - 1) * material.getLineSpaceOffset();
    }

    /**
     * 内容块在区域中的左上角：按对齐方式放置，再加上偏移
     */
    protected float getContentLeft(float areaWidth) {
        // Resolving with direction 0 (left to right) maps START and END to LEFT and RIGHT. Every
        // other value centers the block. A block wider than the area gets a negative left.
        int gravity = Gravity.getAbsoluteGravity(material.getHorTextGravity(), 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float left;
        if (gravity == Gravity.LEFT) {
            left = 0;
        } else if (gravity == Gravity.RIGHT) {
            left = areaWidth - getContentWidth();
        } else {
            left = (areaWidth - getContentWidth()) / 2f;
        }
        return left + material.getOffsetX();
    }

    protected float getContentTop(float areaHeight) {
        // Any value other than TOP or BOTTOM centers the block vertically.
        int gravity = material.getVerTextGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        float top;
        if (gravity == Gravity.TOP) {
            top = 0;
        } else if (gravity == Gravity.BOTTOM) {
            top = areaHeight - getContentHeight();
        } else {
            top = (areaHeight - getContentHeight()) / 2f;
        }
        return top + material.getOffsetY();
    }

    /**
     * 定出每行的起点和基线
     */
    protected void placeLines(float areaWidth, float areaHeight) {
        float left = getContentLeft(areaWidth);
        float top = getContentTop(areaHeight);
        float blockWidth = getMaxLineWidth();
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);
            line.x = left + alignOffset(blockWidth, line.width);
            // Subtracting the negative ascent moves the first baseline below the block top. Each
            // later line drops by the line height plus spacing.
            line.baseline = top - fontMetrics.ascent + i * getLineStep();
        }
    }

    protected float alignOffset(float blockWidth, float lineWidth) {
        TextDrawer.TEXTALIGN align = material.getAlign();
        if (align == TextDrawer.TEXTALIGN.CENTER) {
            // For example, a 300 wide block and a 200 wide line give 50. LEFT and any other value
            // give 0.
            return (blockWidth - lineWidth) / 2f;
        } else if (align == TextDrawer.TEXTALIGN.RIGHT) {
            return blockWidth - lineWidth;
        }
        return 0;
    }

    /**
     * 文字与描边整体的透明度
     */
    protected int getLayerAlpha() {
        // Both alphas are 0 to 255; for example, 255 and 128 give 128. The result is clamped to 0
        // through 255.
        float alpha = material.getTextAlpha() * material.getAlpha() / 255f;
        return Math.max(0, Math.min(255, Math.round(alpha)));
    }

    /**
     * 下划线（或虚线下划线）画在每行基线之下，删除线画在每行文字中部
     */
    protected void drawUnderLines(Canvas canvas) {
        if (!material.isUnderLine() && !material.isDashedLine() && !material.isStrikethrough()) {
            return;
        }
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(material.getTextColor());
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke is a fifteenth of the font size, at least 1; size 150 gives 10. Dashes are
        // three strokes on and two off.
        float strokeWidth = Math.max(1f, textPaint.getTextSize() / 15f);
        linePaint.setStrokeWidth(strokeWidth);
        if (material.isDashedLine()) {
            linePaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth * 3f, strokeWidth * 2f}, 0));
        }
        for (TextLine line : lines) {
            // Empty lines and lines of only spaces get no line.
            if (line.width <= 0) {
                continue;
            }
            // Only one line is drawn per text line. Strikethrough takes precedence and sits midway
            // between ascent and descent; underline sits half the descent below the baseline.
            float y = material.isStrikethrough()
                    ? line.baseline + (fontMetrics.ascent + fontMetrics.descent) / 2f
                    : line.baseline + fontMetrics.descent / 2f;
            canvas.drawLine(line.x, y, line.x + line.width, y, linePaint);
        }
    }

    /**
     * 阴影方向对应的偏移
     */
    protected static float[] shadowOffset(TextDrawer.SHADOWALIGN align, float dx, float dy) {
        // Absolute values make the direction come only from align. Canvas y points down, so TOP
        // uses -dy. NONE and any other value give no offset.
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        switch (align) {
            case TOP:
                return new float[]{0, -dy};
            case RIGHT_TOP:
                return new float[]{dx, -dy};
            case RIGHT:
                return new float[]{dx, 0};
            case RIGHT_BOTTOM:
                return new float[]{dx, dy};
            case BOTTOM:
                return new float[]{0, dy};
            case LEFT_BOTTOM:
                return new float[]{-dx, dy};
            case LEFT:
                return new float[]{-dx, 0};
            case LEFT_TOP:
                return new float[]{-dx, -dy};
            default:
                return new float[]{0, 0};
        }
    }
}
