/*
 * Sends HTTP requests with HttpURLConnection and turns the result into an Apache HttpResponse.
 * submitRequest queues a request on the executor for its priority, picking an OkHttp or
 * HttpURLConnection runner, while executeRequest runs the HttpURLConnection runner on the caller's
 * thread. performRequest may resolve the host through HttpDns, opens and configures a connection,
 * writes any body, follows at most one 301 or 302 redirect and can fall back from HttpDns to a
 * direct connection. The response entity wraps the connection's input stream rather than a copy of
 * the body.
 */
package com.bramevo.android.core.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.HttpRequestWrapper;
import com.bramevo.android.core.utils.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

@SuppressWarnings("deprecation")
public class HttpUrlConnectionUtils {
    /**
     * Weak keys let an entry disappear once its Context is collected, and futures are held through
     * weak references so this map does not by itself keep a task alive.
     */
    private static final Map<Context, List<WeakReference<Future<?>>>> contextFutures = new WeakHashMap();

    public static void submitRequest(HttpRequestWrapper request) {
        if (request != null) {
            Context context = request.getContext();
            // OkHttp is used when it is enabled globally or on this request and
            // OkHttpUrlRequest.isSupported accepts the request; otherwise the HttpURLConnection
            // runner is queued.
            Future future = HttpClientFactory.getExecutor(request.getPriority()).submit((HttpManager.isOkHttpEnabled() || request.isOkHttpEnabled()) && OkHttpUrlRequest.isSupported(request) ? new OkHttpUrlRequest(request) : new HttpUrlConnectionUrlRequest(request));
            request.setFuture(future);
            if (context != null && future != null) {
                List<WeakReference<Future<?>>> requestList = contextFutures.get(context);
                if (requestList == null) {
                    requestList = new LinkedList();
                    contextFutures.put(context, requestList);
                }
                requestList.add(new WeakReference(future));
            }
        }
    }

    public static void executeRequest(HttpRequestWrapper request) {
        if (request != null) {
            // Runs synchronously on the caller's thread and always uses the HttpURLConnection
            // path, whatever the OkHttp settings.
            new HttpUrlConnectionUrlRequest(request).run();
        }
    }

    static HttpResponse performRequest(String newUrl, HttpRequestWrapper.HttpType type, Map<String, String> requestHeaders, HttpRequestWrapper request) throws IOException {
        boolean useHttpDns = false;
        HttpDnsUtils.HttpDnsResult httpDnsResult;
        int redirctedCount = 0;
        // The caller's header map is used directly, so the Host entry added for HttpDns is written
        // into it.
        Map<String, String> headers = requestHeaders;
        while (true) {
            // A Host header added in the previous pass is dropped before resolving again, so a
            // redirect or a fallback to a direct connection does not carry the old host name.
            if (useHttpDns) {
                headers.remove("Host");
            }
            useHttpDns = false;
            httpDnsResult = null;
            URL redirect = null;
            if (request != null && request.isHttpDnsEnabled()) {
                httpDnsResult = HttpDnsUtils.resolve(newUrl);
                if (httpDnsResult != null) {
                    // connect to the resolved address, but keep the original host name in the Host header
                    redirect = new URL(httpDnsResult.url);
                    if (headers == null) {
                        headers = new HashMap();
                    }
                    headers.put("Host", httpDnsResult.hostName);
                    useHttpDns = true;
                    if (HttpManager.isLogEnabled()) {
                        Log.debug("HttpManager", "HttpDns Enable:" + httpDnsResult);
                    }
                }
            }
            if (redirect == null) {
                redirect = new URL(newUrl);
            }
            HttpURLConnection conn = openConnection(redirect);
            if (HttpManager.isLogEnabled()) {
                Log.debug("HttpManager", "useHttpDns:" + useHttpDns + ", connection:" + conn + ", httpDnsResult:" + httpDnsResult);
            }
            // Through HttpDns the URL host is the resolved address, so for HTTPS the certificate
            // is checked against the original host name with the platform's default verifier.
            if (useHttpDns && (conn instanceof HttpsURLConnection) && httpDnsResult != null) {
                final String hostName = httpDnsResult.hostName;
                if (HttpManager.isLogEnabled()) {
                    Log.debug("HttpManager", "set https hostnameVerifier, hostName:" + hostName);
                }
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                    }
                });
            }
            // Headers must be set before configureMethod, because writing a body opens the output
            // stream and connects, after which request properties can no longer be added.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            configureMethod(conn, type, request);
            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                if (HttpManager.isLogEnabled()) {
                    Log.debug("HttpManager", "connection exception:" + e);
                }
                // A failed first read of the status is tried once more; if that second call also
                // throws, the IOException goes to the caller.
                responseCode = conn.getResponseCode();
            }
            if (responseCode == 301 || responseCode == 302) {
                String redirectedUrl = conn.getHeaderField("Location");
                newUrl = redirectedUrl;
                if (HttpManager.isLogEnabled()) {
                    Log.e("HttpManager", "redirect url, responseCode:" + responseCode + ", redirctLocation:" + redirectedUrl);
                }
                redirctedCount++;
                // Only one redirect is followed: the first 301 or 302 makes the count 1 and loops
                // with the Location URL, a second makes it 2 and falls through, to be returned
                // unless the HttpDns fallback below applies.
                if (redirctedCount < 2) {
                    conn.disconnect();
                    continue;
                }
            }
            // request is non-null here because useHttpDns is only set when it is; the next pass
            // removes the Host header and connects directly to newUrl, which may already be a
            // redirect target.
            if (responseCode >= 300 && useHttpDns && HttpManager.isHttpDnsFallbackEnabled()) {
                // failed through HttpDns: disable it and try again directly
                if (HttpManager.isLogEnabled()) {
                    Log.debug("HttpManager", "responseCode:" + responseCode + ", useHttpDns:" + useHttpDns);
                }
                request.setHttpDnsEnabled(false);
                conn.disconnect();
                continue;
            }
            // -1 means no valid HTTP status was read, reported as an IOException so the caller's
            // retry logic can handle it.
            if (responseCode == -1) {
                if (HttpManager.isLogEnabled()) {
                    Log.e("HttpManager", "responseCode is -1, Could not retrieve response code from HttpUrlConnection");
                }
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // The status line always claims HTTP/1.1, whatever the server sent.
            HttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), conn.getResponseCode(), conn.getResponseMessage()));
            response.setEntity(readResponseEntity(conn));
            for (Map.Entry<String, List<String>> entry2 : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped; for
                // repeated headers only the first value is copied.
                if (entry2.getKey() != null) {
                    response.addHeader(new BasicHeader(entry2.getKey(), entry2.getValue().get(0)));
                }
            }
            return response;
        }
    }

    private static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Both connect and read time out after 30 seconds, and caching is off so every request
        // reaches the server.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    private static void configureMethod(HttpURLConnection connection, HttpRequestWrapper.HttpType type, HttpRequestWrapper request) throws IOException {
        switch (type) {
            case Get:
                connection.setRequestMethod("GET");
                return;
            case Delete:
                connection.setRequestMethod("DELETE");
                return;
            case Post:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                return;
            case Put:
                connection.setRequestMethod("PUT");
                writeBody(connection, request);
                return;
            default:
                // Any type other than the four listed fails before anything is sent.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void writeBody(HttpURLConnection connection, HttpRequestWrapper request) throws IOException {
        if (request != null) {
            HttpEntity requestEntity = request.getEntity();
            // An explicit entity wins; otherwise one is built from the request params, passing in
            // the response handler.
            if (requestEntity == null && request.getRequestParams() != null) {
                requestEntity = request.getRequestParams().getEntity(request.getResponseHandler());
            }
            if (requestEntity != null) {
                // doOutput must be set before getOutputStream; a POST or PUT with no entity is
                // sent with no body.
                connection.setDoOutput(true);
                String contentType = request.getContentType();
                // A content type set on the request overrides the entity's own Content-Type
                // header.
                if (TextUtils.isEmpty(contentType)) {
                    Header requestContentType = requestEntity.getContentType();
                    if (requestContentType != null) {
                        connection.setRequestProperty(requestContentType.getName(), requestContentType.getValue());
                    }
                } else {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                requestEntity.writeTo(out);
                // Closing the stream finishes the body before performRequest reads the response
                // code.
                out.close();
            }
        }
    }

    private static HttpEntity readResponseEntity(HttpURLConnection conn) {
        BasicHttpEntity responseEntity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // getInputStream throws for error statuses, so the error stream is used instead; it
            // can be null, leaving the entity without content.
            inputStream = conn.getInputStream();
        } catch (IOException e) {
            inputStream = conn.getErrorStream();
        }
        responseEntity.setContent(inputStream);
        responseEntity.setContentLength(conn.getContentLength());
        responseEntity.setContentEncoding(conn.getContentEncoding());
        responseEntity.setContentType(conn.getContentType());
        return responseEntity;
    }
}
