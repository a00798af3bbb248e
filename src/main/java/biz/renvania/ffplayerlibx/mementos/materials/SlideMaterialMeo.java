/*
 * Rebuilds a slide material as the exact class it was saved from. instanceMaterialObject loads the
 * stored class name by reflection and calls its no-argument constructor when that class is
 * SlideMaterial or a subclass of it. In every other case, including a null name, it falls back to
 * a plain SlideMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 幻灯片素材的备忘录，记下素材的类以便恢复为同一个类
 */
public class SlideMaterialMeo extends VideoLayerMaterialMeo {

    private static final long serialVersionUID = 1L;

    /**
     * A fully qualified class name, or null.
     */
    private String materialClass;

    public String getMaterialClass() {
        return materialClass;
    }

    public void setMaterialClass(String materialClass) {
        this.materialClass = materialClass;
    }

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        if (materialClass != null) {
            try {
                Class<?> cls = Class.forName(materialClass);
                // The subtype check stops a stored class that is not a SlideMaterial from being
                // created and cast.
                if (SlideMaterial.class.isAssignableFrom(cls)) {
                    return (BaseMaterial2) cls.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                // A missing class, a missing or inaccessible constructor, or a constructor that
                // throws is printed here, and the plain SlideMaterial below is used instead.
                e.printStackTrace();
            }
        }
        return new SlideMaterial();
    }
}
