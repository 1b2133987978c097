package com.bramevo.android.web;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bramevo.android.similarity.h5.BluedUrlHandler;
import com.bramevo.android.similarity.h5.BluedUrlParser;
import com.bramevo.android.similarity.h5.js.JSExecutor;

/**
 * Drives a page's {@link WebView}: loads urls, reports the page's progress, start, finish and errors
 * to a {@link WebCallback}, hands in-app "blued://" links to {@link BluedUrlHandler} (unless the
 * callback takes them) and other non-web schemes to {@link WebCallback#onOpenUrl}.
 */
public class BaseWebView {

    public interface WebCallback {
        /** The page now shows another url (a link followed, or a history step). */
        void onUrlChanged(BaseWebView webview, String url);

        /** Loading progress, 0..100. */
        void onProgressChanged(BaseWebView webview, int progress);

        /** An in-app link; true when the callback handled it, false to let BluedUrlHandler open it. */
        boolean shouldOverrideUrl(BaseWebView webview, BluedUrlParser parser);

        /** isMainUrl: true for the url given to loadUrl, false for pages reached from it. */
        void onPageStarted(BaseWebView webview, String url, boolean isMainUrl);

        void onPageFinished(BaseWebView webview, String url, boolean isMainUrl);

        void onReceivedError(BaseWebView webview, int errorCode, String description, String failingUrl);

        /** The history changed: how many pages back can be reached (0 = on the first page). */
        void onOptionChanged(BaseWebView webview, int backSteps);

        /** A url the web view does not load itself (tel:, mailto:, market:, intent: ...). */
        void onOpenUrl(String url);
    }

    private final Fragment fragment;
    private final WebView webView;
    private final ProgressBar progressBar;
    private final WebCallback callback;
    private final JSExecutor jsExecutor = new JSExecutor();
    private String mainUrl;

    public BaseWebView(Fragment fragment, WebView webView, ProgressBar progressBar, WebCallback callback) {
        this.fragment = fragment;
        this.webView = webView;
        this.progressBar = progressBar;
        this.callback = callback;
        jsExecutor.attachWebview(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /** Loads the url; an empty url loads nothing. */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mainUrl = url;
        webView.loadUrl(url);
    }

    private boolean isMainUrl(String url) {
        return url != null && url.equals(mainUrl);
    }

    private static boolean isWebUrl(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:");
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            BluedUrlParser parser = BluedUrlParser.parse(url);
            if (parser != null) {
                if (callback == null || !callback.shouldOverrideUrl(BaseWebView.this, parser)) {
                    if (fragment != null && fragment.getActivity() != null) {
                        BluedUrlHandler.handleUrl(fragment.getActivity(), parser, jsExecutor);
                    }
                }
                return true;
            }
            if (!isWebUrl(url)) {
                if (callback != null) {
                    callback.onOpenUrl(url);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (callback != null) {
                callback.onPageStarted(BaseWebView.this, url, isMainUrl(url));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onPageFinished(BaseWebView.this, url, isMainUrl(url));
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (callback != null && !isReload) {
                callback.onUrlChanged(BaseWebView.this, url);
                callback.onOptionChanged(BaseWebView.this, Math.max(0, view.copyBackForwardList().getCurrentIndex()));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (callback != null) {
                callback.onReceivedError(BaseWebView.this, errorCode, description, failingUrl);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
            if (callback != null) {
                callback.onProgressChanged(BaseWebView.this, newProgress);
            }
        }
    }
}
