/* Stand-in for the Baidu CPS lite-app SDK: the activity's root, a title bar over OnlineWebView showing the CPS home page; the title names the app the page selects. */
package com.bramevo.cps;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.cps.ui.OnlineWebView;

public class LiteAppContainer extends LinearLayout implements OnlineWebView.DownloadListener {
    /** The CPS home; the page's own links stay inside only under this address (see OnlineWebView). */
    public static final String HOME_URL = "https://h5game.example/";
    private OnlineWebView webView;
    private final TextView title;
    private ActivityCallbacks.Listener listener;

    public LiteAppContainer(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        title = new TextView(activity);
        title.setText(ActionBarConfig.title);
        title.setBackgroundColor(ActionBarConfig.bgColor);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new OnlineWebView(activity);
        webView.setDownloadListener(this);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        webView.loadWithCookies(HOME_URL + "?channel=" + BDCPSProxy.getInstance().getCPSChannelId());
    }

    @Override
    public void onAppSelected(String appName) {
        title.setText(appName);
    }

    @Override
    public void onPageStarted(String url) {
        title.setText(ActionBarConfig.title);
    }

    /** OnlineWebView has handed the app to DownloadService already. */
    @Override
    public void onDownloadRequested() {
    }

    @Override
    public void onUrlChanged(String url) {
    }

    public void setListener(ActivityCallbacks.Listener listener) {
        this.listener = listener;
    }

    public OnlineWebView getWebView() {
        return webView;
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
