/*
 * Snapshot of a speed-change decor holding one multiplier; instanceMaterialObject returns a blank
 * PlaySpeedDecor to restore into.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.decor.PlaySpeedDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 变速修饰的备忘录
 */
public class PlaySpeedDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 1, so a memento whose setter is never called keeps a multiple of 1.
     */
    private float speedMultiple = 1f;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new PlaySpeedDecor();
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    public void setSpeedMultiple(float speedMultiple) {
        this.speedMultiple = speedMultiple;
    }
}
