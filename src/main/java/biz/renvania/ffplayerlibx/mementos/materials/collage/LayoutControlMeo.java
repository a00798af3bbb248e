/*
 * Common fields for layout control mementos, used as they are by the horizontal, vertical and tilt
 * control classes, which add no fields. It stores a name, a line name and a location rectangle as
 * text, plus four lists of layout names grouped as top, bottom, left and right.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import java.util.List;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 布局控制线（水平、竖直、倾斜）共用的备忘录字段
 */
public abstract class LayoutControlMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String name;

    private String lineName;

    /**
     * A rectangle encoded as a String; its format is not parsed here.
     */
    private String locationRect;

    /**
     * The four side lists are independent: a name may appear in several of them or in none, and
     * each list is null until set.
     */
    private List<String> topLayoutNames;

    private List<String> bottomLayoutNames;

    private List<String> leftLayoutNames;

    private List<String> rightLayoutNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLocationRect() {
        return locationRect;
    }

    public void setLocationRect(String locationRect) {
        this.locationRect = locationRect;
    }

    public List<String> getTopLayoutNames() {
        return topLayoutNames;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here, and
     * the same holds for the other three list setters.
     */
    public void setTopLayoutNames(List<String> topLayoutNames) {
        this.topLayoutNames = topLayoutNames;
    }

    public List<String> getBottomLayoutNames() {
        return bottomLayoutNames;
    }

    public void setBottomLayoutNames(List<String> bottomLayoutNames) {
        this.bottomLayoutNames = bottomLayoutNames;
    }

    public List<String> getLeftLayoutNames() {
        return leftLayoutNames;
    }

    public void setLeftLayoutNames(List<String> leftLayoutNames) {
        this.leftLayoutNames = leftLayoutNames;
    }

    public List<String> getRightLayoutNames() {
        return rightLayoutNames;
    }

    public void setRightLayoutNames(List<String> rightLayoutNames) {
        this.rightLayoutNames = rightLayoutNames;
    }
}
