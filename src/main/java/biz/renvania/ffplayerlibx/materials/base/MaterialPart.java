/*
 * Declares the read and edit contract of a tree node: its time range, parent, main material, media
 * part, ordered children, attached materials, observers and visitor entry. The overloads typed as
 * MaterialPart only forward when the argument is a BaseMaterial2.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;

/**
 * 素材树中的一个节点：有时间范围、父节点、子素材（children）和附加素材（materials）
 */
public interface MaterialPart extends mobi.alriro.ffplayerlib.core.MaterialPart {

    long getStartTime();

    long getEndTime();

    long getDuration();

    boolean contains(long time);

    BaseMaterial2 getParent();

    BaseMaterial2 getMainMaterial();

    MediaPart getMediaPart();

    BaseMaterial2 getChild(int index);

    int getChildSize();

    boolean addChild(BaseMaterial2 child);

    boolean delChild(BaseMaterial2 child);

    default boolean delChild(MaterialPart child) {
        // Anything that is not a BaseMaterial2, null included, returns false without touching the
        // tree.
        return child instanceof BaseMaterial2 && delChild((BaseMaterial2) child);
    }

    int getIndexOfChild(BaseMaterial2 child);

    default int getIndexOfChild(MaterialPart child) {
        // A non-BaseMaterial2 argument, including null, reports -1 as if it were absent.
        return child instanceof BaseMaterial2 ? getIndexOfChild((BaseMaterial2) child) : -1;
    }

    BaseMaterial2 getMaterial(int index);

    int getMaterialSize();

    boolean addMaterial(BaseMaterial2 material);

    default boolean addMaterial(MaterialPart material) {
        // A non-BaseMaterial2 argument, including null, is refused with false and nothing is
        // attached.
        return material instanceof BaseMaterial2 && addMaterial((BaseMaterial2) material);
    }

    boolean delMaterial(BaseMaterial2 material);

    default boolean delMaterial(MaterialPart material) {
        return material instanceof BaseMaterial2 && delMaterial((BaseMaterial2) material);
    }

    int getIndexOfMaterial(BaseMaterial2 material);

    MaterialObserver getObserver(int index);

    int getObserverCount();

    void addObserver(MaterialObserver observer);

    boolean delObserver(MaterialObserver observer);

    void acceptAction(MaterialVisitor visitor);
}
