/*
 * Runs submitted tasks in order on one daemon thread and counts queued and running tasks, so
 * isBusy can report pending work. submitLatest merges bursts, so only the last task given before
 * the worker reaches it runs. Tasks given after shutdown are dropped without notice.
 */
package utils;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks one after another on its own background thread.
 */
public class TaskExecutor implements Executor {

    private final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    private final AtomicInteger unfinished = new AtomicInteger();
    /**
     * Guarded by the service lock. A non-null value means a submitLatest runner is queued and will
     * take whatever is stored here.
     */
    private Runnable latest;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void execute(Runnable task) {
        // The shared lock keeps shutdown from happening between the isShutdown check and the
        // enqueue.
        synchronized (service) {
            if (!service.isShutdown()) {
                unfinished.incrementAndGet();
                service.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        // The finally block keeps the count correct even when the task throws.
                        unfinished.decrementAndGet();
                    }
                });
            }
        }
    }

    /**
     * Queues the task in place of a previous one given here that has not started yet.
     */
    public void submitLatest(Runnable task) {
        synchronized (service) {
            // Suppose A and then B arrive before the runner starts: A queues the runner, B
            // replaces latest, and the runner runs only B.
            boolean queued = latest != null;
            latest = task;
            if (!queued) {
                execute(() -> {
                    Runnable next;
                    synchronized (service) {
                        next = latest;
                        // Clearing latest under the lock lets the next submitLatest queue a new
                        // runner while this one is running.
                        latest = null;
                    }
                    if (next != null) {
                        next.run();
                    }
                });
            }
        }
    }

    /**
     * True while a task is running or waiting.
     */
    public boolean isBusy() {
        return unfinished.get() > 0;
    }

    public void shutdown() {
        synchronized (service) {
            service.shutdown();
        }
    }
}
