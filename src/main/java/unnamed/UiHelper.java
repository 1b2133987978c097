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
		String prefix = context.getString(R.string.register_agreement_prefix);
		String link = context.getString(R.string.register_agreement_link);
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

	/* ---------------- the linked phone number ---------------- */

	private static android.content.SharedPreferences mobilePrefs() {
		return com.rallerel.blued.BluedApplication.context.getSharedPreferences(SettingsPrefs.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/** The phone number linked to the signed-in account, as "area code-number" ("+86-13800000000"); "" none. */
	public static String getBoundMobile() {
		return mobilePrefs().getString("bound_mobile_" + UserSession.getUid(), "");
	}

	public static void setBoundMobile(String mobile) {
		mobilePrefs().edit().putString("bound_mobile_" + UserSession.getUid(), mobile == null ? "" : mobile).apply();
	}

	/** "+86-13800000000" -> {"+86", "13800000000"}; a number without an area code gives one part. */
	public static String[] splitMobile(String mobile) {
		if (mobile == null) {
			return new String[0];
		}
		int dash = mobile.indexOf('-');
		return dash < 0 ? new String[] { mobile } : new String[] { mobile.substring(0, dash), mobile.substring(dash + 1) };
	}

	/** Shows the linked number; "change" opens the linking page for another one. */
	public static void showMobile(final android.app.Activity activity, String areaCode, String number) {
		new android.app.AlertDialog.Builder(activity)
				.setTitle(R.string.system_settings_mobile)
				.setMessage(activity.getString(R.string.system_settings_mobile_linked, areaCode + " " + number))
				.setPositiveButton(R.string.system_settings_mobile_change, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						com.rallerel.blued.activity.TerminalActivity.showFragment(activity,
								com.rallerel.blued.ui.login_register.LinkMobileFragment.class, null);
					}
				})
				.setNegativeButton(R.string.common_ok, null)
				.show();
	}
}
