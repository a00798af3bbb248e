/*
 * Converts puzzle-template coordinates, which lie on a grid baseSize units wide, into pixel
 * lengths. It also carries the output's aspect ratio and pixel width and height.
 */
package layout;

import android.content.Context;

/**
 * 拼图模板坐标的换算：模板坐标在baseSize大小的网格上
 */
public class LayoutConstants {

    /**
     * 布局加载时模板网格的默认大小
     */
    public static final float DEFAULT_SCALE = 1000f;

    /**
     * 模板坐标网格的大小
     */
    public static float baseSize = DEFAULT_SCALE;

    private final float scaleWH;

    private final int width;

    private final int height;

    private LayoutConstants(float scaleWH, int width, int height) {
        this.scaleWH = scaleWH;
        this.width = width;
        this.height = height;
    }

    public static LayoutConstants create(Context context, float scaleWH, int width, int height) {
        return new LayoutConstants(scaleWH, width, height);
    }

    /**
     * 把模板坐标换算到size大小
     */
    public float scaleValue(float value, int size) {
        // For example, with baseSize 1000, a template value of 250 on a 1080-pixel side gives 270.
        // baseSize is static, so changing it affects every instance.
        return value / baseSize * size;
    }

    public float getScaleWH() {
        return scaleWH;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
