// Stand-in for the filter library's GL sharpness filter: keeps the sharpness uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSharpenFilter extends GPUImageFilter {

    public void setSharpness(final float sharpness) {
        setFloat(-1, sharpness);
    }
}
