/*
 * Turns an app URL into an action and a parameter map. The URL must either start with the
 * configured scheme or be a standard URL on one of the allowed hosts, and its query must carry a
 * non-empty action. The static block fixes the scheme and host list once, from
 * BluedSimilarity.getAppIdentity(). Instances come only from parse and parseWebBrowse, because the
 * constructor is private.
 */
package com.bramevo.android.h5;

import android.text.TextUtils;

import com.bramevo.android.BluedSimilarity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BluedUrlParser {
	
	private static String BLUED_PROTOCOL;
	//protocol may contain multiple hosts
	private static String[] BLUED_HOST_APP;
	static {
		if (BluedSimilarity.getAppIdentity() == 2) {
			BLUED_PROTOCOL = "iblued://";
			BLUED_HOST_APP = new String[] {"international.bramevo.com", "common.bramevo.com"};
		} else {
			BLUED_PROTOCOL = "blued://";
			BLUED_HOST_APP = new String[] {"app.blued.cn", "native.blued.cn", "common.bramevo.com"};
		}
	}
	
	/**
     * 解析Blued协议URL, "blued://?action=[Action]&PN1=Value1&PN2=Value2"
	 * @param bluedUrl
	 * 
	 *            URL地址
	 */
	public static BluedUrlParser parse(String bluedUrl) {

		if (TextUtils.isEmpty(bluedUrl)) {
			return null;
		}
		
		// The scheme prefix test is case-sensitive, while the host check below ignores case; an
		// unparseable URL or an unlisted host yields null.
		if (!bluedUrl.startsWith(BLUED_PROTOCOL)) {
			URL url;
			try {
				url = new URL(bluedUrl);
				boolean isHost = false;
				for (String host : BLUED_HOST_APP) {
					if (host.equalsIgnoreCase(url.getHost())) {
						isHost = true;
						break;
					}
				}
				if (!isHost) {
					return null;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		Map<String, String> paramsMap = parseUrlParameters(bluedUrl);
		// An empty map, for example from a query whose pieces all lack '=', also yields null; the
		// parser keeps the whole map, action entry included.
		if ((paramsMap != null) && (paramsMap.size() > 0)) {
			String action = paramsMap.get("action");
			if (!TextUtils.isEmpty(action)) {
				BluedUrlParser bluedUrlParser = new BluedUrlParser(action);
				bluedUrlParser.setParameters(paramsMap);
				return bluedUrlParser;
			}
		}
		return null;
	}
	
	public static Map<String, String> parseUrlParameters(String url) {
		String parameters = null;
		int parameterPos = url.indexOf("?");
		// Only text after the first '?' counts, and only when that '?' is neither the first nor
		// the last character, so "x?" and "?a=1" both give null.
		if ((parameterPos > 0) && (parameterPos < url.length() - 1)) {
			parameters = url.substring(parameterPos + 1);
		}
		if (TextUtils.isEmpty(parameters)) {
			return null;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		String[] parames = parameters.split("&");
		if (parames.length > 0) {
			for (int i = 0; i < parames.length; i++) {
				// Splitting at the first '=' keeps any later ones in the value, so "a=b=c" maps a
				// to "b=c"; pieces without '=' are dropped.
				String[] parameValue = parames[i].split("=", 2);
				if (parameValue.length == 2) {
					String value = parameValue[1];
					try {
						value = URLDecoder.decode(parameValue[1], "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Keys are lowercased and values decoded, so "UID=ab%20c" stores uid as "ab
					// c"; a repeated key keeps its last value.
					paramsMap.put(parameValue[0].toLowerCase(), value);
				}
			}
		}
		return paramsMap;
		
	}
	
	/**
     * 解析外部链接：生成webbrowse协议URL,
	 * "blued://?action=webbrowse&PN1=Value1&PN2=Value2"
	 * @param weburl
	 * 
	 *            要转换的URL
	 */
	public static BluedUrlParser parseWebBrowse(String weburl, int fromPage) {
		if (TextUtils.isEmpty(weburl)) {
			return null;
		}
		BluedUrlParser bluedUrlParser = new BluedUrlParser("webbrowse");
		bluedUrlParser.addParameters("weburl", weburl);
		// fromPage is stored as text, so 3 becomes "3", and this map gets no action entry.
		bluedUrlParser.addParameters("webFromPage", "" + fromPage);	
		return bluedUrlParser;
		
	}
	
	private String action;
	private Map<String, String> parames;

	private BluedUrlParser(String action) {
		this.action = action;
	}
	
	public String getAction() {
		return action;
	}
	
	private void setParameters(Map<String, String> parames) {
		this.parames = parames;
	}
	
	private void addParameters(String pn, String pv) {
		if (this.parames == null) {
			this.parames = new HashMap<String, String>();
		}
		this.parames.put(pn, pv);
	}
	
	public Map<String, String> getParameters() {
		return parames;
	}

}
