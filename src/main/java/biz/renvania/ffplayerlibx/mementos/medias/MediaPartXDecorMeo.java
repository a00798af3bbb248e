/*
 * Adds no state; a decorating part reuses the inherited sub-part field.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

/**
 * 修饰媒体部分的备忘录，被修饰部分的备忘录保存在subPartMeo中
 */
public abstract class MediaPartXDecorMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;
}
