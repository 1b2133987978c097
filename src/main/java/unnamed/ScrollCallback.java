package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.rallerel.blued.chat.activity.ChatActivity;

/**
 * Scrolling of the chat list: reaching the top loads older messages; auto scroll for new group
 * messages is on only while the last row is visible, which also hides the floating preview.
 */
public class ScrollCallback implements AbsListView.OnScrollListener {
	private final ChatActivity activity;

	public ScrollCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		if (view.getFirstVisiblePosition() == 0 && ChatActivity.isHistoryLoaded(activity)) {
			ChatActivity.reloadHistory(activity);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean atBottom = totalItemCount == 0 || firstVisibleItem + visibleItemCount >= totalItemCount;
		ChatActivity.setAutoScroll(activity, atBottom);
		if (atBottom && ChatActivity.getFloatingGroupMsgLayout(activity) != null) {
			ChatActivity.getFloatingGroupMsgLayout(activity).setVisibility(View.GONE);
		}
	}
}
