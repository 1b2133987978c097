/*
 * Makes a ListView with a pull-to-refresh header row and a load-more footer row. Dragging down at
 * the top grows the header, which starts at height 0. Releasing it above a threshold starts a
 * refresh and calls the listener's onRefresh. The header then stays at the threshold height until
 * stopRefresh collapses it. The footer is added once, at the first setAdapter. Tapping its text,
 * or stopping a scroll with the last row in view, calls startLoadMore, which calls onLoadMore
 * unless loading is off, a load is running or a refresh is running; stopLoadMore resets the footer
 * text.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.PullRefreshListener;

/**
 * ListView with a pull-down refresh header and a "load more" footer (after Maxwin's XListView).
 * The header is always the list's first row, so item positions start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Damps the drag: the header grows by the finger's movement divided by this, so a 90 px drag
	 * adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private PullRefreshListener listViewListener;
	private final LinearLayout headerView;
	private final TextView headerText;
	private final LinearLayout footerView;
	private final TextView footerText;
	/**
	 * The threshold in px (60dp, so 120 px at density 2). On release the header must be taller
	 * than this to start a refresh, and it holds this height while the refresh runs.
	 */
	private final int headerHeight;
	/**
	 * The raw Y of the previous touch event; -1 means no gesture is being tracked, and every
	 * action other than down or move sets it back to -1.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnabled = true;
	private boolean pullRefreshing;
	private boolean pullLoadEnabled;
	private boolean pullLoading;
	/**
	 * Makes sure the footer is added only once, however often setAdapter is called.
	 */
	private boolean footerAdded;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerView.addView(headerText);
		// At height 0 the header row is invisible, and this height is the whole pull state:
		// getHeaderHeight reads it back from these layout params.
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header is the first row, so getFirstVisiblePosition() == 0 later means the header is
		// at the top of the list.
		addHeaderView(headerView, null, false);

		// A hidden footer row keeps its height, so the text inside the row is what gets hidden.
		footerView = new LinearLayout(context);
		footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("查看更多");
		footerView.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (48 * density)));
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Registers this view on the ListView itself, so onScrollStateChanged sees when a scroll
		// goes idle.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer must be added before the adapter on old platforms.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
			footerText.setVisibility(pullLoadEnabled ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(PullRefreshListener listener) {
		listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			// Collapses a header that is partly pulled; pullRefreshing is left as it is until
			// stopRefresh.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerText.setText("查看更多");
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
		}
		headerText.setText("下拉刷新");
		// If no refresh is running, this only resets the header text and height.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
		}
		footerText.setText("查看更多");
	}

	private void startLoadMore() {
		// These guards keep onLoadMore from being called a second time before stopLoadMore, and
		// keep it from running during a refresh.
		if (!pullLoadEnabled || pullLoading || pullRefreshing) {
			return;
		}
		pullLoading = true;
		footerText.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
		// Clamps the height at 0, so an upward drag longer than the header's height leaves it
		// closed rather than negative.
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down event was missed, this first event seeds lastY, so the first delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header resizes only when the list is at the top and either the header is already
			// open (so upward drags can shrink it) or the finger moves down.
			if (pullRefreshEnabled && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: header 100 px and deltaY 36 gives 100 + (int) (36 / 1.8) = 120 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				headerText.setText(getHeaderHeight() > headerHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned to its first row while the header changes, and returning
				// true consumes the move so the list does not also scroll.
				setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (pullRefreshEnabled && !pullRefreshing && getFirstVisiblePosition() == 0) {
				// Releasing above the threshold starts a refresh; otherwise the header snaps back
				// to 0.
				if (getHeaderHeight() > headerHeight) {
					pullRefreshing = true;
					setHeaderHeight(headerHeight);
					headerText.setText("正在刷新...");
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last row (the footer) in view and the adapter has at
		// least one real item besides the header and footer rows.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
