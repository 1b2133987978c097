/*
 * Fetches a URL over HTTP into a file or, through a BinaryHttpResponseHandler, into memory, and
 * reports each outcome through handler callbacks. The public download overloads and the AsyncTask
 * path all end in downloadWithUrlConnection. That method can resume an existing file with a Range
 * header and makes at most two attempts: a first failure while HttpDNS is enabled turns it off and
 * redials. Each attempt passes its response to dealDownloadResponse. There the handler may veto
 * the response, statuses of 300 and up are rejected, and otherwise the body is streamed to disk,
 * with the request host and handler checked for cancellation before every chunk.
 */
package com.bramevo.android.net.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.net.BinaryHttpResponseHandler;
import com.bramevo.android.net.FileHttpResponseHandler;
import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpRequestWrapper;
import com.bramevo.android.net.IRequestHost;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

public class FileDownloader {

    /**
     * 异步下载
     */
    public static void downloadAsyn(String url,
                                    String savePath,
                                    FileHttpResponseHandler responseHandler,
                                    IRequestHost requestHost) {
        // Runs the non-resuming synchronous download on an AsyncTask worker, so the handler
        // methods that the download calls directly are invoked from that worker thread.
        FileDownloader.DownloadTask downloaderTask = new DownloadTask(url, savePath, responseHandler, requestHost);
        downloaderTask.execute();
    }

    public static void download(final String url,
                                final String savePath,
                                FileHttpResponseHandler responseHandler) {
        // With a null requestHost the host checks are skipped, so only the handler's own cancel
        // flag can stop the transfer.
        download(url, savePath, responseHandler, null);
    }

    public static void download(final String url,
                                final String savePath,
                                FileHttpResponseHandler responseHandler,
                                IRequestHost requestHost) {
        // Defaults to a fresh download: any existing file at savePath is deleted before the
        // request is sent.
        download(url, savePath, responseHandler, requestHost, false);
    }

    public static void download(final String url,
                                final String savePath,
                                FileHttpResponseHandler responseHandler,
                                IRequestHost requestHost,
                                boolean isContinue) {
        downloadWithUrlConnection(url, savePath, responseHandler, requestHost, isContinue);
    }

    /**
     * 同步下载
     */
    private static void downloadWithUrlConnection(String url,
                                                  String savePath,
                                                  FileHttpResponseHandler responseHandler,
                                                  IRequestHost requestHost,
                                                  boolean isContinue) {
        if (HttpManager.DEBUG) {
            Log.v("IMAGE_LOADER", "FileDownloader(), url:" + url);
        }

        // One wrapper is shared by both attempts, so the HttpDNS flag cleared in the catch below
        // carries over to the retry.
        HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpRequestWrapper.HttpType.Get, url);

        // At most two passes: the flag is reset at the top of each pass and set again only when an
        // attempt fails while HttpDNS is still enabled.
        boolean needReDial = true;
        while (needReDial) {
            // 仅在 HttpDNS 失败后关闭 HttpDNS 重试一次
            needReDial = false;

            try {
                File file = new File(savePath);
                // Checked once per attempt before any network work; returning here still runs the
                // finally, which sends onFinish because needReDial is false.
                if (requestHost != null && !requestHost.isActive()) {
                    if (responseHandler != null) {
                        responseHandler.onCancel();
                    }
                    return;
                }
                Map<String, String> propertyMap = null;
                //断点续传
                if (file.exists()) {
                    if (isContinue) {
                        // Resume example: a 4096-byte partial file sends RANGE: bytes=4096- so the
                        // server can return only the remaining bytes.
                        long downloadedLenght = file.length();
                        propertyMap = new HashMap<String, String>();
                        propertyMap.put("RANGE", "bytes=" + downloadedLenght + "-");
                    } else {
                        // 不断点续传.先删除本地文件
                        file.delete();
                    }
                }
                // propertyMap stays null unless a resume range was built above.
                HttpResponse response = HttpUrlConnectionUtils.execute(url, HttpRequestWrapper.HttpType.Get, propertyMap, requestWrapper);
                // Failures while writing the body are caught and reported inside
                // dealDownloadResponse, so they never trigger the HttpDNS retry here.
                dealDownloadResponse(url, response, savePath, responseHandler, requestHost);
            } catch (Exception e) {
                e.printStackTrace();
                // First failure with HttpDNS on: disable it and loop again without calling
                // onFailure or onFinish; a failure with it off is reported with status 0.
                if (requestWrapper.getHttpdnsEnable()) {
                    requestWrapper.setHttpdnsEnable(false);
                    needReDial = true;
                } else if (responseHandler != null) {
                    responseHandler.onFailure(e, 0, null);
                }
            } finally {
                // For a non-null handler, onFinish fires once per call, after the last attempt,
                // whether that attempt succeeded, was cancelled or failed.
                if (!needReDial) {
                    if (responseHandler != null) {
                        responseHandler.onFinish();
                    }
                }
            }

        }
    }

    /**
     * Every outcome goes through the handler: a veto leads to onCancel, a status of 300 or more to
     * a failure message, and anything else has its body streamed to savePath.
     */
    private static void dealDownloadResponse(String url, HttpResponse response, String savePath, FileHttpResponseHandler responseHandler, IRequestHost requestHost) {
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // Passed to onAccept as given; HttpEntity reports a negative length when the server sends
        // none, and 0 is used when there is no entity.
        long length = entity != null ? entity.getContentLength() : 0;
        // A null handler skips both the veto and status reporting, but a success body is still
        // written to disk.
        if (responseHandler != null && !responseHandler.onAccept(statusCode, length)) {
            responseHandler.onCancel();
        } else if (statusCode >= 300) {
            if (responseHandler != null) {
                responseHandler.sendFailureMessage(url, new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()), statusCode, new File(savePath));
            }
        } else {
            File file = new File(savePath);
            long downLoadedLenght = 0;
            //断点续传
            if (file.exists() && statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                // Bytes already on disk from an earlier attempt, kept only for a partial-content
                // reply and measured before anything is written; they offset the progress figure.
                downLoadedLenght = file.length();
            }
            // A success status with no entity writes nothing and reports neither success nor
            // failure.
            if (entity != null) {
                int count = 0;
                RandomAccessFile raf = null;
                InputStream instream = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    raf = new RandomAccessFile(savePath, "rw");
                    instream = entity.getContent();
                    long readedLenght = entity.getContentLength();
                    // Replacing a zero length with 1 keeps the progress divisor above zero; a
                    // negative length is handled separately by reporting 0 progress.
                    long totalLenght = readedLenght == 0 ? 1 : readedLenght;
                    // 断点续传,跳转到文件末尾接着写
                    raf.setLength(downLoadedLenght);
                    raf.seek(downLoadedLenght);
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int readLen = -1;
                    // Reads up to 1024 bytes per chunk; the loop ends on -1 at end of stream, and
                    // also on a zero-length read.
                    while ((readLen = instream.read(buffer, 0, 1024)) > 0) {
                        // Cancellation is checked before each write, so an aborted transfer keeps
                        // the bytes written so far on disk and never calls onSuccess.
                        if (requestHost!=null && !requestHost.isActive()){
                            if (responseHandler != null) {
                                responseHandler.onCancel();
                            }
                            return;
                        }
                        if (responseHandler != null && responseHandler.isCancelled()) {
                            responseHandler.onCancel();
                            return;
                        }
                        raf.write(buffer, 0, readLen);
                        count += readLen;
                        if (responseHandler != null) {
                            // Example: 4096 bytes kept and 6144 remaining; after 2048 new bytes,
                            // (2048+4096)*100/(6144+4096) gives 60. The second argument counts
                            // only this session's bytes.
                            responseHandler.onProgress(readedLenght < 0 ? 0 : (int) ((count + downLoadedLenght) * 100f / (totalLenght + downLoadedLenght)), count);
                        }
                    }
                    // Closed and nulled before onSuccess, so the file is complete when the handler
                    // sees it and finally does not close it a second time.
                    raf.close();
                    raf = null;
                    if (responseHandler != null) {
                        responseHandler.onSuccess(statusCode, file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (responseHandler != null) {
                        responseHandler.onFailure(e, 0, null);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (responseHandler != null) {
                        responseHandler.onFailure(e, 0, null);
                    }
                } finally {
                    // Close failures are only printed and never change the outcome already
                    // reported.
                    if (instream != null) {
                        try {
                            instream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /** 把文件数据下载到内存 */
    public static void downloadToMemory(String url,
                                        BinaryHttpResponseHandler responseHandler) {
        // A null or empty url, or a null handler, makes the call a no-op with no start or finish
        // message.
        if (!TextUtils.isEmpty(url) && responseHandler != null) {
            if (HttpManager.DEBUG) {
                Log.v("IMAGE_LOADER", "downloadToMemory(), url:" + url);
            }

            HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpRequestWrapper.HttpType.Get, url);
            // HttpDNS is switched on explicitly here, so a first Exception always gets one retry
            // without it.
            requestWrapper.setHttpdnsEnable(true);

            boolean needReDial = true;
            while (needReDial) {
                // 仅在 HttpDNS 失败后关闭 HttpDNS 重试一次
                needReDial = false;

                try {
                    // Sent inside the loop, so a retried request emits a second start message
                    // before its single finish.
                    responseHandler.sendStartMessage();
                    HttpResponse response = HttpUrlConnectionUtils.execute(url, HttpRequestWrapper.HttpType.Get, null, requestWrapper);
                    // On an interrupted thread the response is closed unread, but finish is still sent.
                    if (!Thread.currentThread().isInterrupted()) {
                        responseHandler.sendResponseMessage(url, response);
                    } else {
                        EntityUtils.consumeQuietly(response.getEntity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same one-shot HttpDNS fallback as the file path; a failure message is sent
                    // only once HttpDNS is already off.
                    if (requestWrapper.getHttpdnsEnable()) {
                        requestWrapper.setHttpdnsEnable(false);
                        needReDial = true;
                    } else {
                        responseHandler.sendFailureMessage(url, e, 0, null);
                    }
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is reported at once with no retry, because the fallback
                    // above applies only to Exceptions.
                    e.printStackTrace();
                    responseHandler.sendFailureMessage(url, e, 0, null);
                } finally {
                    if (!needReDial) {
                        responseHandler.sendFinishMessage();
                    }
                }
            }
        }
    }

    /**
     * A raw AsyncTask used only for its background thread; it takes no parameters and returns
     * null.
     */
    private static class DownloadTask extends AsyncTask {
        private String url;
        private String savePath;
        private FileHttpResponseHandler responseHandler;
        private IRequestHost requestHost;

        public DownloadTask(String url, String savePath, FileHttpResponseHandler responseHandler, IRequestHost requestHost) {
            this.url = url;
            this.savePath = savePath;
            this.responseHandler = responseHandler;
            this.requestHost = requestHost;
        }


        @Override
        protected Object doInBackground(Object... params) {
            // Goes through the four-argument overload, so resume is always off and any existing
            // file is deleted first.
            FileDownloader.download(url, savePath, responseHandler, requestHost);
            return null;
        }
    }
}
