package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.resource.WBImageRes;

/**
 * An image that can fill the space behind the clips. Its state goes into a background memento.
 */
public abstract class BackgroundRes extends WBImageRes implements ObjectOriginator {

    private boolean circle;

    /**
     * Whether the item's icon is shown as a circle in the lists.
     */
    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
