/* Stand-in for the Baidu CPS lite-app SDK: calls from the client into the CPS page's script. */
package com.bramevo.cps.ui.webview;

import android.webkit.WebView;

import org.json.JSONObject;

public class ClientCallWebViewInterface {
    private final WebView webView;

    public ClientCallWebViewInterface(WebView webView) {
        this.webView = webView;
    }

    /** Hands the page a JSON map of package name to status (INSTALLED, DOWNLOADING, ...). */
    public void clientAppStatusChange(String json) {
        call("clientAppStatusChange(" + JSONObject.quote(json) + ")");
    }

    /** Asks the page to send its apps back through webview.selectApp / checkUpgrades. */
    public void getAppInfos() {
        call("getAppInfos()");
    }

    private void call(String script) {
        if (webView != null) {
            webView.loadUrl("javascript:if(window.bdcps){bdcps." + script + "}");
        }
    }
}
