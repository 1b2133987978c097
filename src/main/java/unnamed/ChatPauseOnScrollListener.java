package unnamed;

import android.widget.AbsListView;

/**
 * Scroll listener of the chat list: pauses the picture loader while the list scrolls or flings
 * (as the two flags say) and passes every event on to the wrapped listener.
 */
public class ChatPauseOnScrollListener implements AbsListView.OnScrollListener {
	private final ChatImageLoader loader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final AbsListView.OnScrollListener listener;

	public ChatPauseOnScrollListener(ChatImageLoader loader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener listener) {
		this.loader = loader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loader != null) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				loader.resume();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				if (pauseOnScroll) {
					loader.pause();
				}
				break;
			case SCROLL_STATE_FLING:
				if (pauseOnFling) {
					loader.pause();
				}
				break;
			}
		}
		if (listener != null) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
