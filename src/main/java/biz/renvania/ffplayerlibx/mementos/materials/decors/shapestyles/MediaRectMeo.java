/*
 * Snapshot of one media block in a shape style: the id of a material and its rectangle as a
 * string.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 形状样式中一个媒体渲染块的备忘录
 */
public class MediaRectMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String materialId;

    /**
     * The rectangle is kept as text and returned exactly as stored, without parsing.
     */
    private String rect;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }
}
