package mobi.alriro.ffplayerlib.core;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;

/**
 * A part of the project's material tree seen on the time line: its time range, where it hangs
 * and who watches it.
 */
public interface TimePart {

    long getStartTime();

    long getEndTime();

    boolean contains(long time);

    BaseMaterial2 getParent();

    BaseMaterial2 getMainMaterial();

    MaterialObserver getObserver(int index);

    int getObserverCount();

    boolean delObserver(MaterialObserver observer);
}
