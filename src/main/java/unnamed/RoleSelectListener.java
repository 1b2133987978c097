package unnamed;

import com.rallerel.blued.activity.ModifyProfileActivity;

/**
 * The role picked in the profile editor; its code (see ProfileOptions) is uploaded.
 */
public class RoleSelectListener implements DialogUtils.OnSelectListener {
	private final ModifyProfileActivity activity;

	public RoleSelectListener(ModifyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(String value) {
		String key = ProfileOptions.getKey(ProfileOptions.getRoles(), value);
		if (key != null) {
			ProfileUpdateCallback.upload(activity, "role", key);
		}
	}
}
