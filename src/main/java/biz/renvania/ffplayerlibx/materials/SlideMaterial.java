/*
 * A group material whose children play one after another from its start time. Its sort key is its
 * own start time. A move shifts only the first child to the slide's new start. Cloning
 * reflectively creates the runtime class, and the memento records that class's name.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.SlideMaterialMeo;

/**
 * 幻灯片素材：子素材从幻灯片的开始时间起依次播放，幻灯片在时间轴上移动时子素材随之移动
 */
public class SlideMaterial extends VideoLayerMaterial implements GroupMaterial {

    @Override
    protected long getSortStartTime() {
        return getStartTime();
    }

    /**
     * 只移动第一个子素材，后面的子素材由重新排序依次跟上
     */
    @Override
    protected void onMove(long dt) {
        super.onMove(dt);
        BaseMaterial2 first = getChild(0);
        if (first != null) {
            // The first child moves by the gap between the slide's start and its own. For a slide
            // now starting at 5000 and a child at 3000, the child moves by 2000. With no children
            // nothing moves.
            first.move(getStartTime() - first.getStartTime());
        }
    }

    /**
     * 克隆为同一个类的新对象，子类不必各自实现
     */
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        try {
            // This needs an accessible no-argument constructor. If one is missing or not
            // reachable, the fallback creates a plain SlideMaterial, so the subclass type is lost.
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new SlideMaterial();
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        SlideMaterialMeo meo = new SlideMaterialMeo();
        // The runtime class name is stored, which for a subclass differs from SlideMaterial.
        meo.setMaterialClass(getClass().getName());
        return meo;
    }
}
