/*
 * Holds a texture material's settings (edge pixel mode, fill type, mirror and flip flags, texture
 * size, a crop rectangle and three transform arrays) as plain fields, and creates a fresh
 * TextureMaterial through instanceMaterialObject. Callers fill the fields through the setters, and
 * setTextureTransform writes all three matrix arrays in one call. Nothing here copies or checks
 * the values.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import geometry.CropMode;

/**
 * 纹理素材的备忘录
 */
public class TextureMaterialMeo extends MaterialPartMeo {

    /**
     * Java serialization matches stored streams against this value, so changing it makes streams
     * written with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private EdgePixelMode edgePixelMode;

    private CropMode fillType;

    private boolean textureMirror;

    private boolean textureFlip;

    private int texWidth;

    private int texHeight;

    /**
     * Stored by reference: the array passed in is the same one returned, so later edits by either
     * side show through. It is null until set.
     */
    private float[] cropRect;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        // Returns a default TextureMaterial; this method applies none of the fields stored here to
        // it.
        return new TextureMaterial();
    }

    public EdgePixelMode getEdgePixelMode() {
        return edgePixelMode;
    }

    public void setEdgePixelMode(EdgePixelMode edgePixelMode) {
        this.edgePixelMode = edgePixelMode;
    }

    public CropMode getFillType() {
        return fillType;
    }

    public void setFillType(CropMode fillType) {
        this.fillType = fillType;
    }

    public boolean isTextureMirror() {
        return textureMirror;
    }

    public void setTextureMirror(boolean textureMirror) {
        this.textureMirror = textureMirror;
    }

    public boolean isTextureFlip() {
        return textureFlip;
    }

    public void setTextureFlip(boolean textureFlip) {
        this.textureFlip = textureFlip;
    }

    public int getTexWidth() {
        return texWidth;
    }

    public void setTexWidth(int texWidth) {
        this.texWidth = texWidth;
    }

    public int getTexHeight() {
        return texHeight;
    }

    public void setTexHeight(int texHeight) {
        this.texHeight = texHeight;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    public void setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
    }

    private float[] textureTransMatValues;

    private float[] textureScaleMatValues;

    private float[] textureRotateMatValues;

    /**
     * Sets all three arrays together, each kept by reference. Passing null for one sets only that
     * field to null.
     */
    public void setTextureTransform(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues) {
        this.textureTransMatValues = transMatValues;
        this.textureScaleMatValues = scaleMatValues;
        this.textureRotateMatValues = rotateMatValues;
    }

    public float[] getTextureTransMatValues() {
        return textureTransMatValues;
    }

    public float[] getTextureScaleMatValues() {
        return textureScaleMatValues;
    }

    public float[] getTextureRotateMatValues() {
        return textureRotateMatValues;
    }

}
