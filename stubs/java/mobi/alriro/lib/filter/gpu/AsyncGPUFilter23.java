// Stand-in for the filter library's off-screen GL pass that runs a filter over a bitmap on a worker
// thread and hands the result back on the main thread. Without a GL context the filter is not
// drawn: the result is a copy of the source, of the same size.
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gpufilter.FilterCallback;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class AsyncGPUFilter23 {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void executeAsyncFilter(Bitmap source, GPUImageFilter filter, FilterCallback callback) {
        WORKER.execute(() -> {
            Bitmap result = null;
            if (source != null && !source.isRecycled()) {
                if (filter != null) {
                    if (!filter.isInitialized()) {
                        filter.init();
                    }
                    filter.onOutputSizeChanged(source.getWidth(), source.getHeight());
                }
                Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
                result = source.copy(config, true);
            }
            Bitmap filtered = result;
            MAIN.post(() -> callback.onFiltered(filtered));
        });
    }
}
