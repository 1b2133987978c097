package unnamed;

import android.view.View;

import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import org.json.JSONObject;

/**
 * The account page's news (GET /users/me/settings): the newest sticker pack (emotions {code, icon}).
 * Its icon shows on the sticker row, with the "new" mark, until the user opens the sticker store
 * with that icon on show (SettingsPrefs' last sticker url); no pack, or the one already seen, hides them.
 */
public class LoadUserCallback extends RequestCallback<String> {
	private final SystemSettingFragment fragment;
	private final boolean showError;

	public LoadUserCallback(SystemSettingFragment fragment, boolean showError) {
		this.fragment = fragment;
		this.showError = showError;
	}

	@Override
	public void callback(String response, boolean isCache) {
		JSONObject data = response == null ? null : PicCallback.getData(response);
		if (data == null) {
			if (showError) {
				LoadCallback.showFailure(response);
			}
			return;
		}
		if (fragment.getView() == null) {
			return;
		}
		JSONObject emotions = data.optJSONObject("emotions");
		String icon = emotions == null ? "" : emotions.optString("icon", "");
		SystemSettingFragment.setStickerUrl(fragment, icon);
		boolean isNew = !StringUtils.isEmpty(icon) && !icon.equals(SettingsPrefs.getLastStickerUrl());
		SystemSettingFragment.getStickerText(fragment).setVisibility(isNew ? View.VISIBLE : View.GONE);
		SystemSettingFragment.getStickerImage(fragment).setVisibility(isNew ? View.VISIBLE : View.GONE);
		if (isNew) {
			SystemSettingFragment.getStickerImage(fragment).loadImage(icon);
		}
	}
}
