package filter;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.lib.filter.gpu.AsyncGPUFilter23;
import mobi.alriro.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

import gpufilter.FilterCallback;

/**
 * 滤镜应用工具类
 * 
 * 提供异步应用 GPU 滤镜的静态方法，支持通过滤镜类型或直接传入滤镜实例应用滤镜效果。
 * 滤镜处理异步执行。
 * 
 * 主要功能：
 * 1. 通过滤镜类型应用滤镜效果
 * 2. 直接传入滤镜实例应用滤镜效果
 * 3. 自动回收 GPU 纹理资源
 *
 */
public abstract class FilterApplier {

    /**
     * 异步应用滤镜
     * <p>
     * 对输入的 Bitmap 异步应用指定的 GPU 滤镜，处理完成后通过回调返回结果。
     * 滤镜纹理在处理完成后会自动回收。
     *
     * @param source 待处理的原始图片
     * @param filter 要应用的 GPU 滤镜实例
     * @param callback 结果回调
     */
    public static void applyAsync(Bitmap source, GPUImageFilter filter, FilterCallback callback) {

        // The filter is recycled before the caller receives the bitmap, so a filter passed in here
        // must not be reused afterwards.
        AsyncGPUFilter23.executeAsyncFilter(source, filter, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap target) {
                // 回收滤镜纹理资源
                recycleFilter(filter);
                // The callback must be non-null, because it is called here without a check.
                callback.onFiltered(target);
            }
        });
    }

    /**
     * 通过滤镜类型应用滤镜
     * <p>
     * 根据滤镜类型创建对应的 GPU 滤镜，然后异步应用到图片上。
     *
     * @param context 上下文，用于创建滤镜
     * @param source 待处理的原始图片
     * @param filterType 滤镜类型，指定要应用的滤镜效果
     * @param callback 结果回调
     */
    public static void applyFilterType(Context context, Bitmap source, GPUFilterType filterType,
            FilterCallback callback) {
        // A new filter is created for each call and is recycled after this single use.
        applyAsync(source, createFilter(context, filterType), callback);
    }

    /**
     * 创建指定类型的 GPU 滤镜
     * <p>
     * 根据滤镜类型创建对应的 GPU 滤镜实例。
     *
     * @param context 上下文，用于创建滤镜
     * @param filterType 滤镜类型
     * @return 创建的 GPU 滤镜实例
     */
    public static GPUImageFilter createFilter(Context context, GPUFilterType filterType) {
        // The mapping from type to filter is left entirely to AdjustFilterFactory.
        return AdjustFilterFactory.createFilterForType(context, filterType);
    }

    /**
     * 回收 GPU 滤镜资源
     * <p>
     * 释放 GPU 滤镜占用的纹理资源。
     *
     * @param filter 要回收的滤镜实例
     */
    public static void recycleFilter(GPUImageFilter filter) {
        AsyncGpuFliterUtil.recycleTexture(filter);
    }
}
