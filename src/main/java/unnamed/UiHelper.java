package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/**
 * Small view helpers of the account pages and the bundle keys they hand between registration steps.
 */
public class UiHelper {
	public static final String KEY_TOKEN_VER = "token_ver";
	public static final String KEY_CAPTCHA = "captcha";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PASSWORD = "password";

	/** The address of the user agreement page. */
	public static String getAgreementUrl() {
		return ServerConfig.getServerUrl() + "/example/url?agreement";
	}

	/** "By registering you agree to the User Agreement", the agreement part opening its page. */
	public static CharSequence getAgreementText(final Context context, TextView textView) {
		String prefix = context.getString(R.string.p1p2_agreement_prefix);
		String link = context.getString(R.string.p1p2_agreement_link);
		SpannableString text = new SpannableString(prefix + link);
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				WebViewShowInfoFragment.show(context, getAgreementUrl(), -1);
			}
		}, prefix.length(), prefix.length() + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/** The full address of a captcha image; the server may give it relative to itself. */
	public static String captchaUrl(String captcha) {
		if (captcha == null) {
			return "";
		}
		return captcha.startsWith("http://") || captcha.startsWith("https://") ? captcha
				: ServerConfig.getServerUrl() + (captcha.startsWith("/") ? "" : "/") + captcha;
	}

	public static void loadCaptchaImage(AutoAttachRecyclingImageView imageView, String captcha) {
		imageView.loadImage(captchaUrl(captcha));
	}

	/** The change-password row shows only for accounts that sign in with a password. */
	public static void setupPasswordItem(LinearLayout passwordItem) {
		passwordItem.setVisibility(StringUtils.isEmpty(UserSession.getPassword()) ? View.GONE : View.VISIBLE);
	}
}
