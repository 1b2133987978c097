package com.bramevo.android.core.net.http;

import java.net.InetAddress;
import java.net.URL;

/**
 * Resolves the host of an http URL to an address up front, so the request connects to the
 * address and sends the name in the Host header. https URLs and literal addresses are left alone.
 */
public class HttpDnsUtils {

	public static class HttpDnsResult {
		/** The URL with the host replaced by its address. */
		public String url;
		/** The original host name. */
		public String hostName;

		@Override
		public String toString() {
			return "HttpDnsResult{url=" + url + ", hostName=" + hostName + "}";
		}
	}

	/** null when the URL needs no resolving or the host cannot be resolved. */
	public static HttpDnsResult resolve(String url) {
		try {
			URL u = new URL(url);
			String host = u.getHost();
			if (!"http".equals(u.getProtocol()) || host == null || host.length() == 0
					|| Character.isDigit(host.charAt(host.length() - 1)) || host.contains(":")) {
				return null;
			}
			InetAddress address = InetAddress.getByName(host);
			HttpDnsResult result = new HttpDnsResult();
			result.hostName = host;
			result.url = new URL(u.getProtocol(), address.getHostAddress(), u.getPort(), u.getFile()).toString();
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
