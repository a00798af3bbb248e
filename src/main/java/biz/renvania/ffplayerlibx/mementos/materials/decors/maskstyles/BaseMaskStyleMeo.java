/*
 * Root of the mask style snapshots; each subclass decides which MaskShape type instanceMaskStyle
 * builds.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import mask.MaskShape;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 蒙版样式的备忘录
 */
public abstract class BaseMaskStyleMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    /**
     * 创建对应的蒙版样式
     */
    public abstract MaskShape instanceMaskStyle();

}
