/*
 * Pushes download state into web pages. Each target URL is registered with the name of a
 * JavaScript function, and every state update runs each registered function on its target through
 * the one JSExecutor.
 */
package com.bramevo.android.h5;

import com.bramevo.android.h5.js.JSExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloaderJSCallback {

	private JSExecutor jsExecutor;
	private Map<String/*TargetUrl*/, String/*Fun*/> downloadJsCallback = new HashMap<String, String>(); //key: targetUrl
	
	public DownloaderJSCallback(JSExecutor jsExecutor) {
		this.jsExecutor = jsExecutor;
	}
	
	/**
	 * Each target URL holds one function, so registering the same URL again replaces it.
	 */
	public void registerDownloadJSCB(String targetUrl, String fun) {
		downloadJsCallback.put(targetUrl, fun);
	}

	public void uploadDownloadState(int state, String code, String option,
			int progress) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("option", option);
			jsonObject.put("code", code);
			jsonObject.put("progress", progress);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Set<String> targetUrlSets = downloadJsCallback.keySet();
		for (String targetUrl:targetUrlSets) {
			String fun = downloadJsCallback.get(targetUrl);
			// The state goes in as a quoted string and the details as a JSON object, e.g.
			// javascript:fn('0',{...}).
			String js = "javascript:" + fun + "('" + state + "'," + jsonObject.toString() + ")";
			jsExecutor.execute(targetUrl, js);
		}
	}
}
