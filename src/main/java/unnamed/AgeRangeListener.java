package unnamed;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * 年龄 range picked: stored as "min-max", shown as "min岁~max岁", and the filter is switched on.
 */
public class AgeRangeListener implements DialogUtils.OnPickListener {
	private final FindSelectedActivity activity;

	public AgeRangeListener(FindSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(String min, String max) {
		if (StringUtils.isEmpty(min) || StringUtils.isEmpty(max)) {
			return;
		}
		// The two wheels are independent, so a reversed pick is put in order.
		if (StringUtils.toInt(min) > StringUtils.toInt(max)) {
			String swap = min;
			min = max;
			max = swap;
		}
		FindSelectedActivity.setAgeMin(activity, min);
		FindSelectedActivity.setAgeMax(activity, max);
		FindSelectedActivity.getAgeText(activity).setText(min + "岁" + "~" + max + "岁");
		UserSession.setFilterAgeRange(min + "-" + max);
		if (!FindSelectedActivity.getFilterOnOff(activity).isChecked()) {
			FindSelectedActivity.getFilterOnOff(activity).setChecked(true);
		}
	}
}
