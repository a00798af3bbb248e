package app.category;

/**
 * 填充类型
 */
public enum FillType {
    /**主体的相册图片*/
    ALBUM_PHOTO,
    /**主体的相册视频*/
    ALBUM_VIDEO,
    /**主体的素材视频*/
    MATERIAL_VIDEO,
    /**颜色*/
    COLOR,
    /**纹理*/
    TEXTURE
}
