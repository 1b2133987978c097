/*
 * When the soft keyboard reports state -3, scrolls the compose screen's top ScrollView to its
 * bottom so the text box shows above the keyboard.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

/** When the keyboard opens (-3) over the compose screen with pictures, the text box is scrolled into view. */
public class KeyboardStateListener implements KeyboardListenLinearLayout.IOnKeyboardStateChangedListener {
	private final FeedSendFragment fragment;

	public KeyboardStateListener(FeedSendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		// getView() is null once the fragment's view is gone, so a late keyboard event does
		// nothing.
		if (state == -3 && fragment.getView() != null) {
			final ScrollView scroll = (ScrollView) fragment.getView().findViewById(R.id.top_scroll);
			if (scroll != null) {
				// Posting defers the scroll until the pending layout pass has resized the view, so
				// fullScroll sees the new height.
				scroll.post(new Runnable() {
					@Override
					public void run() {
						scroll.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		}
	}
}
