package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * "Only users with photos" switch. Switching it on also switches the filter itself on.
 */
public class PhotoSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final FindSelectedActivity activity;

	public PhotoSwitchListener(FindSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setPhotoFilterEnabled(isChecked);
		if (isChecked && !FindSelectedActivity.getFilterOnOff(activity).isChecked()) {
			FindSelectedActivity.getFilterOnOff(activity).setChecked(true);
		}
	}
}
