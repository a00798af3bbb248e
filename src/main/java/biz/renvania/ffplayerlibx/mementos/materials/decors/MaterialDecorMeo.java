/*
 * Base snapshot for decor materials: each subclass adds its own settings, while the decorated
 * material's memento nests in contentMeo, so decors can chain one inside another.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 修饰素材的备忘录，内容素材的备忘录嵌套其中
 */
public abstract class MaterialDecorMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private MaterialPartMeo contentMeo;

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }
}
