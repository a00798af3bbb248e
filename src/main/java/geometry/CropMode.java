package geometry;

/**
 * 纹理填充到形状中的方式
 */
public enum CropMode {
    /** 裁剪，保持比例铺满 */
    CROP,
    /** 适应，保持比例完整显示 */
    FIT,
    /** 拉伸铺满 */
    FILL
}
