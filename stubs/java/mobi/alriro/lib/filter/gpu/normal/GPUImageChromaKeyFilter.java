// Stand-in for the filter library's GL chroma-key filter: keeps the key colour, threshold and
// smoothing uniforms; no GL drawing.
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageChromaKeyFilter extends GPUImageFilter {

    public void setColorToReplace(float redComponent, float greenComponent, float blueComponent) {
        setFloat(-1, redComponent);
        setFloat(-2, greenComponent);
        setFloat(-3, blueComponent);
    }

    public void setThresholdSensitivity(float thresholdSensitivity) {
        setFloat(-4, thresholdSensitivity);
    }

    public void setSmoothing(float smoothing) {
        setFloat(-5, smoothing);
    }
}
