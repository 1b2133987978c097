package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

/** Touching the pictures of the compose screen puts the keyboard away; the scroll still happens. */
public class ScrollTouchListener implements View.OnTouchListener {
	private final FeedSendFragment fragment;

	public ScrollTouchListener(FeedSendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			DialogUtils.hideKeyboard(fragment.getActivity());
		}
		return false;
	}
}
