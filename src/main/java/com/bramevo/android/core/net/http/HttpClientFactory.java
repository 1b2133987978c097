/*
 * Holds three shared thread pools, one per request priority, and hands out the pool that matches a
 * given priority. Pool sizes are fixed at class load from the platform level: Foreground and
 * Normal get 5 threads, or 10 on API 21 and above, and Background gets 2, or 4. Every worker
 * thread runs at priority 4, one below the default of 5.
 */
package com.bramevo.android.core.net.http;

import android.os.Build;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.HttpRequestWrapper.HttpPriority;
import com.bramevo.android.net.deque.LIFOLinkedBlockingDeque;
import com.bramevo.android.core.utils.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {
    /**
     * Fixed pool with the default unbounded queue and rejection policy, so submitted tasks wait
     * for a free thread.
     */
    private static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(calculatePoolSize(HttpPriority.Background), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setPriority(4);
            return t;
        }
    });
    /**
     * Core and maximum sizes are equal, so the pool never grows past its core size; if the LIFO
     * deque refuses a task, the rejection handler drops the task at the head of the queue, retries
     * the submit and logs the event.
     */
    private static ExecutorService foregroundExecutor = new ThreadPoolExecutor(calculatePoolSize(HttpPriority.Foreground), calculatePoolSize(HttpPriority.Foreground), 10, TimeUnit.SECONDS, new LIFOLinkedBlockingDeque(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setPriority(4);
            return t;
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy() {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            if (HttpManager.isLogEnabled()) {
                Log.e("HttpClientFactory", "AsyncHttpClient.executor rejectedExecution(), e:" + e);
            }
        }
    });
    private static ExecutorService normalExecutor = new ThreadPoolExecutor(calculatePoolSize(HttpPriority.Normal), calculatePoolSize(HttpPriority.Normal), 10, TimeUnit.SECONDS, new LIFOLinkedBlockingDeque(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setPriority(4);
            return t;
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy() {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            if (HttpManager.isLogEnabled()) {
                Log.e("HttpClientFactory", "AsyncHttpClient.executor rejectedExecution(), e:" + e);
            }
        }
    });

    /**
     * Worked example: on API 19 the base is 1, giving 5 for Foreground or Normal and 2 for
     * Background; on API 21 the base doubles to 2, giving 10 and 4.
     */
    private static int calculatePoolSize(HttpPriority httpPriority) {
        int poolSize = 1;
        if (Integer.parseInt(Build.VERSION.SDK) >= 21) {
            poolSize = 2;
        }
        switch (httpPriority) {
            case Foreground:
            case Normal:
                return poolSize * 5;
            default:
                return poolSize * 2;
        }
    }

    /**
     * Returns null for any priority other than the three listed.
     */
    public static ExecutorService getExecutor(HttpPriority httpPriority) {
        switch (httpPriority) {
            case Foreground:
                return foregroundExecutor;
            case Normal:
                return normalExecutor;
            case Background:
                return backgroundExecutor;
            default:
                return null;
        }
    }
}
