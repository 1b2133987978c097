/*
 * Reads the token and the captcha address from the answer and stores both in the registration
 * fragment. It loads the image only when the caller asked for it and the fragment has an image
 * view.
 */
package unnamed;


import com.rallerel.blued.R;
import com.rallerel.blued.ui.login_register.RegisterV1ForEmailFragment;

import org.json.JSONObject;

/**
 * Result of a captcha request ({"code":200,"data":[{"token":..,"captcha":image address}]}): keeps
 * the token and the address in the page and shows the image.
 */
public class CaptchaCallback extends RequestCallback<String> {
	private final RegisterV1ForEmailFragment fragment;
	private final boolean showImage;

	public CaptchaCallback(RegisterV1ForEmailFragment fragment, boolean showImage) {
		this.fragment = fragment;
		this.showImage = showImage;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// A null response, unreadable data or a missing field all end as an empty string, so the
		// single check below covers every failure.
		JSONObject data = response == null ? null : PicCallback.getData(response);
		String token = data == null ? "" : data.optString("token", "");
		String captcha = data == null ? "" : data.optString("captcha", "");
		if (StringUtils.isEmpty(token) || StringUtils.isEmpty(captcha)) {
			ToastUtils.showToast(R.string.common_net_error);
			return;
		}
		RegisterV1ForEmailFragment.setTokenVer(fragment, token);
		RegisterV1ForEmailFragment.setCaptcha(fragment, captcha);
		LogUtils.d(RegisterV1ForEmailFragment.getLogTag(fragment), "captcha===" + captcha);
		// With showImage false, only the stored token and address are refreshed.
		if (showImage && RegisterV1ForEmailFragment.getCaptchaImage(fragment) != null) {
			UiHelper.loadCaptchaImage(RegisterV1ForEmailFragment.getCaptchaImage(fragment), captcha);
		}
	}
}
