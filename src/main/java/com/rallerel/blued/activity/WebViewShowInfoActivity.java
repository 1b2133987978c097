/*
 * Shows a web page in a WebView, with the URL and the centre title taken from intent extras.
 * JavaScript is on, and the page is scaled to fit the screen width. The Back key walks the page
 * history before it closes the screen. The WebView clients get this activity, and getProgressView
 * gives them its progress view.
 */
package com.rallerel.blued.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.WebChromeClientImpl;
import unnamed.WebViewClientImpl;

public class WebViewShowInfoActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private View progressView;
    /**
     * Stays empty when EXTRA_URL is absent, so loadUrl then gets an empty string.
     */
    private String url = "";
    /**
     * Default centre title, used when EXTRA_TITLE is absent.
     */
    private String title = "网页";
    public static String EXTRA_URL = "web_url";
    public static String EXTRA_TITLE = "centername";
    
    public static View getProgressView(WebViewShowInfoActivity view)
    {
    	return view.progressView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_showinfo);

        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        if (getIntent().hasExtra(EXTRA_URL)) {
            url = getIntent().getStringExtra(EXTRA_URL);
        }

        progressView = findViewById(R.id.chat_progress);

        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        TextView leftTitle = (TextView) findViewById(R.id.left_title);
        TextView rightTitle = (TextView) findViewById(R.id.right_title);

        rightTitle.setVisibility(View.GONE);
        centerTitle.setText(title);
        leftTitle.setOnClickListener(this);

        webView = ((WebView) findViewById(R.id.wv));
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out so it fits the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and only closes the
        // screen when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack()))
            webView.goBack();
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else
            return super.onKeyDown(keyCode, event);

        // Both Back branches consume the key, so the system's own Back handling does not also run.
        return true;
    }
    
    @Override
    public void onClick(View view) {
        // left_title is the only view registered here, so it is the only case.
        switch (view.getId()) {
            case R.id.left_title:
                finish();
        }
    }

	/**
	 * Static helper that loads a URL into any WebView given to it.
	 */
	public static void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
