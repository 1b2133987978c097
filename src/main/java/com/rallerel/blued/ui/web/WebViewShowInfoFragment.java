package com.rallerel.blued.ui.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.web.BaseWebView;
import com.rallerel.blued.R;

/**
 * A web page in TerminalActivity: a title bar (built by createTitleView, so subclasses can replace
 * it) over a WebView. The title bar shows the page's own title and the loading progress.
 */
public class WebViewShowInfoFragment extends BaseFragment implements View.OnClickListener {

    public static final String EXTRA_URL = "web_url";
    /** Where the page was opened from (callers pass small codes, -1 for none). */
    public static final String EXTRA_FROM = "web_from";
    /** When true the page's own title is not shown in the title bar. */
    public static final String EXTRA_HIDE_TITLE = "web_hide_title";

    public WebView webView;
    public String url = "";
    public int from = -1;
    private boolean hideTitle;
    private View rootLayout;
    private TextView titleText;
    private ProgressBar progressBar;
    /** Shown inside another screen that has its own title bar: the page then has none. */
    private boolean embedded;

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public static void show(Context context, String url, int from) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_FROM, from);
        TerminalActivity.showFragment(context, WebViewShowInfoFragment.class, args);
    }

    public static void show(Context context, String url, boolean hideTitle) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putBoolean(EXTRA_HIDE_TITLE, hideTitle);
        TerminalActivity.showFragment(context, WebViewShowInfoFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootLayout != null) {
            if (rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
            return rootLayout;
        }
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(EXTRA_URL, "");
            from = args.getInt(EXTRA_FROM, -1);
            hideTitle = args.getBoolean(EXTRA_HIDE_TITLE, false);
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup titleView = embedded ? null : createTitleView(inflater);
        if (titleView != null) {
            layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = (ProgressBar) titleView.findViewById(R.id.pb_web);
            String givenTitle = args != null ? args.getString("web_title") : null;
            if (titleText != null && givenTitle != null && givenTitle.length() > 0) {
                titleText.setText(givenTitle);
            }
        }
        webView = new WebView(getActivity());
        // The page's links as in BaseWebView: blued:// links open the app's pages.
        new BaseWebView(this, webView, null, null);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    updateProgress(progressBar, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleText != null && !hideTitle) {
                    titleText.setText(title);
                }
            }
        });
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webView.loadUrl(url);
        rootLayout = layout;
        return layout;
    }

    /** The bar above the page; it holds a ProgressBar with id pb_web. */
    public ViewGroup createTitleView(LayoutInflater inflater) {
        ViewGroup title = (ViewGroup) inflater.inflate(R.layout.fragment_webview_title, null);
        titleText = (TextView) title.findViewById(R.id.tv_web_title);
        title.findViewById(R.id.tv_web_back).setOnClickListener(this);
        return title;
    }

    /** Shows the loading progress; the bar is hidden once the page has loaded. */
    public void updateProgress(ProgressBar myProgressBar, int newProgress) {
        myProgressBar.setProgress(newProgress);
        myProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_web_back && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Back first walks the page history. */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Loads another page in this screen (its title, when given, shown until the page sends its own). */
    public void loadUrl(String url, String title) {
        this.url = url == null ? "" : url;
        if (titleText != null && title != null && title.length() > 0) {
            titleText.setText(title);
        }
        if (webView != null) {
            webView.loadUrl(this.url);
        }
    }

    /** Opens url with no particular source page. */
    public static void show(Context context, String url) {
        show(context, url, -1);
    }

    /** A page with its title given (shown until the page names itself). */
    public static void show(Context context, String url, String title) {
        show(context, url, title, false);
    }

    public static void show(Context context, String url, String title, boolean hideTitle) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_HIDE_TITLE, hideTitle);
        args.putString(EXTRA_URL, url);
        args.putString("web_title", title);
        TerminalActivity.showFragment(context, WebViewShowInfoFragment.class, args);
    }
}
