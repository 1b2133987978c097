/*
 * A clickable span for the login screen's texts that acts on the id of the view it sits in. In the
 * register view it opens the registration screen, and in the can't-log-in view it opens the help
 * page in the in-app web view. In any other view a tap does nothing. It also recolours the linked
 * text and drops the underline.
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
 * Link in the login screen's texts: "无法登录？" opens the help page, "注册一个" the registration.
 */
public class LoginTextSpan extends ClickableSpan {
	private Context context;
	private LoginActivity activity;

	public LoginTextSpan(Context context, LoginActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		// The choice follows the widget holding the span, not the words tapped, so each span has
		// to sit in one of these two views.
		if (widget.getId() == R.id.tv_register) {
			context.startActivity(new Intent(context, RegisterActivity.class));
		} else if (widget.getId() == R.id.tv_dislogin) {
			try {
				// The whole help address is percent-encoded and put after "?" on the server's url,
				// so it travels as one query string.
				String url = URLEncoder.encode("http://www.app.example/help", "UTF-8");
				Intent intent = new Intent(context, WebViewShowInfoActivity.class);
				intent.putExtra(WebViewShowInfoActivity.EXTRA_URL, ServerConfig.getServerUrl() + "/example/url?" + url);
				intent.putExtra(WebViewShowInfoActivity.EXTRA_TITLE, context.getResources().getString(R.string.login_help));
				context.startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.login_link));
		ds.setUnderlineText(false);
	}
}
