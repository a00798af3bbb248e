/*
 * Marks a layout control as tilted, adding no fields to LayoutControlMeo.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

/**
 * 倾斜控制的备忘录
 */
public class TiltControlMeo extends LayoutControlMeo {

    private static final long serialVersionUID = 1L;
}
