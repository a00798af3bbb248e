// Stand-in for the filter library's GL white vignette start filter: keeps the white vignette start uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.vignette;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageVignetteWhiteFilter extends GPUImageFilter {

    public void setVignetteStart(final float vignetteStart) {
        setFloat(-1, vignetteStart);
    }
}
