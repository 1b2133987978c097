/* Stand-in for the Baidu CPS lite-app SDK: its WebView subclass. */
package com.bramevo.cps.ui.webview;

import android.content.Context;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }
}
