/*
 * Carries a puzzle template's extra settings: background blur or image, mask image, shadow,
 * overlap, aspect ratio, icon, padding, template grid size, corner shape, ratio mode and name. The
 * setters return this for chaining, except setPuzzleName. Only a few values can be read back, some
 * under other names: getAspectRatio returns scaleWH, and getMaxSize returns templateWidth.
 */
package layout;

import android.text.TextUtils;

import app.labelsource.AspectRatio;

/**
 * 拼图模板的额外设置（puzzle_extras），随布局素材以json保存
 */
public class PuzzleExtras {

    private boolean blurBackground;
    private int blurImageNumber;
    private boolean circular;
    private boolean imageBackground;
    private String imageName;
    private boolean maskImage;
    private String maskImagePath;
    private boolean shadowSelected;
    private boolean overlap;
    /**
     * Starts at 1, a square template, until setScaleWH changes it.
     */
    private float scaleWH = 1f;
    private boolean haveIcon;
    private String iconPath;
    /**
     * Starts true, unlike the other flags, which start false.
     */
    private boolean paddingEnabled = true;
    /**
     * Stays 0 until setTemplateWidth is called.
     */
    private int templateWidth;
    private int shapeRadius;
    private boolean shapeRoundRect;
    /**
     * Starts true.
     */
    private boolean needScale = true;
    private AspectRatio aspectRatioMode;
    private String puzzleName;

    public PuzzleExtras setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    public PuzzleExtras setBlurImageNumber(int blurImageNumber) {
        this.blurImageNumber = blurImageNumber;
        return this;
    }

    public PuzzleExtras setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public PuzzleExtras setImageBackground(boolean imageBackground) {
        this.imageBackground = imageBackground;
        return this;
    }

    public PuzzleExtras setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public PuzzleExtras setMaskImage(boolean maskImage) {
        this.maskImage = maskImage;
        return this;
    }

    public PuzzleExtras setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
        return this;
    }

    public PuzzleExtras setShadowSelected(boolean shadowSelected) {
        this.shadowSelected = shadowSelected;
        return this;
    }

    public PuzzleExtras setOverlap(boolean overlap) {
        this.overlap = overlap;
        return this;
    }

    public PuzzleExtras setScaleWH(float scaleWH) {
        this.scaleWH = scaleWH;
        return this;
    }

    public float getScaleWH() {
        return scaleWH;
    }

    public PuzzleExtras setHaveIcon(boolean haveIcon) {
        this.haveIcon = haveIcon;
        return this;
    }

    public PuzzleExtras setIconPath(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    public PuzzleExtras setPaddingEnabled(boolean paddingEnabled) {
        this.paddingEnabled = paddingEnabled;
        return this;
    }

    public PuzzleExtras setTemplateWidth(int templateWidth) {
        this.templateWidth = templateWidth;
        return this;
    }

    public PuzzleExtras setShapeRadius(int shapeRadius) {
        this.shapeRadius = shapeRadius;
        return this;
    }

    public PuzzleExtras setShapeRoundRect(boolean shapeRoundRect) {
        this.shapeRoundRect = shapeRoundRect;
        return this;
    }

    public PuzzleExtras setNeedScale(boolean needScale) {
        this.needScale = needScale;
        return this;
    }

    /**
     * 解析模板时使用的比例模式
     */
    public PuzzleExtras setAspectRatio(AspectRatio aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
        return this;
    }

    /**
     * 模板的宽高比
     */
    public float getAspectRatio() {
        // This float overload returns scaleWH, not the AspectRatio passed to setAspectRatio.
        return scaleWH;
    }

    /**
     * 模板坐标所在网格的大小（tWidth），0表示默认
     */
    public int getMaxSize() {
        return templateWidth;
    }

    public boolean hasImage() {
        // Needs both the flag and a non-empty name; TextUtils.isEmpty treats null as empty.
        return imageBackground && !TextUtils.isEmpty(imageName);
    }

    public String getImagePath() {
        // Returns imageName unchanged, even when hasImage is false.
        return imageName;
    }

    public String getPuzzleName() {
        return puzzleName;
    }

    public void setPuzzleName(String puzzleName) {
        // Returns nothing, unlike the other setters, so it cannot be chained.
        this.puzzleName = puzzleName;
    }
}
