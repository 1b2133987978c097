package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

/** The answer of saving the sticker text: "Saved" if showResult, a refusal's message otherwise. */
public class StickerUploadCallback extends RequestCallback<String> {
	private final SystemSettingFragment fragment;
	private final boolean showResult;

	public StickerUploadCallback(SystemSettingFragment fragment, boolean showResult) {
		this.fragment = fragment;
		this.showResult = showResult;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (response == null || PicCallback.getData(response) == null) {
			LoadCallback.showFailure(response);
		} else if (showResult) {
			ToastUtils.showToast(R.string.common_saved);
		}
	}
}
