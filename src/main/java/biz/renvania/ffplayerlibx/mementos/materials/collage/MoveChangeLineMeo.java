/*
 * Records a rule that ties one line, named by moveLineName, to a list of LayoutLineMeo entries in
 * changeLines. It carries separate LineChangeType values for the greater-than and less-than cases,
 * a padding amount with its own mode, and a threshold with a Y flag. PolygonSpaceStyleMeo keeps a
 * list of these.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import java.util.List;
import linechange.LineChangeType;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 排版线联动的备忘录
 */
public class MoveChangeLineMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String moveLineName;

    /**
     * Holds whole LayoutLineMeo objects, while the moving line is held only by name, so the two
     * sides are stored differently.
     */
    private List<LayoutLineMeo> changeLines;

    /**
     * The three LineChangeType fields are independent, and each is null until set.
     */
    private LineChangeType greaterThan;

    private LineChangeType lessThan;

    private float padding;

    private LineChangeType paddingMode;

    private float threshold;

    /**
     * False by default; this class only stores the flag and applies no threshold itself.
     */
    private boolean thresholdFromY;

    public String getMoveLineName() {
        return moveLineName;
    }

    public void setMoveLineName(String moveLineName) {
        this.moveLineName = moveLineName;
    }

    public List<LayoutLineMeo> getChangeLines() {
        return changeLines;
    }

    public void setChangeLines(List<LayoutLineMeo> changeLines) {
        this.changeLines = changeLines;
    }

    public LineChangeType getGreaterThan() {
        return greaterThan;
    }

    public void setGreaterThan(LineChangeType greaterThan) {
        this.greaterThan = greaterThan;
    }

    public LineChangeType getLessThan() {
        return lessThan;
    }

    public void setLessThan(LineChangeType lessThan) {
        this.lessThan = lessThan;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public LineChangeType getPaddingMode() {
        return paddingMode;
    }

    public void setPaddingMode(LineChangeType paddingMode) {
        this.paddingMode = paddingMode;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public boolean isThresholdFromY() {
        return thresholdFromY;
    }

    public void setThresholdFromY(boolean thresholdFromY) {
        this.thresholdFromY = thresholdFromY;
    }
}
