package unnamed;

import com.rallerel.blued.activity.ModifyProfileActivity;

/**
 * Height and weight picked together in the profile editor; each changed value is uploaded as its
 * own field, the weight after the height's answer.
 */
public class HeightWeightSelectListener implements DialogUtils.OnPickListener {
	private final ModifyProfileActivity activity;

	public HeightWeightSelectListener(ModifyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(String height, String weight) {
		String[] current = ModifyProfileActivity.getHeightWeightText(activity).getText().toString()
				.replace("cm", "").replace("kg", "").split("/");
		boolean weightChanged = !StringUtils.isEmpty(weight) && (current.length < 2 || !weight.equals(current[1].trim()));
		if (!StringUtils.isEmpty(height) && (current.length < 1 || !height.equals(current[0].trim()))) {
			if (weightChanged) {
				ProfileUpdateCallback.upload(activity, "height", height, "weight", weight);
			} else {
				ProfileUpdateCallback.upload(activity, "height", height);
			}
		} else if (weightChanged) {
			ProfileUpdateCallback.upload(activity, "weight", weight);
		}
	}
}
