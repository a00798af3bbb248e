package utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks on up to {@code parallel} background threads; a task still waiting can be
 * taken out with {@link #remove(Runnable)}.
 */
public class TaskQueue extends ThreadPoolExecutor {

    public TaskQueue(int parallel) {
        super(parallel, parallel, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue");
            thread.setDaemon(true);
            return thread;
        });
        allowCoreThreadTimeOut(true);
    }
}
