/*
 * A clickable span shared by the registration screen's texts that decides what to open from the id
 * of the clicked view. The terms view starts WebViewShowInfoActivity with the agreement address,
 * URL-encoded and appended to the server URL, under the provision title. The login view starts
 * LoginActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.LoginActivity;
import com.rallerel.blued.activity.RegisterActivity;
import com.rallerel.blued.activity.WebViewShowInfoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Link in the registration screen's texts: "blued用户条款" opens the terms, "那就点这登录" the login.
 */
public class LinkSpan extends ClickableSpan {
	private Context context;
	private RegisterActivity activity;

	public LinkSpan(Context context, RegisterActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		// Any other view id falls through both branches and the click does nothing.
		if (widget.getId() == R.id.tv_terms) {
			try {
				String url = URLEncoder.encode("http://www.app.example/agreement", "UTF-8");
				Intent intent = new Intent(context, WebViewShowInfoActivity.class);
				intent.putExtra(WebViewShowInfoActivity.EXTRA_URL, ServerConfig.getServerUrl() + "/example/url?" + url);
				intent.putExtra(WebViewShowInfoActivity.EXTRA_TITLE, context.getResources().getString(R.string.provision));
				context.startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (widget.getId() == R.id.tv_login) {
			context.startActivity(new Intent(context, LoginActivity.class));
			// Finishing the registration screen keeps Back from returning to it after login opens.
			activity.finish();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces ClickableSpan's default link look with the app's link colour and no underline.
		ds.setColor(context.getResources().getColor(R.color.login_link));
		ds.setUnderlineText(false);
	}
}
