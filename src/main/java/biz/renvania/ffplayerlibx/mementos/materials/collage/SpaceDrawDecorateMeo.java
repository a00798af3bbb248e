/*
 * Base for space decoration mementos, holding a material id and a draw-to-background flag. Each
 * subclass, such as the bitmap and colour decorations, picks the SpaceDrawDecorate that
 * instanceSpaceDrawDecorate creates, and SpaceMaterialMeo holds one of these.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 间距绘制装饰的备忘录
 */
public abstract class SpaceDrawDecorateMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String materialId;

    private boolean drawToBg;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public boolean isDrawToBg() {
        return drawToBg;
    }

    public void setDrawToBg(boolean drawToBg) {
        this.drawToBg = drawToBg;
    }

    /**
     * 创建对应的装饰
     */
    public abstract SpaceDrawDecorate instanceSpaceDrawDecorate();

}
