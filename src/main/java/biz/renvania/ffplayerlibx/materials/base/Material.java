/*
 * Adds timing setters and memento creation to the node contract, so implementations can be edited
 * and saved.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 素材树中的素材
 */
public interface Material extends MaterialPart {

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    MaterialPartMeo createMemento();
}
