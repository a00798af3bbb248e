/*
 * Holds a layout material's state: its name, an extras string, interior padding width and height,
 * layout and space padding, space rounding and blur radius, and four lists of child mementos for
 * lines and for horizontal, vertical and tilt controls. instanceMaterialObject returns a new
 * default LayoutMaterial and applies none of these values. Each list setter stores the given list
 * as it is, so the lists are shared with the caller rather than copied.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import java.util.List;

/**
 * 排版素材的备忘录
 */
public class LayoutMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Extra data kept as one opaque string; nothing here reads its contents.
     */
    private String puzzleExtras;

    /**
     * Interior padding has separate width and height values, while layoutPadding and spacePadding
     * below are single floats.
     */
    private float paddingInteriorWidth;

    private float paddingInteriorHeight;

    private float layoutPadding;

    private float spacePadding;

    private float spaceRound;

    /**
     * Separate from BaseSpaceStyleMeo's own blurRadius; the two are set independently.
     */
    private float spaceBlurRadius;

    /**
     * An unset list reads back as null, not as an empty list.
     */
    private List<LayoutLineMeo> layoutLineMeos;

    /**
     * Each control kind has its own list typed to its subclass, so the compiler rejects a
     * HorizontalControlMeo placed in the vertical or tilt list.
     */
    private List<HorizontalControlMeo> horizontalControlMeos;

    private List<VerticalControlMeo> verticalControlMeos;

    private List<TiltControlMeo> tiltControlMeos;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new LayoutMaterial();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPuzzleExtras() {
        return puzzleExtras;
    }

    public void setPuzzleExtras(String puzzleExtras) {
        this.puzzleExtras = puzzleExtras;
    }

    public float getPaddingInteriorWidth() {
        return paddingInteriorWidth;
    }

    public void setPaddingInteriorWidth(float paddingInteriorWidth) {
        this.paddingInteriorWidth = paddingInteriorWidth;
    }

    public float getPaddingInteriorHeight() {
        return paddingInteriorHeight;
    }

    public void setPaddingInteriorHeight(float paddingInteriorHeight) {
        this.paddingInteriorHeight = paddingInteriorHeight;
    }

    public float getLayoutPadding() {
        return layoutPadding;
    }

    public void setLayoutPadding(float layoutPadding) {
        this.layoutPadding = layoutPadding;
    }

    public float getSpacePadding() {
        return spacePadding;
    }

    public void setSpacePadding(float spacePadding) {
        this.spacePadding = spacePadding;
    }

    public float getSpaceRound() {
        return spaceRound;
    }

    public void setSpaceRound(float spaceRound) {
        this.spaceRound = spaceRound;
    }

    public float getSpaceBlurRadius() {
        return spaceBlurRadius;
    }

    public void setSpaceBlurRadius(float spaceBlurRadius) {
        this.spaceBlurRadius = spaceBlurRadius;
    }

    public List<LayoutLineMeo> getLayoutLineMeos() {
        return layoutLineMeos;
    }

    public void setLayoutLineMeos(List<LayoutLineMeo> layoutLineMeos) {
        this.layoutLineMeos = layoutLineMeos;
    }

    public List<HorizontalControlMeo> getHorizontalControlMeos() {
        return horizontalControlMeos;
    }

    public void setHorizontalControlMeos(List<HorizontalControlMeo> horizontalControlMeos) {
        this.horizontalControlMeos = horizontalControlMeos;
    }

    public List<VerticalControlMeo> getVerticalControlMeos() {
        return verticalControlMeos;
    }

    public void setVerticalControlMeos(List<VerticalControlMeo> verticalControlMeos) {
        this.verticalControlMeos = verticalControlMeos;
    }

    public List<TiltControlMeo> getTiltControlMeos() {
        return tiltControlMeos;
    }

    public void setTiltControlMeos(List<TiltControlMeo> tiltControlMeos) {
        this.tiltControlMeos = tiltControlMeos;
    }
}
