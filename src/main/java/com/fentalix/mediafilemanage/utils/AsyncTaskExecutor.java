/*
 * Runs tasks on a fixed-size thread pool behind an on/off switch: while on, execute passes each
 * task to the pool; stop silently refuses new tasks and drops queued ones, and start lets tasks
 * through again.
 */
package com.fentalix.mediafilemanage.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */

public class AsyncTaskExecutor implements Executor {

    //控制开关
    private volatile boolean isRun = true;
    //执行任务的线程池
    private final ThreadPoolExecutor disposeExecutor;
    private final LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();

    public AsyncTaskExecutor(int size) {
        // Core and maximum size are both size, so exactly that many threads serve the shared
        // unbounded queue; a size of zero or less makes the constructor throw.
        disposeExecutor = new ThreadPoolExecutor(size, size, 0, TimeUnit.MILLISECONDS, blockingQueue);
    }

    @Override
    public synchronized void execute(Runnable command) {
        // When stopped, the task is simply dropped, with no exception or callback.
        if (!isRun) {
            return;
        }
        disposeExecutor.execute(command);
    }

    /**
     * 使用官方的原生方法 判断线程池的总任务个数以及已有的线程个数
     */
    public boolean isIdle() {
        // Idle means no thread is busy and nothing waits in the queue; the active count is only
        // approximate, so the answer is a snapshot.
        return disposeExecutor.getActiveCount() == 0 && disposeExecutor.getQueue().isEmpty();
    }

    public boolean isRun() {
        return isRun;
    }

    public void start() {
        if (isRun) {
            return;
        }
        isRun = true;
    }

    public synchronized void stop() {
        if (!isRun) {
            return;
        }
        // Only tasks still waiting in the queue are cleared; tasks already running finish, and the
        // pool's threads stay alive for a later start.
        isRun = false;
        //清空列表中的元素
        blockingQueue.clear();
    }
}
