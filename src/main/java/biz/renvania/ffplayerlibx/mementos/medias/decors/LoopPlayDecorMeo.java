/*
 * Saved state of a loop-play decorator: a speed multiple, a flag for whether that speed is set,
 * and an int end-still mode. instanceMediaObject returns a new LoopPlayDecor, and none of these
 * values are passed to it.
 */
package biz.renvania.ffplayerlibx.mementos.medias.decors;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;

import mediadecors.LoopPlayDecor;

/**
 * 设置为循环播放的修饰器
 */
public class LoopPlayDecorMeo extends MediaPartXDecorMeo {

    private static final long serialVersionUID = 1L;

    /**
     * 倍速的倍数
     */
    private float speedMultiple = 1f;

    /**
     * 是否设置倍速
     */
    private boolean setSpeedMultiple;

    /**
     *  结束时的静止方式
     */
    private int stillEnd;


    public float getSpeedMultiple() {
        return speedMultiple;
    }

    public int getStillEnd() {
        return stillEnd;
    }

    @Override
    public MediaPart instanceMediaObject() {
        return new LoopPlayDecor();
    }

    public boolean isSetSpeedMultiple() {
        return setSpeedMultiple;
    }

    /**
     * The flag and the multiple are independent: setting the flag leaves the multiple at its
     * default of 1f, and setting the multiple does not set the flag.
     */
    public void setSetSpeedMultiple(boolean setSpeedMultiple) {
        this.setSpeedMultiple = setSpeedMultiple;
    }

    public void setSpeedMultiple(float speedMultiple) {
        this.speedMultiple = speedMultiple;
    }

    public void setStillEnd(int stillEnd) {
        this.stillEnd = stillEnd;
    }



}
