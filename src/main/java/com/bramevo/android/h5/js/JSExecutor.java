/*
 * Holds a WebView reference and the last URL reported as finished, and submits script code to that
 * WebView. Callers attach a view first, and execute returns false while no view is attached or the
 * code is empty.
 */
package com.bramevo.android.h5.js;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * js代码的执行器
 */

public class JSExecutor {

    private WebView webView;
    private String currentUrl;

    public void attachWebview(WebView webview) {
        this.webView = webview;
    }

    public void detatchWebview() {
        this.webView = null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 页面加载完成
     */
    public void urlLoadingFinish(String url) {
        this.currentUrl = url;
    }

    /**
     * 执行js代码
     * @param jsCode 需要执行的代码，通过WebView.loadUrl加载
     * @return 是否已提交执行
     */
    public boolean execute(final String targetUrl, final String jsCode) {
        if (webView == null || TextUtils.isEmpty(jsCode)) {
            return false;
        }
        // The load is posted to the view's message queue and the view is checked again there, so a
        // detach before it runs skips the load.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(jsCode);
                }
            }
        });
        return true;
    }
}
