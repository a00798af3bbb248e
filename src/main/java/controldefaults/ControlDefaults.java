/*
 * Holds one immutable setting, the touch padding of control lines, with a shared DEFAULT of 36
 * units; other paddings need a new instance.
 */
package controldefaults;

/**
 * 控制线的默认参数
 */
public class ControlDefaults {

    /**
     * 默认参数：触摸区域向两侧各扩展36个单位，与布局加载时水平、竖直控制线的扩展相同
     */
    public static final ControlDefaults DEFAULT = new ControlDefaults(36f);

    private final float touchPadding;

    public ControlDefaults(float touchPadding) {
        this.touchPadding = touchPadding;
    }

    public float getTouchPadding() {
        return touchPadding;
    }
}
