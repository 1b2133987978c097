/* Stand-in for the Baidu CPS lite-app SDK: the "webview" script object; each call becomes a message to OnlineWebView's handler. */
package com.bramevo.cps.ui.webview;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class WebViewCallClientInterface {
    private final Handler handler;

    public WebViewCallClientInterface(Context context, Handler handler) {
        this.handler = handler;
    }

    private void send(int what, Object value) {
        handler.obtainMessage(what, value).sendToTarget();
    }

    @JavascriptInterface public void installOrOpen(String app) { send(201, app); }
    @JavascriptInterface public void download(String app) { send(202, app); }
    @JavascriptInterface public void pause(String app) { send(203, app); }
    @JavascriptInterface public void resume(String app) { send(204, app); }
    @JavascriptInterface public void checkUpgrades(String apps) { send(205, apps); }
    @JavascriptInterface public void urlChanged(String url) { send(206, url); }
    @JavascriptInterface public void selectApp(String app) { send(207, app); }
    @JavascriptInterface public void flushStatus() { send(208, null); }
    @JavascriptInterface public void statusReady() { send(209, null); }
}
