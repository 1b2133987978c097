/*
 * Holds three static pools shared across the process and selected by request priority. Foreground
 * and Normal each run a fixed five threads over a LIFOLinkedBlockingDeque, with a discard-oldest
 * rejection handler that logs when debugging. Background is a fixed pool of two threads over the
 * standard unbounded FIFO queue. All workers are created with priority 4, one below
 * Thread.NORM_PRIORITY.
 */
package com.bramevo.android.net.http;

import android.util.Log;

import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpRequestWrapper;
import com.bramevo.android.net.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求线程池
 */
public class HttpClientFactory {
    /**
     * Core and maximum are both 5, so the pool never grows past five; core threads do not time out
     * by default, so the 10-second keep-alive has no effect here.
     */
    private static ExecutorService foregroundExecutor = new ThreadPoolExecutor(
            5, 5, 10L,
            TimeUnit.SECONDS,
            new LIFOLinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread tread = new Thread(r);
                    // Priority 4 is one step below Thread.NORM_PRIORITY (5).
                    tread.setPriority(4);
                    return tread;
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy() {
        @Override
        public void rejectedExecution(Runnable r,
                                      ThreadPoolExecutor e) {
            // 任务被拒绝时抛弃最老任务
            super.rejectedExecution(r, e);
            if (HttpManager.DEBUG) {
                Log.e("HttpClientFactory",
                        "AsyncHttpClient.executor rejectedExecution(), e:"
                                + e);
            }
        }
    });

    /**
     * 普通优先级,线程数与foregroundExecutor一致
     */
    private static ExecutorService normalExecutor = new ThreadPoolExecutor(
            5, 5, 10L,
            TimeUnit.SECONDS,
            new LIFOLinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread tread = new Thread(r);
                    tread.setPriority(4);
                    return tread;
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy() {
        @Override
        public void rejectedExecution(Runnable r,
                                      ThreadPoolExecutor e) {
            // 任务被拒绝时抛弃最老任务
            super.rejectedExecution(r, e);
            // Logging happens after the discard, so the message is printed even when the task was
            // dropped.
            if (HttpManager.DEBUG) {
                Log.e("HttpClientFactory",
                        "AsyncHttpClient.executor rejectedExecution(), e:"
                                + e);
            }
        }
    });

    /**
     * Uses an unbounded LinkedBlockingQueue, so background tasks run in submission order and are
     * never rejected while the pool is running.
     */
    private static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(
            2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread tread = new Thread(r);
                    tread.setPriority(4);
                    return tread;
                }
            });

    /**
     * 按优先级获取线程池
     *
     * @return 对应优先级的线程池
     */
    public static ExecutorService getThreadPoolExecutor(HttpRequestWrapper.HttpPriority httpPriority) {
        ExecutorService threadPoolExecutor = null;
        // A null priority makes this enum switch throw NullPointerException, and a constant that
        // is not listed returns null.
        switch (httpPriority) {
            case Foreground:
                threadPoolExecutor = foregroundExecutor;
                break;
            case Normal:
                threadPoolExecutor = normalExecutor;
                break;
            case Background:
                threadPoolExecutor = backgroundExecutor;
                break;
            default:
                break;
        }
        return threadPoolExecutor;
    }
}
