// Stand-in for the filter library's GL contrast filter: keeps the contrast uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageContrastFilter extends GPUImageFilter {

    public void setContrast(final float contrast) {
        setFloat(-1, contrast);
    }
}
