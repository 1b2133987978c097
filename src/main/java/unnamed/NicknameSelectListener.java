package unnamed;

import com.rallerel.blued.activity.ModifyProfileActivity;

/**
 * The nickname typed in the profile editor's dialog; a changed, non-empty name is uploaded.
 */
public class NicknameSelectListener implements DialogUtils.OnTextListener {
	private final ModifyProfileActivity activity;

	public NicknameSelectListener(ModifyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onText(String text) {
		String name = text == null ? "" : text.trim();
		if (StringUtils.isEmpty(name)
				|| name.equals(ModifyProfileActivity.getNicknameText(activity).getText().toString())) {
			return;
		}
		ProfileUpdateCallback.upload(activity, "name", name);
	}
}
