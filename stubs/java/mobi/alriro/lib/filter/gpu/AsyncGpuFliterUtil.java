// Stand-in for the filter library's helper that frees the GL textures and program of a filter used
// for one off-screen pass; here the filter is destroyed (it holds no GL objects).
package mobi.alriro.lib.filter.gpu;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class AsyncGpuFliterUtil {

    public static void recycleTexture(GPUImageFilter filter) {
        if (filter != null && filter.isInitialized()) {
            filter.destroy();
        }
    }
}
