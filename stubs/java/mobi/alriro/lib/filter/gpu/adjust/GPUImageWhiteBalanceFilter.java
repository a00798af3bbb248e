// Stand-in for the filter library's GL temperature filter: keeps the temperature uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    public void setTemperature(final float temperature) {
        setFloat(-1, temperature);
    }
}
