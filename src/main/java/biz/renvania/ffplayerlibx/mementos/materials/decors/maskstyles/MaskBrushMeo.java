/*
 * Snapshot of a mask brush's settings plus its texture transform, kept as three arrays of matrix
 * values. Every method only stores or hands back fields, and instanceMaskBrush returns a blank
 * MaskBrush, so the values reach a brush only through code that reads this memento.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 蒙版画笔的备忘录
 */
public class MaskBrushMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    /**
     * brushType and brushType2 both hold the legacy enum while brushType3 holds the newer
     * BrushType; nothing here ties them together, so each is saved and read on its own.
     */
    private MaskBrush.LegacyBrushType brushType;

    private MaskBrush.LegacyBrushType brushType2;

    private MaskBrush.BrushType brushType3;

    private float blurRadius;

    private float pixelSize;

    private float zoomSize;

    private boolean reverse;

    private int color;

    private float colorMix;

    private GPUFilterType gpuFilterType;

    public MaskBrush.LegacyBrushType getBrushType() {
        return brushType;
    }

    public void setBrushType(MaskBrush.LegacyBrushType brushType) {
        this.brushType = brushType;
    }

    public MaskBrush.LegacyBrushType getBrushType2() {
        return brushType2;
    }

    public void setBrushType2(MaskBrush.LegacyBrushType brushType2) {
        this.brushType2 = brushType2;
    }

    public MaskBrush.BrushType getBrushType3() {
        return brushType3;
    }

    public void setBrushType3(MaskBrush.BrushType brushType3) {
        this.brushType3 = brushType3;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getColorMix() {
        return colorMix;
    }

    public void setColorMix(float colorMix) {
        this.colorMix = colorMix;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * Null until setTextureTransform runs; that method is the only writer, so the three arrays are
     * always set together.
     */
    private float[] textureTransMatValues;

    private float[] textureScaleMatValues;

    private float[] textureRotateMatValues;

    /**
     * Keeps the three array references as passed, without copying, so later writes to the caller's
     * arrays show in this memento; any of them may be null.
     */
    public void setTextureTransform(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues) {
        this.textureTransMatValues = transMatValues;
        this.textureScaleMatValues = scaleMatValues;
        this.textureRotateMatValues = rotateMatValues;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes the memento.
     */
    public float[] getTextureTransMatValues() {
        return textureTransMatValues;
    }

    public float[] getTextureScaleMatValues() {
        return textureScaleMatValues;
    }

    public float[] getTextureRotateMatValues() {
        return textureRotateMatValues;
    }


    /**
     * 创建画笔对象，状态由restoreFromMemento恢复
     */
    public MaskBrush instanceMaskBrush() {
        // Returns a new default MaskBrush on each call; none of this memento's fields are passed
        // into it.
        return new MaskBrush();
    }
}
