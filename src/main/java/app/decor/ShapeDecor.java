/*
 * Wraps a content material with a shape style, passes playback timestamps to the style, and
 * exposes the style's content areas, outline and painters, each with a fallback or null when no
 * style is set. setShapeStyle is the only place the style field is assigned: it releases the old
 * style, passes this decor to the new one as its material and notifies a shape update, and cloning
 * and memento restore both go through it. The transform and animation are created in onIniMaterial
 * and are copied or saved alongside the style.
 */
package app.decor;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.ScaleValue;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.DecoratorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ShapeDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

import java.util.Collections;
import java.util.List;

import geometry.Shape;
import geometry.Transform;
import painter.Painter;
import shapestyle.MediaRectItem;
import shapestyle.ShapeStyle;

/**
 * 形状修饰：给内容素材加上边框、阴影或相框等形状样式；样式有自己的变换和动画数值
 */
public class ShapeDecor extends DecoratorMaterial {

    private ShapeStyle shapeStyle;

    private Transform transform;

    private ScaleValue animation;

    public ShapeDecor() {
        super();
    }

    public ShapeDecor(BaseMaterial2 content) {
        super(content);
    }

    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    /**
     * 换上新的样式，旧样式被释放
     */
    public void setShapeStyle(ShapeStyle shapeStyle) {
        // Reassigning the same instance must not release it, since it stays in use.
        if (this.shapeStyle != null && this.shapeStyle != shapeStyle) {
            this.shapeStyle.release();
        }
        this.shapeStyle = shapeStyle;
        if (shapeStyle != null) {
            // Passes this decor to the style as its material.
            shapeStyle.setMaterial(this);
        }
        notifyUpdateShape();
    }

    public ScaleValue getAnimated() {
        return animation;
    }

    /**
     * Relies on the animation created in onIniMaterial being present.
     */
    public float getAnimatedAlpha() {
        return animation.scaleBy(1f);
    }

    /**
     * 样式中放置内容的区域
     */
    public List<MediaRectItem> getDecorItems() {
        return shapeStyle == null ? Collections.emptyList() : shapeStyle.getChildren();
    }

    /**
     * 内容在样式中的形状：样式的默认形状，没有时为内容的形状
     */
    public Shape getShapeOutline() {
        Shape outline = shapeStyle == null ? null : shapeStyle.getDefaultShape();
        // Falls back to the decor's own shape both when there is no style and when the style has
        // no default shape.
        return outline != null ? outline : getShape();
    }

    /**
     * 决定内容显示区域的蒙版画面
     */
    public Painter getMaskPainter() {
        return shapeStyle == null ? null : shapeStyle.getOverlayPainter();
    }

    /**
     * 画在内容之上的边框画面
     */
    public Painter getFramePainter() {
        return shapeStyle == null ? null : shapeStyle.getContentPainter();
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

    @Override
    protected void onIniMaterial() {
        transform = new Transform();
        animation = new ScaleValue();
    }

    @Override
    protected void onIniContent(BaseMaterial2 content) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onShapeDecor(this);
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp timestamp) {
        if (shapeStyle != null) {
            shapeStyle.applyTimestamp(timestamp);
        }
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // The copy wraps a clone of the content; onClone then fills in the transform and the
        // style.
        return new ShapeDecor(content.clone());
    }

    @Override
    public ShapeDecor clone() {
        return (ShapeDecor) super.clone();
    }

    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);
        if (!(material instanceof ShapeDecor)) {
            return;
        }
        ShapeDecor holder = (ShapeDecor) material;
        // The clone gets this transform's values through set and its own copy of the style, which
        // setShapeStyle gives to the clone as its material; this decor's style is untouched.
        holder.transform.set(transform);
        if (shapeStyle != null) {
            holder.setShapeStyle(shapeStyle.copy());
        }
    }

    @Override
    protected void onRelease() {
        if (shapeStyle != null) {
            shapeStyle.release();
        }
    }

    @Override
    protected MaterialDecorMeo instanceCreateMemento() {
        return new ShapeDecorMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (!(meo instanceof ShapeDecorMeo)) {
            return;
        }
        ShapeDecorMeo decorMeo = (ShapeDecorMeo) meo;
        // Saves the transform as its translation, scale and rotation matrix values; the style is
        // saved only when present.
        decorMeo.setTransformValues(transform.getTransMatValues(), transform.getScaleMatValues(),
                transform.getRotateMatValues());
        if (shapeStyle != null) {
            decorMeo.setShapeStyleMeo(shapeStyle.createMemento());
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof ShapeDecorMeo)) {
            return;
        }
        ShapeDecorMeo decorMeo = (ShapeDecorMeo) meo;
        transform.setMatValues(decorMeo.getTransMatValues(), decorMeo.getScaleMatValues(),
                decorMeo.getRotateMatValues());
        BaseShapeStyleMeo styleMeo = decorMeo.getShapeStyleMeo();
        if (styleMeo != null) {
            // The memento builds a fresh style of its own type, restores it, and installs it
            // through setShapeStyle, which releases any different current style; with no style
            // memento the current style stays.
            ShapeStyle style = styleMeo.instanceShapeStyle();
            if (style != null) {
                style.restoreFromMemento(styleMeo);
                setShapeStyle(style);
            }
        }
    }
}
