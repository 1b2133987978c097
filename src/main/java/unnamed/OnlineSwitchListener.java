package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * "Only users online now" switch. Switching it on also switches the filter itself on.
 */
public class OnlineSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final FindSelectedActivity activity;

	public OnlineSwitchListener(FindSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setOnlineFilterEnabled(isChecked);
		if (isChecked && !FindSelectedActivity.getFilterOnOff(activity).isChecked()) {
			FindSelectedActivity.getFilterOnOff(activity).setChecked(true);
		}
	}
}
