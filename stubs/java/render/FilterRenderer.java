// Stand-in for the player library's GL filter pass: picks the filter object for a filter type
// (from the filter library's factory; a path gives the filter's lookup image) and
// keeps the adjust values; the GL pass itself is not run.
package render;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class FilterRenderer {

    private GPUFilterType filterType;
    private String filterPath;
    private GPUImageFilter filter;
    private int sharpen;
    private int brightness;
    private int contrast;
    private int balance;
    private int exposure;
    private int saturation;
    private int vignette;

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Sets the filter type; the filter is made again when the type changes. */
    public void setFilterType(GPUFilterType filterType) {
        if (filterType != this.filterType || filter == null) {
            createFilter(filterType);
        }
    }

    public void createFilter(GPUFilterType filterType) {
        createFilterForPath(filterType, null);
    }

    /** Makes the filter for the type; path is the filter's lookup image, if any. */
    public void createFilterForPath(GPUFilterType filterType, String path) {
        this.filterType = filterType;
        this.filterPath = path;
        filter = AdjustFilterFactory.createFilterForType(null, filterType);
    }

    /** Maps a progress 0..1000 onto min (0), mid (500) and max (1000). */
    public float mapRange(int progress, float min, float mid, float max) {
        float p = Math.max(0, Math.min(1000, progress));
        if (p <= 500) {
            return min + (mid - min) * p / 500f;
        }
        return mid + (max - mid) * (p - 500) / 500f;
    }

    /** Maps a progress 0..500 linearly from start to end. */
    public float mapLinear(int progress, float start, float end) {
        float p = Math.max(0, Math.min(500, progress)) / 500f;
        return start + (end - start) * p;
    }

    public void setSharpen(int sharpen) {
        this.sharpen = sharpen;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setVignette(int vignette) {
        this.vignette = vignette;
    }

    public void reset() {
        filter = null;
        filterType = null;
        filterPath = null;
    }
}
