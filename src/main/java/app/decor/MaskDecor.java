/*
 * Masks the decorated content with a shape drawn onto a canvas. When content is attached, a
 * CanvasPainter is created whose draw callback is drawMask. drawMask first clears the whole canvas
 * with a CLEAR-mode paint and then lets the current MaskShape draw over it, so the canvas stays
 * empty when there is no shape. The shape and the MaskBrush are carried into clones and saved to
 * and restored from a MaskDecorMeo. replaceMaskStyle hands the old shape's mode, position,
 * rotation and scale on to a new shape.
 */
package app.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.ScaleValue;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.DecoratorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaskDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;

import mask.MaskShape;

import painter.Painter;

import painter.CanvasPainter;

/**
 * 遮罩的装饰器
 */

public class MaskDecor extends DecoratorMaterial {

    /**
     * Painter whose canvas receives the mask; it is created in onIniContent, so it is null until
     * content is attached.
     */
    private Painter maskRenderer;
    // 清除颜色,抠洞
    private Paint clearPaint = new Paint();

    // 遮罩样式
    private MaskShape maskStyle;

    /**
     * Brush settings that are cloned, saved and restored together with the mask shape.
     */
    private MaskBrush maskBrush;

    /**
     * Scale animation value; it is only assigned in onIniMaterial.
     */
    private ScaleValue animation;

    /**
     * 构造函数
     */
    public MaskDecor() {
        super();

        // Both constructors set up the CLEAR paint and a fresh brush, so drawMask and the memento
        // code can use them whichever constructor was used.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskBrush = new MaskBrush();
    }

    public ScaleValue getAnimated() {
        return animation;
    }

    public float getAnimatedAlpha() {
        // Applies the animation's current scale to 1, which gives the scale factor itself as the
        // alpha; this needs onIniMaterial to have set animation.
        return animation.scaleBy(1f);
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new MaskDecor(content.clone());
    }

    /**
     * 复制带镂空的素材
     *
     * @return 复制素材
     */
    @Override
    public MaskDecor clone() {
        return (MaskDecor) super.clone();
    }

    public void drawMask(Canvas canvas) {
        // The CLEAR paint wipes every pixel of the canvas before drawing, so no earlier mask stays
        // on it.
        canvas.drawPaint(clearPaint);
        if (maskStyle == null) {
            return;
        }

        maskStyle.draw(canvas);
    }

    public Painter getMaskRenderer() {
        return maskRenderer;
    }

    public MaskBrush getMaskBrush() {
        return maskBrush;
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        // Only the decorator itself is reported to the visitor; the mask shape and the brush are
        // not visited.
        visitor.onMaskDecor(this);

    }

    @Override
    protected void onClone(BaseMaterial2 newMaterial) {
        super.onClone(newMaterial);
        if (!(newMaterial instanceof MaskDecor)) {
            return;
        }

        MaskDecor maskDecor = (MaskDecor) newMaterial;

        // Rebuilds a shape of the same kind on the clone and copies mode, scale, rotation and
        // position. This is skipped when maskStyle is null.
        if (maskStyle != null) {
            MaskShape maskShape = maskStyle.createSameKind();
            // The new shape is attached to the clone, not to this decorator, before its transform
            // is copied.
            maskShape.attachTo(maskDecor);

            maskShape.setMode(maskStyle.getMode());
            maskShape.setScale(maskStyle.getScale());
            maskShape.setRotation(maskStyle.getRotation());

            PointF position = maskStyle.getPosition();
            if (position != null) {
                maskShape.setPosition(position.x, position.y);
            }

            maskDecor.replaceMaskStyle(maskShape);
        }
        // The clone gets the result of maskBrush.clone() instead of this decorator's brush
        // reference.
        MaskBrush copy = maskBrush.clone();
        maskDecor.maskBrush = copy;
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMemento) {
        super.onCreateMemento(materialPartMemento);

        if (materialPartMemento instanceof MaskDecorMeo) {
            MaskDecorMeo maskDecorMeo = (MaskDecorMeo) materialPartMemento;

            // The brush memento is always written; the shape memento is only written when a shape
            // exists.
            maskDecorMeo.setMaskBrushMeo(maskBrush.createMemento());

            if (maskStyle != null) {
                maskDecorMeo.setMaskStyleMeo(maskStyle.createMemento());
            }

        }
    }

    @Override
    protected void onIniContent(BaseMaterial2 newContent) {
        // The size supplier reads the render size from RenderOptions each time it is called, so
        // the mask canvas follows the current render size.
        maskRenderer = new CanvasPainter(() -> RenderOptions.getInstance().getRenderSize());
        ((CanvasPainter) maskRenderer).setDrawCallback(new Painter.DrawCallback() {
            @Override
            public void draw(Canvas canvas) {
                drawMask(canvas);
            }
        });
    }

    @Override
    protected void onIniMaterial() {
        animation = new ScaleValue();
    }

    @Override
    protected void onRelease() {
        if (maskStyle != null) {
            maskStyle.release();
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo b) {
        super.onRestoreFromMemento(b);
        if (!(b instanceof MaskDecorMeo)) {
            return;
        }

        MaskDecorMeo maskDecorMeo = (MaskDecorMeo) b;
        BaseMaskStyleMeo maskStyleMeo = maskDecorMeo.getMaskStyleMeo();
        if (maskStyleMeo != null) {
            // 还原遮罩
            if (maskStyle == null) {
                maskStyle = maskStyleMeo.instanceMaskStyle();
                maskStyle.attachTo(this);
            }
            if (maskStyle != null) {
                maskStyle.restoreFromMemento(maskStyleMeo);
            }

        }

        if (maskBrush == null) {
            // A brush is only built from the memento when the field is null; in every case the
            // stored brush values are then applied.
            maskBrush = maskDecorMeo.getMaskBrushMeo().instanceMaskBrush();
        }
        maskBrush.restoreFromMemento(maskDecorMeo.getMaskBrushMeo());
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp visitTime) {
        if (maskStyle != null) {
            maskStyle.updatePlayTime(visitTime);
        }
    }

    public MaskShape getMaskStyle() {
        return maskStyle;
    }

    @Override
    protected MaterialDecorMeo instanceCreateMemento() {
        return new MaskDecorMeo();
    }

    public void replaceMaskStyle(MaskShape maskStyle) {
        // The transform is handed over only when both the old and the new shape exist; otherwise
        // the argument is stored as it is.
        if (this.maskStyle != null && maskStyle != null) {
            maskStyle.setMode(this.maskStyle.getMode());

            PointF position = this.maskStyle.getPosition();
            if (position != null) {
                maskStyle.setPosition(position.x, position.y);
            }

            maskStyle.setRotation(this.maskStyle.getRotation());
            maskStyle.setScale(this.maskStyle.getScale());

            // The old shape is released after its values have been read, because it is about to be
            // replaced.
            this.maskStyle.release();
        }

        this.maskStyle = maskStyle;
    }

    public MaskDecor(BaseMaterial2 newContent) {
        super(newContent);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskBrush = new MaskBrush();
    }

}
