package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallerel.blued.ui.find.fragment.RaceFragment;
import com.rallerel.blued.ui.find.model.FilterInfo;
import com.rallerel.blued.ui.setting.fragment.ModifyUserInfoFragment;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import java.util.List;

/**
 * The confirm button of RaceFragment: the ticked races are saved as comma-separated indexes ("-1"
 * for no limit) in the filter the screen was opened for (request code 0 the primary one) and handed
 * back as the result extras "race" (indexes) and "race_names" (the names joined with ",").
 */
public class ConfirmClickListener implements View.OnClickListener {
	private final RaceFragment fragment;
	/** The system settings page whose bottom menu holds this "update photo" item, with the menu. */
	private SystemSettingFragment settingPage;
	private Dialog menu;

	public ConfirmClickListener(RaceFragment fragment) {
		this.fragment = fragment;
	}

	/** "Update photo" of the settings page's bottom menu: closes the menu and opens the profile editor. */
	public ConfirmClickListener(SystemSettingFragment settingPage, Dialog menu) {
		this.fragment = null;
		this.settingPage = settingPage;
		this.menu = menu;
	}

	/** The indexes of the ticked races other than "no limit", or "-1" when none is. */
	@SuppressWarnings("unchecked")
	public static String[] selection(RaceFragment fragment) {
		List<FilterInfo> list = RaceFragment.getRaceList(fragment);
		String unlimited = RaceFragment.getUnlimitedLabel(fragment);
		StringBuilder indexes = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			FilterInfo info = list.get(i);
			if (info.mSelected && !info.mName.equals(unlimited)) {
				if (indexes.length() > 0) {
					indexes.append(',');
					names.append(',');
				}
				indexes.append(i);
				names.append(info.mName);
			}
		}
		if (indexes.length() == 0) {
			return new String[] { "-1", unlimited };
		}
		return new String[] { indexes.toString(), names.toString() };
	}

	@Override
	public void onClick(View v) {
		if (settingPage != null) {
			DialogUtils.dismissDialog(menu);
			ModifyUserInfoFragment.show(settingPage, SystemSettingFragment.getUpdateInfoRequest());
			return;
		}
		String[] chosen = selection(fragment);
		if (RaceFragment.getRequestCode(fragment) == 0) {
			SettingsPrefs.setRaceFilter(chosen[0]);
		} else {
			SettingsPrefs.setSecondaryRaceFilter(chosen[0]);
		}
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("race", chosen[0]).putExtra("race_names", chosen[1]));
			activity.finish();
		}
	}
}
