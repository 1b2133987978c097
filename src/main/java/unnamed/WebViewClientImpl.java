/*
 * Keeps navigation inside the activity's web view and shows its progress view when a page starts
 * loading, hiding it when the page finishes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallerel.blued.activity.WebViewShowInfoActivity;

/**
 * Keeps links inside the web view and shows the progress view while a page loads.
 */
public class WebViewClientImpl extends WebViewClient {
	private WebViewShowInfoActivity activity;

	public WebViewClientImpl(WebViewShowInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the web view that the app has handled the URL;
		// WebViewShowInfoActivity.loadUrl then loads it in this same view.
		WebViewShowInfoActivity.loadUrl(view, url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		View progressView = WebViewShowInfoActivity.getProgressView(activity);
		// Null-checked because the activity may have no progress view; the same check guards
		// onPageFinished.
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		View progressView = WebViewShowInfoActivity.getProgressView(activity);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}
}
