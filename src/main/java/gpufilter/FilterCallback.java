package gpufilter;

import android.graphics.Bitmap;

/**
 * 滤镜处理完成的回调
 */
public interface FilterCallback {

    /**
     * @param bitmap 处理后的图片，源图片不可用时为空
     */
    void onFiltered(Bitmap bitmap);
}
