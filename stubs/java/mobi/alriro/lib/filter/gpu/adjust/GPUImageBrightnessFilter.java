// Stand-in for the filter library's GL brightness filter: keeps the brightness uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    public void setBrightness(final float brightness) {
        setFloat(-1, brightness);
    }
}
