// Stand-in for the filter library's GL solid-colour filter: keeps the colour uniform (ARGB); no
// GL drawing.
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageColorFilter extends GPUImageFilter {

    public void setColor(int color) {
        setInteger(-1, color);
    }
}
