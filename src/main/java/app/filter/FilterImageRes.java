/*
 * Wraps a source bitmap as a resource icon that shows the bitmap with the chosen filter type
 * applied. The filtered result comes back through a callback, is cached in iconBitmap, and is
 * reused until dispose recycles it. setSourceBitmap must be called before the first icon request,
 * or null is handed to the filter and returned as the icon.
 */
package app.filter;

import android.graphics.Bitmap;
import android.util.Log;

import app.bitmap.BitmapUtils;

import gpufilter.FilterCallback;

import filter.FilterApplier;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class FilterImageRes extends WBImageRes {
    /**
     * 滤镜类型
     */
    private GPUFilterType mFilterType = GPUFilterType.NOFILTER;

    private int alpha;

    private Bitmap mSourceBitmap = null;


    private int color;

    /**
     * 经过滤镜处理之后的icon图
     */
    private Bitmap iconBitmap = null;

    public GPUFilterType getFilterType() {
        return mFilterType;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * The recycled check keeps a second dispose from recycling twice. Clearing the field makes the
     * next request re-run the filter.
     */
    public void dispose() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    public void setFilterType(GPUFilterType filterType) {
        mFilterType = filterType;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
    }

    /**
     * A cached, unrecycled icon is posted at once. Otherwise the callback caches and posts the
     * filter result, and any Throwable thrown while starting the filter posts the unfiltered
     * source instead.
     */
    @Override
    public void getAsyncIconBitmap(WBAsyncPostIconListener listener) {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            listener.postIcon(iconBitmap);
            return;
        }
        try {
            FilterApplier.applyFilterType(context, mSourceBitmap, mFilterType, new FilterCallback() {
                @Override
                public void onFiltered(Bitmap bitmap) {
                    iconBitmap = bitmap;
                    listener.postIcon(iconBitmap);
                }
            });
        } catch (Throwable e) {
            Log.e("FilterImageRes", "applyFilterType failed", e);
            listener.postIcon(mSourceBitmap);
        }

    }

    /**
     * FILTERED icons return the unfiltered source and set the inherited asyncIcon flag. Other
     * types load the named asset file.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == WBRes.LocationType.FILTERED) {
            asyncIcon = true;
            return mSourceBitmap;
        } else {
            return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
        }
    }

    public void setColor(int color) {
        this.color = color;
    }
}
