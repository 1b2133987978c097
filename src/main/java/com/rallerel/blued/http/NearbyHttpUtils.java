/*
 * Fetches one page of the viewpoint list with the sign-in headers and hands the reply to the
 * caller's handler; type, page and size go into the query as given, without URL encoding.
 */
package com.rallerel.blued.http;

import android.content.Context;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpResponseHandler;
import com.rallerel.blued.user.BluedConfig;

/** Requests of the discovery lists. */
public class NearbyHttpUtils {

    /** GET /viewpoints/v2?type=hot|new&page=&size= : the viewpoints, most voted or newest first; extra.hasmore. */
    public static void getViewPointList(Context context, HttpResponseHandler<?> handler, String type, int page, int size,
                                        final IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/v2?type=" + type + "&page=" + page + "&size=" + size,
                handler, requestHost == null ? null : new com.bramevo.android.net.IRequestHost() {
                    @Override
                    public boolean isActive() {
                        // Adapts the core request host to the newer stack's interface by asking
                        // the caller's host on each call; a null host is passed on as null.
                        return requestHost.isActive();
                    }
                }).addHeader(BluedConfig.authHeaders()).execute();
    }
}
