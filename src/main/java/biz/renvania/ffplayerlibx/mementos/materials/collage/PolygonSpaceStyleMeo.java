/*
 * Adds a list of line names and a list of MoveChangeLineMeo rules to the base space style, and
 * makes instanceSpaceStyle return a new ControlLayout.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ControlLayout;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import java.util.List;

/**
 * 多边形间距样式的备忘录
 */
public class PolygonSpaceStyleMeo extends BaseSpaceStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Holds line names only, as strings; both lists are kept by reference and are null until set.
     */
    private List<String> lineListName;

    private List<MoveChangeLineMeo> moveChangeLineMeos;

    @Override
    public SpaceStyle instanceSpaceStyle() {
        // Neither list is handed to the new object here.
        return new ControlLayout();
    }

    public List<String> getLineListName() {
        return lineListName;
    }

    public void setLineListName(List<String> lineListName) {
        this.lineListName = lineListName;
    }

    public List<MoveChangeLineMeo> getMoveChangeLineMeos() {
        return moveChangeLineMeos;
    }

    public void setMoveChangeLineMeos(List<MoveChangeLineMeo> moveChangeLineMeos) {
        this.moveChangeLineMeos = moveChangeLineMeos;
    }
}
