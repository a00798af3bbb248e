// Stand-in for the filter library's GL pixel width filter: keeps the pixel width uniform; no GL drawing.
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImagePixelationFilter extends GPUImageFilter {

    public void setFractionalWidthOfPixel(final float fractionalWidthOfPixel) {
        setFloat(-1, fractionalWidthOfPixel);
    }
}
