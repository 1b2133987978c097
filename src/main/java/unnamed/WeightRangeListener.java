package unnamed;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * 体重 range picked: stored as "min-max", shown as "minkg~maxkg", and the filter is switched on.
 */
public class WeightRangeListener implements DialogUtils.OnPickListener {
	private final FindSelectedActivity activity;

	public WeightRangeListener(FindSelectedActivity activity) {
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
		FindSelectedActivity.setWeightMin(activity, min);
		FindSelectedActivity.setWeightMax(activity, max);
		FindSelectedActivity.getWeightText(activity).setText(min + "kg" + "~" + max + "kg");
		UserSession.setFilterWeightRange(min + "-" + max);
		if (!FindSelectedActivity.getFilterOnOff(activity).isChecked()) {
			FindSelectedActivity.getFilterOnOff(activity).setChecked(true);
		}
	}
}
