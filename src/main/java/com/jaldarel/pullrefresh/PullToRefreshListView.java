/*
 * onInterceptTouchEvent and onTouchEvent handle the pull-down refresh. They resize the header and
 * move headerState between RESET, PULL, RELEASE and REFRESHING through setHeaderState, which also
 * sets the header's text and spinner. onScrollStateChanged drives load-more: when the list stops
 * at its last item, startLoadMore attaches the footer as a ListView footer view and asks the
 * listener. The owner ends each with onRefreshComplete or onLoadMoreComplete. While a refresh
 * runs, touches go to the normal handling and load-more is held back.
 */
package com.jaldarel.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * A ListView with a pull-down header that refreshes and a footer that loads more once the list
 * is scrolled to its end.
 */
public class PullToRefreshListView extends LinearLayout implements AbsListView.OnScrollListener {

	/** Told when the user pulls the list down (refresh) or reaches its end (load more). */
	public interface OnRefreshListener {
		void onPullDownToRefresh(PullToRefreshListView refreshView);

		void onPullUpToRefresh(PullToRefreshListView refreshView);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/** Whether reaching the end of the list starts loading by itself. Subclasses with a button turn it off. */
	protected boolean autoLoadMore = true;
	/** The inner list. */
	protected ListView refreshableView;

	private OnRefreshListener refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;

	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout footer;
	private TextView footerText;
	/**
	 * Records whether the footer is attached, so addFooterView and removeFooterView are each
	 * called at most once per load.
	 */
	private boolean footerAdded;

	private int headerState = STATE_RESET;
	private boolean loadingMore;
	/**
	 * Header height that arms and then holds a refresh: 60 dp, for example 120 px at density 2.
	 */
	private int refreshHeight;
	/**
	 * The y of the gesture's DOWN; the header height is measured from it, not from the last move.
	 */
	private float downY;
	private boolean dragging;
	private final int touchSlop;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		// The spinner is half the refresh height (30 dp), and the text sits bar / 3 = 10 dp to its
		// right.
		int bar = refreshHeight / 2;
		header.addView(headerProgress, new LayoutParams(bar, bar));
		headerText = new TextView(context);
		headerText.setTextColor(Color.GRAY);
		headerText.setPadding(bar / 3, 0, 0, 0);
		headerText.setText(R.string.pull_to_refresh);
		header.addView(headerText);
		// Height 0 keeps the header hidden until a pull; the list below fills the rest through its
		// weight.
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		// Called from this constructor, before a subclass's field initializers run. If the
		// override already stored a list in refreshableView, the null check below keeps that list.
		ListView listView = createRefreshableView(context);
		if (refreshableView == null) {
			refreshableView = listView;
		}
		refreshableView.setOnScrollListener(this);
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		footer = new LinearLayout(context);
		footer.setOrientation(HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		ProgressBar footerProgress = new ProgressBar(context);
		footer.addView(footerProgress, new LayoutParams(bar, bar));
		footerText = new TextView(context);
		footerText.setTextColor(Color.GRAY);
		footerText.setPadding(bar / 3, 0, 0, 0);
		footerText.setText(R.string.loading_more);
		footer.addView(footerText);
		// The footer is built here but not added; startLoadMore attaches it to the list when a
		// load begins.
		footer.setMinimumHeight(refreshHeight);
	}

	/** Creates the inner list; subclasses may build their own and keep it in refreshableView. */
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFadingEdgeLength(0);
		this.refreshableView = listView;
		return listView;
	}

	/** The inner ListView. */
	public ListView getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Pull-down refresh on or off. */
	public void setRefreshEnabled(boolean enabled) {
		this.pullRefreshEnabled = enabled;
	}

	/** Loading more at the end of the list on or off. */
	public void setPullLoadEnabled(boolean enabled) {
		this.pullLoadEnabled = enabled;
		if (!enabled) {
			// Turning this off detaches a footer that is already showing.
			removeFooter();
		}
	}

	/** The loading footer shown while more items load. */
	public void setScrollLoadEnabled(boolean enabled) {
		this.scrollLoadEnabled = enabled;
		if (!enabled) {
			removeFooter();
		}
	}

	public boolean isPullRefreshEnabled() {
		return pullRefreshEnabled;
	}

	public boolean isPullLoadEnabled() {
		// Either flag counts as load-more being enabled.
		return pullLoadEnabled || scrollLoadEnabled;
	}

	public boolean isRefreshing() {
		return headerState == STATE_REFRESHING;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	/** Shows the refreshing header and tells the listener, as if the user had pulled. */
	public void setRefreshing() {
		if (headerState == STATE_REFRESHING) {
			return;
		}
		setHeaderState(STATE_REFRESHING);
		setHeaderHeight(refreshHeight);
		// Scrolls the list to its first row so the opened header sits directly above the top item.
		refreshableView.setSelection(0);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** The refresh has finished: the header closes. */
	public void onRefreshComplete() {
		setHeaderState(STATE_RESET);
		setHeaderHeight(0);
	}

	/** The load has finished: the footer goes away. */
	public void onLoadMoreComplete() {
		loadingMore = false;
		removeFooter();
	}

	private void startLoadMore() {
		// Without a listener, no footer appears and no load starts; a running refresh or load also
		// blocks a new one.
		if (loadingMore || headerState == STATE_REFRESHING || refreshListener == null) {
			return;
		}
		loadingMore = true;
		if (!footerAdded) {
			// Added as a non-selectable footer view, so it scrolls with the items at the end of
			// the list.
			refreshableView.addFooterView(footer, null, false);
			footerAdded = true;
		}
		refreshListener.onPullUpToRefresh(this);
	}

	private void removeFooter() {
		if (footerAdded) {
			refreshableView.removeFooterView(footer);
			footerAdded = false;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Negative heights, which come from moving above downY, clamp to 0.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Every headerState change goes through here, keeping the text and spinner in step with
		// it; unknown values get the reset look.
		headerState = state;
		switch (state) {
		case STATE_PULL:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.pull_to_refresh);
			break;
		case STATE_RELEASE:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.release_to_refresh);
			break;
		case STATE_REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(R.string.refreshing);
			break;
		default:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.pull_to_refresh);
			break;
		}
	}

	private boolean isListAtTop() {
		if (refreshableView.getCount() == 0) {
			// An empty list counts as being at its top, so it can always be pulled.
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		// A first row with no child view yet counts as being at the top.
		return first == null || first.getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While pull-down is disabled or a refresh is running, the list keeps every touch and
		// scrolls normally.
		if (!pullRefreshEnabled || headerState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Only a downward move from the DOWN point beyond the slop is claimed, and only with
			// the list at its top.
			if (dy > touchSlop && isListAtTop()) {
				dragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullRefreshEnabled || headerState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the list did not take the touch (e.g. it is empty).
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A gesture that reached here without interception starts dragging under the same
			// conditions as in onInterceptTouchEvent.
			if (!dragging && ev.getY() - downY > touchSlop && isListAtTop()) {
				dragging = true;
			}
			if (dragging) {
				// The header follows the finger at half its speed.
				int height = (int) ((ev.getY() - downY) / 2);
				setHeaderHeight(height);
				// With refreshHeight at 120 px, a 200 px travel gives 100 (STATE_PULL). A 240 px
				// travel gives 120, which arms STATE_RELEASE because the test is >=.
				setHeaderState(height >= refreshHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Releasing while armed refreshes and holds the header at refreshHeight; otherwise
				// the header closes.
				if (headerState == STATE_RELEASE) {
					setRefreshing();
				} else {
					onRefreshComplete();
				}
			}
			// An up without a drag is still consumed.
			return true;
		default:
			return true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// autoLoadMore lets a subclass keep the load flags on while starting loads itself. count >
		// 0 keeps an empty list from asking for more.
		if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && (pullLoadEnabled || scrollLoadEnabled)
				&& view.getLastVisiblePosition() >= view.getCount() - 1 && view.getCount() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
