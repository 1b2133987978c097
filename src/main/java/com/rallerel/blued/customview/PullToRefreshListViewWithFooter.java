/*
 * A pull-to-refresh list whose inner ListView ends in either a load-more button footer or a
 * loading footer. createRefreshableView builds and styles the list, inflates both footers and
 * attaches only the button, hidden. showLoadMoreButton swaps the loading footer back out for the
 * button while loadingMoreShown is true, and setScrollLoadEnabled adds or removes the footers. The
 * static accessors expose the list, both footers and the LoadMoreListener to helpers that receive
 * only the instance.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.R;

import unnamed.LoadMoreClickListener;
import unnamed.LoadMoreListener;

public class PullToRefreshListViewWithFooter extends PullToRefreshListView {

    private LoadMoreListener loadMoreListener;
    private View loadingFooter;
    private View loadMoreButtonFooter;
    /**
     * showLoadMoreButton acts only while this is true and clears it afterwards.
     */
    public boolean loadingMoreShown;
    /**
     * 获得pull列表
     */
    public static ListView getInnerListView(PullToRefreshListViewWithFooter pull){
    	return pull.refreshableView;
    }
    
    /**
     * 获得更多按钮
     */
    public static View getButtonFooter(PullToRefreshListViewWithFooter pull){
    	return pull.loadMoreButtonFooter;
    }
    /**
     * 获得加载中的底部视图
     */
    public static View getLoadingFooter(PullToRefreshListViewWithFooter pull){
    	return pull.loadingFooter;
    }
    
    /**
     * 获取加载监听
     */
    public static LoadMoreListener getLoadMoreListener(PullToRefreshListViewWithFooter pull){
    	return pull.loadMoreListener;
    }
    
	public PullToRefreshListViewWithFooter(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshListViewWithFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListViewWithFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Sets the parent's autoLoadMore flag to false after the parent constructor has run.
		autoLoadMore = false;
	}

	/*
	 * 初始化ListView, 底部有"加载更多"
	 */
	@Override
	protected final ListView createRefreshableView(Context context) {
		// The list is stored in refreshableView and gets this view as its scroll listener.
		ListView listView = new ListView(context);
		listView.setDrawSelectorOnTop(false);
		listView.setFadingEdgeLength(0);
		listView.setFastScrollEnabled(true);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		this.refreshableView = listView;
		listView.setOnScrollListener(this);

		this.loadMoreButtonFooter = LayoutInflater.from(context).inflate(R.layout.footer_button_to_load_footer, null);
		this.loadingFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
		this.loadingFooter.setOnClickListener(null);

        // 通过设置此属性不显示footer divider
        listView.setFooterDividersEnabled(false);

		// Only the button footer is attached at creation, and it starts GONE, so the list shows no
		// footer until the button is made visible.
		this.refreshableView.addFooterView(this.loadMoreButtonFooter);
		this.loadMoreButtonFooter.setVisibility(View.GONE);
		// The click listener goes on the button inside the footer, not on the footer view itself.
		this.loadMoreButtonFooter.findViewById(R.id.load_more_btn).setOnClickListener(new LoadMoreClickListener(this));
		return listView;
	}

	/*
	 * 显示"加载更多"
	 */
	public final void showLoadMoreButton() {
        if (this.loadingMoreShown) {
            // Swaps the loading footer for the visible button and clears the flag, so repeated
            // calls do nothing.
            this.refreshableView.removeFooterView(this.loadingFooter);
            this.refreshableView.addFooterView(this.loadMoreButtonFooter);
            this.loadMoreButtonFooter.setVisibility(View.VISIBLE);
            this.loadingMoreShown = false;
        }
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public final void setScrollLoadEnabled(boolean enable) {
        if (!enable) {
            // Disabling removes both footers, whichever one is attached.
            this.refreshableView.removeFooterView(this.loadMoreButtonFooter);
            this.refreshableView.removeFooterView(this.loadingFooter);
        }
        else {
            // The button is removed before being added, so repeated enabling does not stack copies
            // of it.
            this.refreshableView.removeFooterView(this.loadMoreButtonFooter);
            this.refreshableView.addFooterView(this.loadMoreButtonFooter);
            this.loadMoreButtonFooter.setVisibility(View.VISIBLE);
        }
    }
}
