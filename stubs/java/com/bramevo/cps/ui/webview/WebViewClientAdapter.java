/* Stand-in for the Baidu CPS lite-app SDK: its WebViewClient base. */
package com.bramevo.cps.ui.webview;

import android.webkit.WebViewClient;

public class WebViewClientAdapter extends WebViewClient {
}
