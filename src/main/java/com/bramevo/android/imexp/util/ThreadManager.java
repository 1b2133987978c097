/*
 * Process-wide singleton holding one thread pool of six threads with a queue bounded at ten tasks.
 * getInstance builds the pool before publishing the instance through the volatile field, so
 * callers that get the instance see its executor; submit hands tasks to it and cancelTask cancels
 * through the returned Future.
 */
package com.bramevo.android.imexp.util;

import com.bramevo.android.imexp.StatConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static volatile ThreadManager instance;
    private ThreadPoolExecutor executor = null;

    private ThreadManager() {

    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    ThreadManager manager = new ThreadManager();
                    manager.initExecutor();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    // 初始化线程池
    private void initExecutor() {
        if (executor != null) {
            return;
        }
        // Core and maximum are both 6, so at most 6 tasks run and 10 more wait; a further task
        // goes to the handler below, which does not run it and only logs it in debug mode. Idle
        // threads end after Short.MAX_VALUE, 32767, seconds.
        executor = new ThreadPoolExecutor(6, 6, Short.MAX_VALUE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10),
                Executors.defaultThreadFactory(), new RejectedExecutionHandler() {

            // 队列已满，且最大线程池数已经达到
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if (StatConfig.isDebugMode()) {
                    Logger.info("rejectedExecution:", r);
                }
            }
        });
        // 允许闲置线程超时移除
        executor.allowCoreThreadTimeOut(true);
    }

    // 执行任务
    public Future submit(Runnable task) {
        if (task != null && executor != null) {
            try {
                // An OutOfMemoryError while starting a thread or queuing yields null, the same
                // result as a null task.
                return executor.submit(task);
            } catch (OutOfMemoryError error) {
                return null;
            }
        }
        return null;
    }

    // 取消任务
    public void cancelTask(Future future, Runnable task) {
        if (future != null) {
            // false means a task already running is not interrupted; only one not yet started is
            // stopped.
            boolean result = future.cancel(false);
            if (StatConfig.isDebugMode()) {
                Logger.verbose("cancelThread : ", result);
            }
        }
        if (task != null) {
            executor.remove(task);
        }
    }
}
