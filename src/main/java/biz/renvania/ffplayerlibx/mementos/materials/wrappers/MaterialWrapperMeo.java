/*
 * Base snapshot for wrapper materials: the wrapped material's memento nests in contentMeo, and the
 * wrapper's own transform is kept as translate, scale and rotate matrix values. Unlike the decor
 * base, it carries these three transform arrays besides the nested content.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 包裹素材的备忘录，内容素材的备忘录嵌套其中
 */
public abstract class MaterialWrapperMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private MaterialPartMeo contentMeo;

    /**
     * The three transform arrays have separate setters, are stored by reference, and each stays
     * null until its own setter is called.
     */
    private float[] wrapperTransMatValues;

    private float[] wrapperScaleMatValues;

    private float[] wrapperRotateMatValues;

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

    public float[] getWrapperTransMatValues() {
        return wrapperTransMatValues;
    }

    public void setWrapperTransMatValues(float[] wrapperTransMatValues) {
        this.wrapperTransMatValues = wrapperTransMatValues;
    }

    public float[] getWrapperScaleMatValues() {
        return wrapperScaleMatValues;
    }

    public void setWrapperScaleMatValues(float[] wrapperScaleMatValues) {
        this.wrapperScaleMatValues = wrapperScaleMatValues;
    }

    public float[] getWrapperRotateMatValues() {
        return wrapperRotateMatValues;
    }

    public void setWrapperRotateMatValues(float[] wrapperRotateMatValues) {
        this.wrapperRotateMatValues = wrapperRotateMatValues;
    }
}
