// Stand-in for the filter library's GL saturation filter: keeps the saturation uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSaturationFilter extends GPUImageFilter {

    public void setSaturation(final float saturation) {
        setFloat(-1, saturation);
    }
}
