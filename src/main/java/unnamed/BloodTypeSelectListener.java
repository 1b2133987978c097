package unnamed;

import com.rallerel.blued.activity.ModifyProfileActivity;

/**
 * The blood type picked in the profile editor; its code (see ProfileOptions) is uploaded.
 */
public class BloodTypeSelectListener implements DialogUtils.OnSelectListener {
	private final ModifyProfileActivity activity;

	public BloodTypeSelectListener(ModifyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(String value) {
		String key = ProfileOptions.getKey(ProfileOptions.getBloodTypes(), value);
		if (key != null) {
			ProfileUpdateCallback.upload(activity, "blood_type", key);
		}
	}
}
