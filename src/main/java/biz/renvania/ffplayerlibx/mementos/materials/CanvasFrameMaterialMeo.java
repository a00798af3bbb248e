/*
 * Saves a canvas frame material's frame path, a play time, and a view width and height, on top of
 * the common material fields. instanceMaterialObject returns a new CanvasFrameMaterial without
 * passing any of these in.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 画框素材的备忘录
 */
public class CanvasFrameMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String framePath;

    /**
     * A long that stays 0 until set; this class does not convert or check it.
     */
    private long playTime;

    /**
     * The view width and height are plain ints with no checks, both 0 until set.
     */
    private int viewWidth;

    private int viewHeight;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new CanvasFrameMaterial();
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }
}
