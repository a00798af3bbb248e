// Stand-in for the filter library's GL exposure filter: keeps the exposure uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageExposureFilter extends GPUImageFilter {

    public void setExposure(final float exposure) {
        setFloat(-1, exposure);
    }
}
