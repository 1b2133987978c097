package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.chat.activity.ChatActivity;

/**
 * Touching the input box brings up the keyboard: the emotion grid and operation panel close and
 * the list moves to its last row. On a feed's details page the emotion grid closes.
 */
public class InputTouchListener implements View.OnTouchListener {
	private final ChatActivity activity;
	private final DynamicDetailsActivity detailsActivity;

	public InputTouchListener(ChatActivity activity) {
		this.activity = activity;
		this.detailsActivity = null;
	}

	public InputTouchListener(DynamicDetailsActivity activity) {
		this.activity = null;
		this.detailsActivity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && detailsActivity != null) {
			DynamicDetailsActivity.getEmotionGrid(detailsActivity).setVisibility(View.GONE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ChatActivity.getEmotionGrid(activity).setVisibility(View.GONE);
			ChatActivity.getOperationLayout(activity).setVisibility(View.GONE);
			int count = ChatActivity.getChatAdapter(activity).getCount();
			if (count > 0) {
				ChatActivity.getChatListView(activity).setSelection(count - 1);
			}
		}
		return false;
	}
}
