package com.bramevo.android.similarity.h5;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An in-app link of a web page: "blued://host?name=value&..." (or "blued://?action=host&...",
 * the older form). The host names what to open (BluedUrlHandler); parameter names are kept as
 * written and their values URL-decoded.
 */
public class BluedUrlParser {
    public static final String BLUED_PROTOCOL = "blued://";

    private final String host;
    private final Map<String, String> params;

    private BluedUrlParser(String host, Map<String, String> params) {
        this.host = host;
        this.params = params;
    }

    /** The link, or null when the URL is not a blued:// link or names no host. */
    public static BluedUrlParser parse(String url) {
        if (TextUtils.isEmpty(url) || !url.regionMatches(true, 0, BLUED_PROTOCOL, 0, BLUED_PROTOCOL.length())) {
            return null;
        }
        String rest = url.substring(BLUED_PROTOCOL.length());
        int query = rest.indexOf('?');
        String host = query >= 0 ? rest.substring(0, query) : rest;
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        Map<String, String> params = parseParameters(query >= 0 ? rest.substring(query + 1) : null);
        if (TextUtils.isEmpty(host)) {
            host = params.get("action");
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new BluedUrlParser(host.toLowerCase(), params);
    }

    static Map<String, String> parseParameters(String query) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keep the raw value
            }
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
