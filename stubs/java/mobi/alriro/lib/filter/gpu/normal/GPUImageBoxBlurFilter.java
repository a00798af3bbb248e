// Stand-in for the filter library's GL blur size filter: keeps the blur size uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageBoxBlurFilter extends GPUImageFilter {

    public void setBlurSize(final float blurSize) {
        setFloat(-1, blurSize);
    }
}
