package unnamed;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * 身高 range picked: stored as "min-max", shown as "mincm~maxcm", and the filter is switched on.
 */
public class HeightRangeListener implements DialogUtils.OnPickListener {
	private final FindSelectedActivity activity;

	public HeightRangeListener(FindSelectedActivity activity) {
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
		FindSelectedActivity.setHeightMin(activity, min);
		FindSelectedActivity.setHeightMax(activity, max);
		FindSelectedActivity.getHeightText(activity).setText(min + "cm" + "~" + max + "cm");
		UserSession.setFilterHeightRange(min + "-" + max);
		if (!FindSelectedActivity.getFilterOnOff(activity).isChecked()) {
			FindSelectedActivity.getFilterOnOff(activity).setChecked(true);
		}
	}
}
