/*
 * Snapshot of a shape decor: one shape style memento on top of the inherited content memento, with
 * instanceMaterialObject returning a blank ShapeDecor for restoring.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.decor.ShapeDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

/**
 * 形状修饰的备忘录：形状样式和样式的变换
 */
public class ShapeDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; this class never checks it.
     */
    private BaseShapeStyleMeo shapeStyleMeo;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new ShapeDecor();
    }

    public BaseShapeStyleMeo getShapeStyleMeo() {
        return shapeStyleMeo;
    }

    public void setShapeStyleMeo(BaseShapeStyleMeo shapeStyleMeo) {
        this.shapeStyleMeo = shapeStyleMeo;
    }
}
