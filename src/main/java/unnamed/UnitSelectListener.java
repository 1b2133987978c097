/*
 * Saves the picked unit system in SettingsPrefs and sets the settings screen's unit label to
 * match.
 */
package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.ui.setting.fragment.SettingFragment;

/** A pick in the unit dialog: item 0 metric (cm/kg), item 1 imperial (ft/lb). */
public class UnitSelectListener implements DialogInterface.OnClickListener {
	private final SettingFragment fragment;

	public UnitSelectListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 or 1 leaves both the preference and the label unchanged.
		if (which == 0) {
			SettingsPrefs.setUnitSetting(SettingsPrefs.UNIT_METRIC);
			SettingFragment.getUnitText(fragment).setText("cm/kg");
		} else if (which == 1) {
			SettingsPrefs.setUnitSetting(SettingsPrefs.UNIT_IMPERIAL);
			SettingFragment.getUnitText(fragment).setText("ft/lb");
		}
	}
}
