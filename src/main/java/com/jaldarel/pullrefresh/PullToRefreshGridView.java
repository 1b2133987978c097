/*
 * onInterceptTouchEvent and onTouchEvent track the pull-down, size the header TextView and move
 * state through the STATE_ values. On release, the header either starts a refresh or closes.
 * Load-more is separate: onScrollStateChanged starts it when the grid settles at its last item and
 * shows the footer until onPullUpRefreshComplete. The owner's two complete calls are what end a
 * refresh or a load.
 */
package com.jaldarel.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A GridView with a pull-down header that starts a refresh and a footer that loads the next page
 * when the grid is scrolled to its end.
 */
public class PullToRefreshGridView extends LinearLayout implements AbsListView.OnScrollListener {

	/**
	 * Receives the refresh (pull down) and load-more (end of grid reached) requests.
	 */
	public interface OnRefreshListener {
		void onPullDownToRefresh(PullToRefreshGridView refreshView);

		void onPullUpToRefresh(PullToRefreshGridView refreshView);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	private static final float OFFSET_RADIO = 2.0f;

	private final TextView headerView;
	private final GridView gridView;
	private final TextView footerView;
	/**
	 * Height that arms a refresh and that the header keeps while refreshing: 60 dp, for example
	 * 120 px at density 2.
	 */
	private final int headerHeight;
	private final int touchSlop;
	private OnRefreshListener refreshListener;
	private boolean scrollLoadEnabled;
	/**
	 * True from startLoading until onPullUpRefreshComplete; blocks a second load request in
	 * between.
	 */
	private boolean pullLoading;
	private int state = STATE_NONE;
	private float lastMotionY = -1;
	private boolean beingDragged;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		// Starts at height 0 so the header is hidden; the grid's weight of 1 lets an opening
		// header push it down.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		gridView = new GridView(context);
		gridView.setOnScrollListener(this);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("正在加载...");
		// While hidden, the footer takes no space; its fixed 44 dp height shows only during a
		// load.
		footerView.setVisibility(View.GONE);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
	}

	public final GridView getRefreshableView() {
		return gridView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * When enabled, reaching the last item of the grid asks the listener for the next page.
	 */
	public final void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public final boolean isPullRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * Starts a refresh as if the user had pulled the header down.
	 */
	public final void doPullRefreshing() {
		startRefreshing();
	}

	public final void onPullDownRefreshComplete() {
		state = STATE_NONE;
		setHeaderHeight(0);
		headerView.setText("下拉刷新");
	}

	public final void onPullUpRefreshComplete() {
		pullLoading = false;
		footerView.setVisibility(View.GONE);
	}

	private void startRefreshing() {
		// Repeated calls are ignored, so the listener hears each refresh only once.
		if (state == STATE_REFRESHING) {
			return;
		}
		state = STATE_REFRESHING;
		setHeaderHeight(headerHeight);
		headerView.setText("正在刷新...");
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		// No load starts during a refresh, and only one load runs at a time.
		if (pullLoading || state == STATE_REFRESHING) {
			return;
		}
		pullLoading = true;
		footerView.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	private boolean isReadyForPullDown() {
		// An empty grid counts as being at its top, so it can always be pulled.
		if (gridView.getCount() == 0) {
			return true;
		}
		View first = gridView.getChildAt(0);
		// Requires the first row to be visible with its top not scrolled above the top padding; a
		// missing child view counts as not ready.
		return gridView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= gridView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - lastMotionY;
			// Only a downward move past the touch slop is claimed; upward moves stay with the
			// grid.
			if (state != STATE_REFRESHING && deltaY > touchSlop && isReadyForPullDown()) {
				// Restarting here makes onTouchEvent count the height from the point of capture.
				lastMotionY = ev.getY();
				beingDragged = true;
			}
			break;
		// UP, CANCEL and any other action clear the drag, so the next gesture starts fresh.
		default:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			// Taking DOWN lets this view keep receiving the gesture when no grid child accepted
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_REFRESHING) {
				return true;
			}
			// Half the whole travel since capture. With headerHeight at 120 px, moving 260 px
			// gives 130, which passes 120, so releasing would refresh. Negative travel clamps to
			// 0.
			int height = (int) ((ev.getY() - lastMotionY) / OFFSET_RADIO);
			setHeaderHeight(height);
			// The test is strictly greater, so a height equal to headerHeight still counts only as
			// pulling.
			if (height > headerHeight) {
				state = STATE_RELEASE_TO_REFRESH;
				headerView.setText("松开刷新");
			} else {
				state = STATE_PULL_TO_REFRESH;
				headerView.setText("下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// Releasing while armed refreshes and snaps the header to headerHeight. Any other
			// state except refreshing closes the header.
			if (state == STATE_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (state != STATE_REFRESHING) {
				onPullDownRefreshComplete();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling comes to rest with the last item visible; startLoading drops
		// the call while a load or refresh runs.
		if (scrollLoadEnabled && scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
