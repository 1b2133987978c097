package com.bramevo.android.module.base.webpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/**
 * Opens web pages for modules. The host may set its own opener; by default a page opens in the
 * app's web page screen ({@link WebViewShowInfoFragment}).
 */
public class WebPageProxy {

    public interface IWebPage {
        void open(Context context, String url, Bundle args);
    }

    private static final WebPageProxy INSTANCE = new WebPageProxy();

    private IWebPage webPage;

    public static WebPageProxy getInstance() {
        return INSTANCE;
    }

    public void setWebPage(IWebPage webPage) {
        this.webPage = webPage;
    }

    public void open(Context context, String url, Bundle args) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (webPage != null) {
            webPage.open(context, url, args);
        } else {
            WebViewShowInfoFragment.show(context, url, false);
        }
    }

    public void openWebPage(Context context, String url, Bundle args) {
        open(context, url, args);
    }

    public void openUrl(Context context, String url, Bundle args) {
        open(context, url, args);
    }
}
