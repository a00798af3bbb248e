// Stand-in for the filter library's GL transform filter: keeps the transform matrix it draws
// with; no GL drawing.
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.Matrix;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageTransformFilter extends GPUImageFilter {

    private final Matrix mat = new Matrix();
    private final Matrix applied = new Matrix();

    public void setMat(Matrix mat) {
        this.mat.set(mat);
    }

    /** Takes the matrix set last as the one drawn with. */
    public void updateTransform() {
        applied.set(mat);
    }
}
