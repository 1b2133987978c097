package unnamed;

import android.view.View;

import com.rallerel.blued.ui.find.fragment.AboutMeFragment;

/**
 * The back icon of AboutMeFragment's title bar closes the page.
 */
public class VisitorTabClickListener implements View.OnClickListener {
	private final AboutMeFragment fragment;

	public VisitorTabClickListener(AboutMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
