/*
 * Lazily creates one shared executor that runs Runnables off the calling thread. Callers get the
 * single instance from getInstance and hand work to execute, which drops null tasks and forwards
 * the rest to a ThreadPoolExecutor built when the instance is constructed.
 */
package com.rallerel.blued.ui.feed.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PostLogThreadPool {

    private volatile static PostLogThreadPool instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one; volatile makes the
     * finished object visible to other threads.
     */
    public static PostLogThreadPool getInstance() {
        if (instance == null) {
            synchronized (PostLogThreadPool.class) {
                if (instance == null) {
                    instance = new PostLogThreadPool();
                }
            }
        }
        return instance;
    }

    private PostLogThreadPool() {
    }

    /**
     * These fields are declared above executor so they are set before its initializer reads them;
     * declared below, they would still be 0 there and the constructor would throw.
     */
    private int corePoolSize = 5;
    private int maxPoolSize = 10;
    private long keepAliveTime = 1;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * With an unbounded LinkedBlockingQueue, extra tasks wait in the queue rather than start new
     * threads, so at most corePoolSize (5) threads run.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }


}
