/*
 * Describes one layout line by a name, start and end points as float arrays, a public flag and the
 * name of a previous line. LayoutMaterialMeo keeps a list of these, and MoveChangeLineMeo holds
 * another list of them as changeLines.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 排版线的备忘录
 */
public class LayoutLineMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Array lengths are not checked, and both point arrays are held by reference and are null
     * until set.
     */
    private float[] pointStart;

    private float[] pointEnd;

    private boolean isPublic;

    private String previousLineName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float[] getPointStart() {
        return pointStart;
    }

    public void setPointStart(float[] pointStart) {
        this.pointStart = pointStart;
    }

    public float[] getPointEnd() {
        return pointEnd;
    }

    public void setPointEnd(float[] pointEnd) {
        this.pointEnd = pointEnd;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getPreviousLineName() {
        return previousLineName;
    }

    public void setPreviousLineName(String previousLineName) {
        this.previousLineName = previousLineName;
    }
}
