/*
 * Base for the layout template builders. Each subclass supplies three step lengths and fills the
 * shared duration field in one of its buildAbout methods, and endBuild copies that field to the
 * layout's template. endBuild therefore has to run after the method that sets the duration.
 * removeBuild undoes a build by zeroing the space delays and deleting their animations.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.List;

import templates.TemplateBuilder;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

public abstract class LayoutTemplateBuilder implements TemplateBuilder {
    protected MyLayoutMaterial layoutMaterial;
    /**
     * Stays 0 unless a subclass build step assigns it.
     */
    protected long duration;

    public LayoutTemplateBuilder(MyLayoutMaterial layoutMaterial) {
        this.layoutMaterial = layoutMaterial;
    }

    protected abstract long getLargeDelayTime();

    protected abstract long getMediumDelayTime();

    protected abstract long getSmallDelayTime();

    /**
     * Delay before the first space starts; the order and random builders add their steps on top of
     * it.
     */
    protected long getFirstSpaceDelayTime() {
        return 100;
    }

    public abstract long getDefLayoutAddTime();

    /**
     * Step by count: 1-3 uses the large delay, 4-8 the medium one and 9 or more the small one; for
     * example, 5 children uses the medium delay. Callers pass the total child count.
     */
    protected long getSpaceDelayTime(int spaceSize) {
        if (spaceSize <= 3) {
            return getLargeDelayTime();
        } else if (spaceSize <= 8) {
            return getMediumDelayTime();
        } else {
            return getSmallDelayTime();
        }
    }

    /**
     * Two passes: the first zeroes every space's delay, the second strips every AnimateMaterial
     * from each space. Deletions are first collected into a list so removal does not shift the
     * indexes the inner loop is walking.
     */
    @Override
    public void removeBuild() {
        int size = layoutMaterial.getChildSize();
        for (int i = 0; i < size; i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;

                space.setDelayUpdateTime(0);
            }
        }
        size = layoutMaterial.getChildSize();
        for (int i = 0; i < size; i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;

                List<BaseMaterial2> deleteList = new ArrayList<>();
                for (int j = 0; j < space.getMaterialSize(); ++j) {
                    BaseMaterial2 material = space.getMaterial(j);
                    if (material instanceof AnimateMaterial) {
                        deleteList.add(material);
                    }
                }
                for (BaseMaterial2 material : deleteList) {
                    space.delMaterial(material);
                }
            }
        }
    }

    @Override
    public void endBuild() {
        layoutMaterial.getTemplate().setDuration(duration);
    }

    /**
     * 添加时间相关的内容
     */
    public abstract void buildAboutTime();

    /**
     * 添加动画相关的内容
     */
    public abstract void buildAboutAnimate();

    /**
     * 添加效果相关的内容
     */
    public abstract void buildAboutEffect();
}
