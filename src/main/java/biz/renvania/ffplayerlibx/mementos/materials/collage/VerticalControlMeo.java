/*
 * Marks a layout control as vertical, adding no fields to LayoutControlMeo.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

/**
 * 竖直控制的备忘录
 */
public class VerticalControlMeo extends LayoutControlMeo {

    private static final long serialVersionUID = 1L;
}
