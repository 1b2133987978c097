/* Stand-in for the Baidu CPS lite-app SDK: its WebChromeClient base. */
package com.bramevo.cps.ui.webview;

import android.webkit.WebChromeClient;

public class ChromeClientAdapter extends WebChromeClient {
}
