/*
 * Holds process-wide HTTP settings and builds HttpRequestWrapper objects for GET, POST and
 * file-upload requests. Each group of static get, post and upload overloads passes down to its
 * longest form, which creates the wrapper and fills it through chained setters. None of these
 * builders sends the request. A caller starts it with HttpRequestWrapper.execute or executeSync,
 * which come back through getInstance to execute or executeSync here and then go on to
 * HttpUrlConnectionUtils. HttpRequestWrapper reads the static DEBUG and httpDnsEnable fields.
 */
package com.bramevo.android.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bramevo.android.net.HttpRequestWrapper.HttpPriority;
import com.bramevo.android.net.HttpRequestWrapper.HttpType;
import com.bramevo.android.net.http.HttpUrlConnectionUtils;
import com.bramevo.android.net.http.RequestParams;
import com.qiniu.android.dns.DnsManager;

import java.util.List;

import org.apache.http.Header;

public class HttpManager {
	
	/**
	 * When this is true, the builders log each URL, and a wrapper given a null response handler
	 * gets a do-nothing string handler instead.
	 */
	public static boolean DEBUG = false;
	private static final String TAG = "HttpManager";
	private static HttpManager INSTANCE = null;
	private Context context;
	/**
	 * Each HttpRequestWrapper copies this when it is constructed, so wrappers built before
	 * enableHttpDns keep the old value.
	 */
	public static boolean httpDnsEnable = false;
	public static DnsManager dnsManager = null;
	
	/** 是否支持 HttpUrlConnection */
	public boolean urlConnectionEnable = true;

	private HttpManager() {
		// Below Gingerbread, urlConnectionEnable is false, and execute and executeSync then return
		// without sending anything.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			urlConnectionEnable = true;
		} else {
			urlConnectionEnable = false;
		}
	}

	/**
	 * 初始化Context，并设置是否输出调试日志。
	 */
	public static synchronized void initContext(Context context, boolean debug) {
		// Creates the singleton if needed. A later call replaces the context and the debug flag.
		if (INSTANCE == null) {
			INSTANCE = new HttpManager();
		}
		DEBUG = debug;
		INSTANCE.context = context;
	}
	
	/**
	 * A lazy singleton guarded by the class lock, which initContext also holds, so the two calls
	 * never create two instances.
	 */
	public static synchronized HttpManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HttpManager();
		}
		return INSTANCE;
	}
	
	/**
	 * Turns on HTTP DNS for wrappers created after this call. Nothing in this class turns it off
	 * again.
	 */
	public static void enableHttpDns(DnsManager manager){
		httpDnsEnable = true;
		dnsManager = manager;		
	}
	
	/**
	 * 对应HTTP协议的Get请求方式
	 * @param url              请求的链接
	 * @param responseHandler  请求回调句柄
	 * @return HttpRequestWrapper
	 */
	public static HttpRequestWrapper get(String url, HttpResponseHandler<?> responseHandler) {
		return get(url, responseHandler, null);
	}
	
	/**
	 * 请参考 get(String, HttpResponseHandler<?>)
	 * 此方法多了一个 IRequestHost 参数
	 */
	public static HttpRequestWrapper get(String url, HttpResponseHandler<?> responseHandler, IRequestHost requestHost) {
		return get(url, responseHandler, requestHost, HttpPriority.Normal);
	}
	
	/**
	 * 请参考 get(String, HttpResponseHandler<?>, IRequestHost)
	 * 此方法多了设置请求的优先级。优先级分为三个等级：Foreground、Normal、Background
	 */
	public static HttpRequestWrapper get(String url, HttpResponseHandler<?> responseHandler, IRequestHost requestHost, HttpPriority priority) {
		// Passes null for context, params and headers. These can still be set on the returned
		// wrapper before it is executed.
		return get((Context)null, url, responseHandler, requestHost, priority, (RequestParams)null, (List<Header>)null);
	}
	
	/**
	 * 请参考 get(String, HttpResponseHandler<?>, IRequestHost, HttpPriority)
	 * 此方法多了设置请求参数、头部属性和Context对象。
	 * 同样也对应了HTTP协议的Get请求方式
	 */
	public static HttpRequestWrapper get(Context context, String url, HttpResponseHandler<?> responseHandler, IRequestHost
            requestHost, HttpPriority priority, RequestParams params, List<Header> headers) {
		if (DEBUG) {
			Log.v(TAG, "get(), url: " + url);
		}
		// Only builds and configures the wrapper; the request is sent when the caller invokes
		// execute on it.
		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Get, url);
		requestWrapper.setContext(context)
				.setResponseHandler(responseHandler)
				.setRequestParams(params)
				.setHeaders(headers)
				.setRequestHost(requestHost)
				.setPriority(priority);
		return requestWrapper;
	}
	
	/**
	 * 请参考 get(String, HttpResponseHandler<?>),
	 * 此方法对应HTTP协议的Post请求方式
	 */
	public static HttpRequestWrapper post(String url, HttpResponseHandler<?> responseHandler) {
		return post(url, responseHandler, null);
	}
	
	/**
	 * 请参考 get(String, HttpResponseHandler<?>, IRequestHost)
	 * 同样也对应了HTTP协议的Post请求方式
	 */
	public static HttpRequestWrapper post(String url, HttpResponseHandler<?> responseHandler, IRequestHost requestHost) {
		return post(url, responseHandler, requestHost, HttpPriority.Normal);
	}
	
	/**
	 * 请参考 get(String, HttpResponseHandler<?>, IRequestHost, HttpPriority)
	 * 同样也对应了HTTP协议的Post请求方式
	 */
	public static HttpRequestWrapper post(String url, HttpResponseHandler<?> responseHandler, IRequestHost requestHost, HttpPriority priority) {
		// The longest post overload takes headers before params, unlike get. This call passes a
		// null content type.
		return post((Context)null, url, responseHandler, requestHost, priority, (List<Header>)null, (RequestParams)null, (String)null);
	}
	
	/**
	 * 请参考 get(Context, String, HttpResponseHandler<?>, IRequestHost, HttpPriority, RequestParams, List<Header>)
	 * 同样也对应了HTTP协议的Post请求方式
	 */
	public static HttpRequestWrapper post(Context context, String url, HttpResponseHandler<?> responseHandler, IRequestHost requestHost, HttpPriority priority, List<Header> headers, RequestParams params, String contentType) {
		if (DEBUG) {
			Log.v(TAG, "post(), url: " + url);
		}
		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Post, url);
		requestWrapper.setContext(context)
				.setResponseHandler(responseHandler)
				.setRequestParams(params)
				.setHeaders(headers)
				.setRequestHost(requestHost)
				.setPriority(priority)
				.setContentType(contentType);
		return requestWrapper;
	}
	
	/**
	 * 此方法用于提交指定文件到指定链接上，对应HTTP协议POST请求方式
	 * @param url              请求链接
	 * @param uploadFilePath   指定上传的文件路径
	 * @param uploadParameterName 指定上传到服务器的参数名
	 * @param responseHandler  响应回调处理句柄
	 * @return HttpRequestWrapper
	 */
	public static HttpRequestWrapper upload(String url, final String uploadFilePath, final String uploadParameterName, HttpResponseHandler<?> responseHandler) {
		return upload(null, url, uploadFilePath, uploadParameterName, responseHandler);
	}
	
	/**
	 * 请参考 upload(String, String, String, HttpResponseHandler<?>)
	 * 此方法多了一个Context参数
	 */
	public static HttpRequestWrapper upload(Context context, String url, final String uploadFilePath, final String uploadParameterName, HttpResponseHandler<?> responseHandler) {
		return upload(context, url, uploadFilePath, uploadParameterName, responseHandler, HttpPriority.Normal, null);
	}
	
	/**
	 * 请参考 upload(Context, String, String, String, HttpResponseHandler<?>)
	 * 此方法多了一个HttpPriority参数和一个IRequestHost参数
	 */
	public static HttpRequestWrapper upload(Context context, String url, final String uploadFilePath, final String uploadParameterName, HttpResponseHandler<?> responseHandler
            , HttpPriority priority, IRequestHost requestHost) {
		if (DEBUG) {
			Log.v(TAG, "upload(), url: " + url + ", uploadFilePath: " + uploadFilePath);
		}

		// No params are passed here, so uploadFile makes the wrapper create its own RequestParams
		// and hands the path and parameter name to them.
		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Post, url);
		requestWrapper.setContext(context)
				.setResponseHandler(responseHandler)
				.setRequestHost(requestHost)
				.setPriority(priority)
				.uploadFile(uploadFilePath, uploadParameterName);
		return requestWrapper;
	}
	
	protected void execute(HttpRequestWrapper requestWeapper) {
		// Reads INSTANCE directly, which is set because this is reached through getInstance. A
		// null wrapper is ignored.
		if (requestWeapper != null && INSTANCE.urlConnectionEnable) {
			HttpUrlConnectionUtils.execute(requestWeapper);
		}
	}
	
	protected void executeSync(HttpRequestWrapper requestWeapper) {
		if (requestWeapper != null && INSTANCE.urlConnectionEnable) {
			// Applies the same checks as execute but hands the wrapper to the synchronous path.
			HttpUrlConnectionUtils.executeSync(requestWeapper);
		}
	}
}
