/*
 * Holds the settings of one space in a puzzle template: masking by an image or a path, the lines
 * that bound it and their replacements, flips, the image slot it shows, corner shape and rotation.
 * Each setter returns this so calls can be chained. Only getControlConfigs does more than return a
 * field: it parses lineOrder as a JSON array on every call. Flags start false and numbers start at
 * 0, except imageIndex.
 */
package layout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 拼图模板中一个空间（rect）的参数
 */
public class LayoutParams {

    private boolean maskLayout;
    private String maskImagePath;
    private boolean pathMaskFlag;
    private String pathMaskType;
    private String pathMaskData;
    private JSONArray changeLine;
    private String lineOrder;
    private JSONArray paddingOrientation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Stays -1 until setImageIndex assigns a value.
     */
    private int imageIndex = -1;
    private int shapeRadius;
    private boolean circular;
    private boolean shapeRoundRect;
    private float rotate;

    public LayoutParams setMaskLayout(boolean maskLayout) {
        this.maskLayout = maskLayout;
        return this;
    }

    /**
     * 空间使用素材图片作为遮罩
     */
    public boolean isMaskLayout() {
        return maskLayout;
    }

    public LayoutParams setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
        return this;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }

    public LayoutParams setPathMaskFlag(boolean pathMaskFlag) {
        this.pathMaskFlag = pathMaskFlag;
        return this;
    }

    /**
     * 空间由路径（分割线或svg形状）围成
     */
    public boolean isPathMask() {
        return pathMaskFlag;
    }

    public LayoutParams setPathMaskType(String pathMaskType) {
        this.pathMaskType = pathMaskType;
        return this;
    }

    public String getPathMaskType() {
        return pathMaskType;
    }

    public LayoutParams setPathMaskData(String pathMaskData) {
        this.pathMaskData = pathMaskData;
        return this;
    }

    /**
     * 分割线的名字（逗号分隔），或svg形状的json数组
     */
    public String getPathMaskData() {
        return pathMaskData;
    }

    public LayoutParams setChangeLine(JSONArray changeLine) {
        // Stored by reference; the same array is returned by getChangeLine.
        this.changeLine = changeLine;
        return this;
    }

    /**
     * "a-b"形式的分割线替换表
     */
    public JSONArray getChangeLine() {
        return changeLine;
    }

    public LayoutParams setLineOrder(String lineOrder) {
        this.lineOrder = lineOrder;
        return this;
    }

    public String getLineOrder() {
        return lineOrder;
    }

    /**
     * line_order中的移动线设置（json数组），没有时为空数组
     */
    public JSONArray getControlConfigs() {
        // A null or empty lineOrder yields a new empty array, never null.
        if (lineOrder == null || lineOrder.isEmpty()) {
            return new JSONArray();
        }
        try {
            // Parsed anew on each call, so edits to the returned array are not kept. Text that is
            // not a JSON array is logged and gives an empty array.
            return new JSONArray(lineOrder);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public LayoutParams setPaddingOrientation(JSONArray paddingOrientation) {
        // Stored by reference, and getPaddingOrientation returns that same array, so edits through
        // either side are shared.
        this.paddingOrientation = paddingOrientation;
        return this;
    }

    public JSONArray getPaddingOrientation() {
        return paddingOrientation;
    }

    public LayoutParams setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        return this;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public LayoutParams setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        return this;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public LayoutParams setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
        return this;
    }

    /**
     * Returns -1 when no index has been set.
     */
    public int getImageIndex() {
        return imageIndex;
    }

    public LayoutParams setShapeRadius(int shapeRadius) {
        this.shapeRadius = shapeRadius;
        return this;
    }

    /**
     * Starts at 0; an int, unlike the float rotate.
     */
    public int getShapeRadius() {
        return shapeRadius;
    }

    public LayoutParams setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public boolean isCircular() {
        return circular;
    }

    public LayoutParams setShapeRoundRect(boolean shapeRoundRect) {
        this.shapeRoundRect = shapeRoundRect;
        return this;
    }

    public boolean isShapeRoundRect() {
        return shapeRoundRect;
    }

    public LayoutParams setRotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public float getRotate() {
        // Starts at 0 and is stored as given, with no wrapping to 0..360.
        return rotate;
    }
}
