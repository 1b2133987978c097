package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.rallerel.blued.chat.activity.ChatActivity;

/** Touching the message list closes the keyboard, the emotion grid and the operation panel. */
public class ListTouchListener implements View.OnTouchListener {
	private final ChatActivity activity;

	public ListTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			DialogUtils.hideKeyboard(activity);
			ChatActivity.getEmotionGrid(activity).setVisibility(View.GONE);
			ChatActivity.getOperationLayout(activity).setVisibility(View.GONE);
		}
		return false;
	}
}
