/*
 * Paints a rounded-rectangle border around a shape decor, with an optional outer or inner shadow,
 * and a black filled rounded rectangle as the overlay layer. Each setter stores its value, copies
 * border colour and width into strokePaint and increments revision. onTimestamp passes revision to
 * both painters as their play time. copy, restoreFromMemento and createEmptyMemento move the same
 * seven style values between instances and ColorShapeStyleMeo. Text materials get a fixed 2000 ×
 * 2000 default shape, and other materials mirror the size of their content shape.
 */
package shapestyle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.ColorShapeStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import geometry.FixedShapeSize;
import geometry.Shape;

public class ColorShapeStyle extends ShapeStyle {
    private int borderRound;
    private int borderColor;
    private int borderWidth;
    private int shadowColor;
    private int shadowWidth;
    private boolean enableShadow = false;
    /**
     * Chooses which shadow branch drawContentShape takes. It only matters while enableShadow is
     * true.
     */
    private boolean innerShadow;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint shadowPaint;
    /**
     * Counts style changes. onTimestamp hands it to both painters as their play time, so that
     * value moves only when a setter runs and not with playback.
     */
    private long revision;

    /**
     * The paints already exist here, because the base constructor calls initPaints before this
     * body runs.
     */
    public ColorShapeStyle() {
        this.shadowColor = Color.BLACK;
        this.shadowWidth = 0;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderRound() {
        return this.borderRound;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        // strokePaint is created by initPaints during base construction, so this setter works
        // straight after new.
        strokePaint.setColor(color);
        ++this.revision;
    }

    public void setBorderRound(int round) {
        this.borderRound = round;
        ++this.revision;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        strokePaint.setStrokeWidth(width);
        ++this.revision;
    }

    public void setEnableShadow(boolean enableShadow) {
        this.enableShadow = enableShadow;
        ++this.revision;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        ++this.revision;
    }

    public void setShadowWidth(int width) {
        this.shadowWidth = width;
        ++this.revision;
    }

    public void setShowInnerShadow(boolean inner) {
        this.innerShadow = inner;
        ++this.revision;
    }

    @Override
    public ShapeStyle copy() {
        // Goes through the setters, so the copy's paints are configured and its revision ends at
        // 7. The material, children and id are not carried over, and the copy keeps the random id
        // from its own construction.
        ColorShapeStyle newStyle = new ColorShapeStyle();
        newStyle.setBorderColor(this.borderColor);
        newStyle.setBorderRound(this.borderRound);
        newStyle.setBorderWidth(this.borderWidth);
        newStyle.setEnableShadow(this.enableShadow);
        newStyle.setShadowColor(this.shadowColor);
        newStyle.setShadowWidth(this.shadowWidth);
        newStyle.setShowInnerShadow(this.innerShadow);
        return newStyle;
    }

    public Object clone() {
        return this.copy();
    }

    protected Shape createDefaultShape() {
        // Text materials get a fixed 2000 × 2000 default shape whatever the content size.
        if (this.material.getMainMaterial() instanceof TextMaterial) {
            return new FixedShapeSize(2000.0f, 2000.0f);
        }
        Shape base = this.material.getContent().getShape();
        if (base == null)
            return null;
        return new FixedShapeSize(base.getWidth(), base.getHeight());
    }

    protected Shape createShape() {
        if (this.material.getMainMaterial() instanceof TextMaterial) {
            // For text, the content's own shape object is returned instead of a fixed-size copy of
            // it.
            return this.material.getContent().getShape();
        }
        Shape base = this.material.getContent().getShape();
        if (base == null)
            return null;
        return new FixedShapeSize(base.getWidth(), base.getHeight());
    }

    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        // The base class has already restored the id and the children. A memento of another type
        // leaves the style values untouched.
        if (!(memento instanceof ColorShapeStyleMeo)) {
            return;
        }
        ColorShapeStyleMeo meo = (ColorShapeStyleMeo) memento;
        this.setBorderRound(meo.getBorderRound());
        this.setBorderColor(meo.getBorderColor());
        this.setBorderWidth(meo.getBorderWidth());
        this.setEnableShadow(meo.isEnableShadow());
        this.setShadowColor(meo.getShadowColor());
        this.setShadowWidth(meo.getShadowWidth());
        this.setShowInnerShadow(meo.isShowInnerShadow());
    }

    protected BaseShapeStyleMeo createEmptyMemento() {
        ColorShapeStyleMeo m = new ColorShapeStyleMeo();
        m.setBorderColor(this.borderColor);
        m.setBorderRound(this.borderRound);
        m.setBorderWidth(this.borderWidth);
        m.setEnableShadow(this.enableShadow);
        m.setShadowColor(this.shadowColor);
        m.setShowInnerShadow(this.innerShadow);
        m.setShadowWidth(this.shadowWidth);
        return m;
    }

    /**
     * Strokes are drawn at half of borderWidth and inset by a quarter of it, plus half the shadow
     * width when the shadow is on. With a border of 8 and a shadow of 12, halfStroke is 4 and
     * inset is 2 + 6 = 8.
     */
    protected void drawContentShape(Canvas canvas) {
        float width = this.shapeWidth;
        float height = this.shapeHeight;
        float halfStroke = this.borderWidth / 2.0f;
        float halfHalfStroke = halfStroke / 2.0f;
        float inset = halfHalfStroke + (this.enableShadow ? this.shadowWidth / 2.0f : 0f);
        // Outer shadow: an inner rounded rect inset by half the shadow plus 2 px is clipped out. A
        // transparent stroke carrying a shadow layer is then drawn, so only the blur falls outside
        // the rect, and the border follows unclipped.
        if (this.enableShadow && !this.innerShadow) {
            float halfShadowWidth = this.shadowWidth / 2.0f;
            float margin = halfShadowWidth + 2;
            RectF cleanRect = new RectF(margin, margin, width - margin, height - margin);
            canvas.save();
            Path clipPath = new Path();
            clipPath.addRoundRect(cleanRect, this.borderRound, this.borderRound, Path.Direction.CW);
            // clipOutPath exists from API 26. Older versions reach the same result with a
            // DIFFERENCE clip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(clipPath); // Need clipOutPath for full hollow
            } else {
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            }
            // A copy of strokePaint takes the shadow settings, so the border stroke keeps its own
            // colour and style.
            Paint tempPaint = new Paint(strokePaint);
            tempPaint.setColor(Color.TRANSPARENT);
            tempPaint.setStrokeWidth(this.shadowWidth / 2.0f);
            tempPaint.setStyle(Paint.Style.STROKE);
            applyShadow(tempPaint, this.shadowWidth / 2.0f);
            canvas.drawRoundRect(halfShadowWidth, halfShadowWidth, width - halfShadowWidth, height - halfShadowWidth,
                    this.borderRound, this.borderRound, tempPaint);
            canvas.restore();
            // Clears any shadow layer left on strokePaint and sets the half-width stroke before
            // the border is drawn.
            strokePaint.clearShadowLayer();
            strokePaint.setStrokeWidth(halfStroke);
            if (borderWidth > 0) {
                canvas.drawRoundRect(inset, inset, width - inset, height - inset,
                        this.borderRound, this.borderRound, strokePaint);
            }
        } else {
            // Inner shadow: a transparent stroke carrying the shadow layer is drawn at the same
            // inset as the border. Its width is the quarter stroke plus half the shadow, 2 + 6 = 8
            // in the earlier example.
            if (this.enableShadow) {
                shadowPaint.clearShadowLayer();
                applyShadow(shadowPaint, this.shadowWidth / 2.0f);
                shadowPaint.setStrokeWidth(halfHalfStroke + this.shadowWidth / 2.0f);
                canvas.drawRoundRect(inset, inset, width - inset, height - inset,
                        this.borderRound, this.borderRound, shadowPaint);
            }
            if (borderWidth > 0) {
                strokePaint.setStrokeWidth(halfStroke);
                canvas.drawRoundRect(inset, inset, width - inset, height - inset,
                        this.borderRound, this.borderRound, strokePaint);
            }
        }
    }

    private void applyShadow(Paint paint, float radius) {
        // The blur is 0.8 of the radius but never less than 1, so a radius of 5 blurs by 4 and a
        // radius of 0 blurs by 1.
        float blurRadius = Math.max(1, radius * 0.8f);
        int absoluteShadowColor = this.shadowColor;
        // A fully transparent shadow colour falls back to black. Whatever its alpha, the shadow is
        // drawn at alpha 250.
        if (Color.alpha(absoluteShadowColor) == 0) {
            absoluteShadowColor = Color.BLACK;
        }
        paint.setShadowLayer(blurRadius, 0, 0, Color.argb(250,
                Color.red(absoluteShadowColor),
                Color.green(absoluteShadowColor),
                Color.blue(absoluteShadowColor)));
    }

    protected void drawOverlayShape(Canvas canvas) {
        // The fill is inset by half the border plus half the shadow when the shadow is on, and its
        // corners are 0.8 of borderRound. A border of 8 with a shadow of 12 gives an offset of 4 +
        // 6 = 10.
        float offset = 0.0f;
        float width = this.shapeWidth;
        float height = this.shapeHeight;
        float halfStroke = this.borderWidth / 2.0f;
        offset += this.enableShadow ? this.shadowWidth / 2.0f : 0f;
        offset += halfStroke;
        canvas.drawRoundRect(offset, offset, width - offset, height - offset,
                this.borderRound * 0.8f, this.borderRound * 0.8f, this.fillPaint);
    }

    protected void initPaints() {
        // Called from the base constructor, before this class's field initialisers run. The paints
        // are assigned here and not in the field declarations.
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.shadowPaint = new Paint();
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(Color.TRANSPARENT);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.BLACK);
        this.fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onTimestamp(SyncTimestamp timestamp) {
        // Both painters get the style revision rather than the timestamp's time.
        if (this.contentPainter != null)
            this.contentPainter.setPlayTime(this.revision);
        if (this.overlayPainter != null)
            this.overlayPainter.setPlayTime(this.revision);
    }
}
