package unnamed;

import android.view.View;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * A tap on the welcome picture skips the countdown.
 */
public class PictureClickListener implements View.OnClickListener {
	private WelcomeActivity activity;

	public PictureClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UiHandlerCallback.goNext(activity);
	}
}
