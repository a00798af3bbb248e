// Stand-in for the filter library's GL vignette start filter: keeps the vignette start uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.vignette;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageVignetteFilter extends GPUImageFilter {

    public void setVignetteStart(final float vignetteStart) {
        setFloat(-1, vignetteStart);
    }
}
