/*
 * Mutable holder for one selection in a paged picker: the pager and item positions, a chosen color
 * and the picked resource, plus a toString for logging.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import mobi.alriro.lib.resource.WBRes;

public class SelectedInfo {
    private int pagerPosition;//子类索引
    private int itemPosition;//item索引
    private int selectColor;//颜色选择框
    private WBRes selectRes;//选择的资源

    /**
     * Starts with both positions at -1 and the color at 0; selectRes stays null here, and in the
     * other constructor, until setSelectRes is called.
     */
    public SelectedInfo() {
        this.pagerPosition = -1;
        this.itemPosition = -1;
        this.selectColor = 0;
    }

    public SelectedInfo(int pagerPosition, int itemPosition, int selectColor) {
        this.pagerPosition = pagerPosition;
        this.itemPosition = itemPosition;
        this.selectColor = selectColor;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public WBRes getSelectRes() {
        return selectRes;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setPagerPosition(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectRes(WBRes selectRes) {
        this.selectRes = selectRes;
    }

    @Override
    public String toString() {
        // Prints selectRes through its own toString, or "null" when no resource has been set.
        return "SelectedInfo{" +
                "pagerPosition=" + pagerPosition +
                ", itemPosition=" + itemPosition +
                ", selectColor=" + selectColor +
                ", selectRes=" + selectRes +
                '}';
    }
}
