/*
 * Lists preset width-to-height ratios for framing, each constant storing its ratio as a float
 * equal to width divided by height, e.g. 16:9 stores 1.7777778 and 9:16 stores 0.5625; both
 * original-scale entries and the 1:1 entry store 1.0, and 5:7 and 25:35 store the same value.
 */
package app.labelsource;

/**
 * 预定义的常见宽高比
 */
public enum AspectRatio {
    /*
     * 原始比例
     */
    SCALE_BY_ORIGINAL_0(1.0f),
    SCALE_BY_ORIGINAL(1.0f),
    /*
     * 1:1
     */
    SCALE_1_TO_1(1.0f),
    /*
     * 4:5
     */
    SCALE_4_TO_5(0.8f),
    /*
     * 5:4
     */
    SCALE_5_TO_4(1.25f),
    /*
     * 3:4
     */
    SCALE_3_TO_4(0.75f),
    /*
     * 4:3
     */
    SCALE_4_TO_3(1.3333334f),
    /*
     * 16:9
     */
    SCALE_16_TO_9(1.7777778f),
    /*
     * 9:16
     */
    SCALE_9_TO_16(0.5625f),
    /*
     * 2:3
     */
    SCALE_2_TO_3(0.6666667f),
    /*
     * 3:2
     */
    SCALE_3_TO_2(1.5f),
    /*
     * 1:2
     */
    SCALE_1_TO_2(0.5f),
    /*
     * 2:1
     */
    SCALE_2_TO_1(2.0f),
    /*
     * 27:10
     */
    SCALE_27_TO_10(2.7f),
    /*
     * 5:7
     */
    SCALE_5_TO_7(0.71428573f),
    /*
     * 7:5
     */
    SCALE_7_TO_5(1.4f),
    /*
     * 3:5
     */
    SCALE_3_TO_5(0.6f),
    /*
     * 5:3
     */
    SCALE_5_TO_3(1.6666666f),
    /*
     * 3:1
     */
    SCALE_3_TO_1(3.0f),
    /*
     * 25:35
     */
    SCALE_25_TO_35(0.71428573f),
    /*
     * 127:89
     */
    SCALE_127_TO_89(1.4269663f),
    /*
     * 152:102
     */
    SCALE_152_TO_102(1.4901961f),
    /*
     * 203:152
     */
    SCALE_203_TO_152(1.3355263f),
    /*
     * FACEBOOK_BANNER
     */
    SCALE_FACEBOOK_BANNER(1.91f);

    /**
     * Ratio as width divided by height; the field is public and not final, so a write to it
     * changes that constant for every user in the process.
     */
    public float ratio;

    AspectRatio(float ratio) {
        this.ratio = ratio;
    }
}
