/*
 * Marks a layout control as horizontal, adding no fields to LayoutControlMeo.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

/**
 * 水平控制的备忘录
 */
public class HorizontalControlMeo extends LayoutControlMeo {

    private static final long serialVersionUID = 1L;
}
