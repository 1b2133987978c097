package unnamed;

import android.app.Dialog;
import android.view.View;

import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

/** The cancel item of a settings page's bottom menu: closes the menu. */
public class CancelClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public CancelClickListener(SystemSettingFragment fragment, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog(dialog);
	}
}
