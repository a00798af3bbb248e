/*
 * Visitor that records a material of exactly a given class whose parent is the parent of the
 * material passed to the constructor, which may be that material itself or a sibling. The caller
 * passes it to acceptAction and then reads getMatched. Each overridden callback checks exact class
 * equality, so subclasses do not match, and parent identity. A later match overwrites an earlier
 * one, so the last visited match wins, and only the callbacks overridden here record matches.
 */
package timeline;

import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import app.decor.ShapeDecor;
import app.decor.ChromaKeyDecor;
import app.decor.MaskDecor;
import app.decor.PlaySpeedDecor;

/**
 * 在素材树中查找与给定素材同一父级、且类型为指定类的素材
 */
public class ParentClassFinder extends MaterialVisitorAdapter {

    /**
     * Compared with == against getClass(), so only that exact class matches.
     */
    protected Class targetClass;
    protected BaseMaterial2 parent;
    protected BaseMaterial2 matched = null;

    public ParentClassFinder(Class targetClass, BaseMaterial2 materialPart) {
        this.targetClass = targetClass;
        // A parentless material yields null here, and then only parentless materials of the class
        // match.
        this.parent = materialPart.getParent();
    }

    public BaseMaterial2 getMatched() {
        // Null until a match is found; it is never reset, so reusing the finder keeps any earlier
        // match.
        return this.matched;
    }

    @Override
    public void onBgWrapper(BackgroundWrapper wrapper) {
        if (wrapper.getClass() == targetClass && wrapper.getParent() == parent) {
            this.matched = wrapper;
        }
    }

    @Override
    public void onBlandWrapper(BlendWrapper wrapper) {
        if (wrapper.getClass() == targetClass && wrapper.getParent() == parent) {
            this.matched = wrapper;
        }
    }

    @Override
    public void onChromaKeyDecor(ChromaKeyDecor decor) {
        if (decor.getClass() == targetClass && decor.getParent() == parent) {
            this.matched = decor;
        }
    }

    @Override
    public void onMaskDecor(MaskDecor maskDecor) {
        if (maskDecor.getClass() == targetClass && maskDecor.getParent() == parent) {
            this.matched = maskDecor;
        }
    }

    @Override
    public void onPIPWrapper(PIPWrapper wrapper) {
        if (wrapper.getClass() == targetClass && wrapper.getParent() == parent) {
            this.matched = wrapper;
        }
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
        if (playSpeedDecor.getClass() == targetClass && playSpeedDecor.getParent() == parent) {
            this.matched = playSpeedDecor;
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        if (shapeDecor.getClass() == targetClass && shapeDecor.getParent() == parent) {
            this.matched = shapeDecor;
        }
    }

    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {
        if (textureMaterial.getClass() == targetClass && textureMaterial.getParent() == parent) {
            this.matched = textureMaterial;
        }
    }
}
