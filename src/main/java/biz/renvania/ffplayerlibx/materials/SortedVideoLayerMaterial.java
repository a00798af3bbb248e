/*
 * A VideoLayerMaterial whose sort key is its own start time. Clones are created as the same
 * subclass, and instanceCreateMemento returns null, so this type supplies no memento instance.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 排序后的视频图层对象类
 *
 */

public class SortedVideoLayerMaterial extends VideoLayerMaterial {

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new SortedVideoLayerMaterial();
    }

    @Override
    protected long getSortStartTime() {
        return getStartTime();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return null;
    }
}
