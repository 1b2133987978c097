/*
 * Runs one wrapped HTTP request through HttpURLConnection on the calling thread and reports start,
 * response, cancel, failure and finish events to the request's response handler. run loops over
 * attempts: doRequest performs the call and delivers the response, and on an exception run decides
 * whether to try again, first by switching off HttpDns and otherwise by asking shouldRetry. The
 * attempt counter lives in the instance, so it carries over if the same object is run again.
 */
package com.bramevo.android.core.net.http;

import android.os.SystemClock;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.HttpRequestWrapper;
import com.bramevo.android.core.net.HttpResponseHandler;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.utils.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpUrlConnectionUrlRequest implements Runnable {
    /**
     * Counts attempts across the whole run loop and is the value shouldRetry compares against.
     */
    int retryCount = 0;
    HttpRequestWrapper request = null;

    public HttpUrlConnectionUrlRequest(HttpRequestWrapper request) {
        this.request = request;
    }

    public void run() {
        if (HttpManager.isLogEnabled()) {
            Log.debug("HttpManager", "use httpUrlConnection to execute");
        }
        HttpResponseHandler httpResponseHandler = this.request.getResponseHandler();
        int tryTime = 0;
        while (true) {
            boolean tryAgain = false;
            try {
                this.retryCount++;
                // currentThreadTimeMillis measures this thread's CPU time, so the logged figure is
                // not elapsed wall time.
                long start = SystemClock.currentThreadTimeMillis();
                // the start message is only sent before the first real attempt
                if (httpResponseHandler != null && tryTime == 0) {
                    httpResponseHandler.sendStartMessage();
                }
                tryTime = 1;
                doRequest();
                if (HttpManager.isLogEnabled()) {
                    Log.debug("HttpManager", "httpurlconnection take time:" + (SystemClock.currentThreadTimeMillis() - start));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (HttpManager.isLogEnabled()) {
                    Log.debug("HttpManager", "UrlRequest run exception:" + e);
                }
                if (this.request.isHttpDnsEnabled()) {
                    // retry once more without HttpDns
                    tryAgain = true;
                    this.request.setHttpDnsEnabled(false);
                } else if (e instanceof IOException) {
                    tryAgain = shouldRetry((IOException) e, this.retryCount);
                }
                if (tryAgain) {
                    if (HttpManager.isLogEnabled()) {
                        Log.e("HttpManager", "failed and try again, url:" + this.request.getUrl() + ", exception:" + e);
                    }
                } else if (httpResponseHandler != null) {
                    httpResponseHandler.sendFailureMessage(this.request.getUrl(), e, 0, null);
                }
            } finally {
                // The finish message is sent once, after the final attempt, whether it succeeded
                // or failed.
                if (!tryAgain && httpResponseHandler != null) {
                    httpResponseHandler.sendFinishMessage();
                }
            }
            if (!tryAgain) {
                return;
            }
        }
    }

    private void doRequest() throws IOException {
        IRequestHost requestHost = this.request.getRequestHost();
        HttpResponseHandler httpResponseHandler = this.request.getResponseHandler();
        String url = this.request.getUrl();
        // The host is checked before connecting and again after the response arrives, so a host
        // that goes inactive mid-request gets a cancel instead of a response.
        if (requestHost != null && !requestHost.isActive()) {
            if (httpResponseHandler != null) {
                httpResponseHandler.sendCancelMessage("request not need, requestHost isn't active, url:" + url);
            }
        } else {
            HttpResponse httpResponse = HttpUrlConnectionUtils.performRequest(url, this.request.getHttpType(), this.request.getHeaders(), this.request);
            // If the thread was interrupted, no message is sent and the response is only drained
            // below.
            if (!Thread.currentThread().isInterrupted()) {
                if (requestHost != null && !requestHost.isActive()) {
                    if (httpResponseHandler != null) {
                        httpResponseHandler.sendCancelMessage("request not need, requestHost isn't active, url:" + url);
                    }
                } else if (httpResponseHandler != null) {
                    httpResponseHandler.sendResponseMessage(url, httpResponse);
                    return;
                }
            }
            // A response not handed to a handler is closed here, so its connection is released.
            EntityUtils.consumeQuietly(httpResponse.getEntity());
        }
    }

    /**
     * Allows a retry only while fewer than two attempts have run and the exception is not classed
     * DONOT_RETRY; when it allows one it blocks the calling worker thread for 1.5 seconds before
     * returning.
     */
    private static boolean shouldRetry(IOException e, int executionCount) {
        if (HttpManager.isLogEnabled()) {
            Log.e("HttpManager", "retry(), e" + e + ", retryCount:" + executionCount);
        }
        boolean retry = executionCount < 2;
        if (retry) {
            HttpExceptionRetry.RETRY catchReason = HttpExceptionRetry.getRetryType(e);
            if (catchReason == HttpExceptionRetry.RETRY.DONOT_RETRY) {
                retry = false;
            } else {
                retry = true;
            }
        }
        if (retry) {
            SystemClock.sleep(1500);
        }
        return retry;
    }
}
