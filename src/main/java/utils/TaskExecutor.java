package utils;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on its own background thread.
 */
public class TaskExecutor implements Executor {

    private final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void execute(Runnable task) {
        synchronized (service) {
            if (!service.isShutdown()) {
                service.execute(task);
            }
        }
    }

    public void shutdown() {
        synchronized (service) {
            service.shutdown();
        }
    }
}
