/*
 * Pairs the x, y position passed to EditOperateItem with an index and an Anchor, both fixed at
 * construction and exposed only through getters.
 */
package geometry;

import operate.Anchor;

public class IndexedOffset extends EditOperateItem {

    /** 索引 */
    private int index;

    private Anchor anchor;

    public IndexedOffset(int x, int y, int index, Anchor anchor) {
        super(x, y);
        this.index = index;
        this.anchor = anchor;
    }

    public int getIndex() {
        return index;
    }

    public Anchor getAnchor() {
        return anchor;
    }
}
