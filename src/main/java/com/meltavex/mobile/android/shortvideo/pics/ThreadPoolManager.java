/*
 * Holds at most one executor at a time, made on first use or after stop. Every method locks the
 * instance, so start, add and stop don't interleave.
 */
package com.meltavex.mobile.android.shortvideo.pics;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs thumbnail tasks on a small pool, newest first (the row the user looks at now), once started; stop drops what
 * is still waiting.
 */
public class ThreadPoolManager {
    private final int coreSize;
    private final int maxSize;
    private ThreadPoolExecutor executor;

    public ThreadPoolManager(int coreSize, int maxSize) {
        this.coreSize = coreSize;
        // Never below coreSize, since ThreadPoolExecutor rejects a maximum smaller than the core
        // size.
        this.maxSize = Math.max(coreSize, maxSize);
    }

    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
                @Override
                public boolean offer(Runnable r) {
                    // execute queues tasks through offer, so each new task goes to the head and
                    // runs before older waiting ones.
                    return super.offerFirst(r);
                }
            };
            executor = new ThreadPoolExecutor(coreSize, maxSize, 30, TimeUnit.SECONDS, queue);
        }
    }

    public synchronized void addAsyncTask(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            start();
        }
        executor.execute(task);
    }

    public synchronized void stop() {
        if (executor != null) {
            // Interrupts running tasks and drops queued ones; setting the field to null lets the
            // next addAsyncTask build a fresh pool.
            executor.shutdownNow();
            executor = null;
        }
    }
}
