/*
 * Shows or hides WebViewShowInfoActivity's progress view as the web view reports load progress.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rallerel.blued.activity.WebViewShowInfoActivity;

/**
 * Hides the progress view when the page has loaded completely.
 */
public class WebChromeClientImpl extends WebChromeClient {
	private WebViewShowInfoActivity activity;

	public WebChromeClientImpl(WebViewShowInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		View progressView = WebViewShowInfoActivity.getProgressView(activity);
		if (progressView != null) {
			// Progress from 0 to 99 keeps the view shown and 100 hides it, so the view shows again
			// when a later load reports progress.
			progressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
	}
}
