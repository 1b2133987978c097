package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * Main switch of the find filter. Switching it off clears the screen's choices and puts the range
 * pickers back on their defaults; switching it on stores the chosen types.
 */
public class FilterSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final FindSelectedActivity activity;

	public FilterSwitchListener(FindSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setFilterEnabled(isChecked);
		if (isChecked) {
			FindSelectedActivity.saveFilter(activity);
		} else {
			FindSelectedActivity.resetFilter(activity);
			FindSelectedActivity.setDefaultRanges(activity);
			UserSession.setFilterTypeOne("");
			UserSession.setFilterTypeZero("");
			UserSession.setFilterTypeMiddle("");
			UserSession.setFilterTypeOther("");
			UserSession.setFilterTypes("");
			UserSession.setFilterAgeRange("");
			UserSession.setFilterHeightRange("");
			UserSession.setFilterWeightRange("");
			UserSession.setPhotoFilterEnabled(false);
			UserSession.setOnlineFilterEnabled(false);
		}
	}
}
