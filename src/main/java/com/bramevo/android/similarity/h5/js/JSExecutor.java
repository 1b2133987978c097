package com.bramevo.android.similarity.h5.js;

import android.text.TextUtils;
import android.webkit.WebView;

/** Runs "javascript:" URLs in the web view a page attached (answers of in-app links to the page). */
public class JSExecutor {
    private WebView webView;

    public void attachWebview(WebView webView) {
        this.webView = webView;
    }

    public void detatchWebview() {
        this.webView = null;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Queues the script on the view's thread; false when there is no view or no script. */
    public boolean loadJs(final WebView view, final String js) {
        if (view == null || TextUtils.isEmpty(js)) {
            return false;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(js);
            }
        });
        return true;
    }
}
