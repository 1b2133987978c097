/*
 * Pull-to-refresh pinned-section list with a load-more footer that reports refresh and load-more
 * to one OnPullDownListener. Every constructor ends in initRenrenAttr, which stores the context,
 * sets pull-from-start mode, inflates and attaches the footer, and wires the refresh and last-item
 * listeners. A load starts on a footer tap, or when the last item shows while auto load-more is
 * enabled and the rows overflow the screen. isAutoLoadMoreLoading blocks further starts until the
 * caller invokes onLoadMoreComplete.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.common_framework.R;

public class RenrenPullToRefreshPinnedSectionListView extends PullToRefreshPinnedSectionListView {
    /**
     * Kept so the footer can be inflated and styled attributes read after the superclass
     * constructor has run.
     */
    private Context mContext;

    private View mFooterView;
    private ImageView mFooterDivider;
    private LinearLayout mFooterContentView;
    private ProgressBar mFooterLoadingView;
    private TextView mFooterTextView;

    private OnPullDownListener mOnPullDownListener;
    // 外部关闭下拉加载
    private boolean isAutoLoadMoreEnabled = false;
    // 是否在加载，防止重复加载
    private boolean isAutoLoadMoreLoading = false;

    public RenrenPullToRefreshPinnedSectionListView(Context context) {
        super(context);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenrenAttr(context, attrs);
    }

    public RenrenPullToRefreshPinnedSectionListView(Context context, Mode mode) {
        super(context, mode);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshPinnedSectionListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initRenrenAttr(context);
    }

    private void initFooterBackground(AttributeSet attrs) {
        // Applies the optional footer background and sub-text color from the PullToRefresh
        // styleable and skips whichever is absent or null. It needs the footer views inflated
        // first, and recycles the TypedArray when done.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrFooterBackground)) {
            Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrFooterBackground);
            if (background != null) {
                mFooterContentView.setBackgroundDrawable(background);
            }
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrFooterSubTextColor)) {
            ColorStateList colors = a.getColorStateList(R.styleable.PullToRefresh_ptrFooterSubTextColor);
            if (colors != null) {
                mFooterTextView.setTextColor(colors);
            }
        }
        a.recycle();
    }

    private void initRenrenAttr(Context context) {
        initRenrenAttr(context, null);
    }

    private void initRenrenAttr(Context context, AttributeSet attr) {
        // Must be assigned before initLoadMoreFooter, which inflates through mContext.
        this.mContext = context;
        this.setMode(Mode.PULL_FROM_START);
        initLoadMoreFooter(attr);
        this.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mOnPullDownListener != null) {
                    mOnPullDownListener.onRefresh();
                }
            }

        });
        this.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Auto load-more needs auto load enabled, no load running, and rows beyond one
                // screen, so a list that fits on screen never auto-loads.
                if (isAutoLoadMoreEnabled && !isAutoLoadMoreLoading && isFillScreenItem()) {
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
    }

    /**
     * Enabling always restores PULL_FROM_START, even if a constructor was given another mode.
     */
    public void setRefreshEnabled(boolean isAllow) {
        if (isAllow) {
            setMode(Mode.PULL_FROM_START);
        } else {
            setMode(Mode.DISABLED);
        }
    }

    /**
     * 打开下拉加载更多
     */
    public void showAutoLoadMore() {
        isAutoLoadMoreEnabled = true;
        // Only the footer's content view changes visibility; the footer stays attached to the
        // list.
        if (mFooterContentView != null && mFooterContentView.getVisibility() != View.VISIBLE) {
            mFooterContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭下拉加载更多
     */
    public void hideAutoLoadMore() {
        isAutoLoadMoreEnabled = false;
        if (mFooterContentView != null && mFooterContentView.getVisibility() == View.VISIBLE) {
            mFooterContentView.setVisibility(View.GONE);
        }
    }

    private void initLoadMoreFooter(AttributeSet attr) {
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
        mFooterContentView = (LinearLayout) mFooterView.findViewById(R.id.pulldown_footer_content);
        mFooterDivider = (ImageView) mFooterView.findViewById(R.id.pulldown_footer_divider);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);

        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap needs only that no load is running; the auto load-more flag is not checked
                // here.
                if (!isAutoLoadMoreLoading) {
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
        if (attr != null) {
            initFooterBackground(attr);
        }
        // Attached last, after the footer's views and styling are set up.
        this.getRefreshableView().addFooterView(mFooterView);
    }

    /**
     * 加载结束
     */
    public void onLoadMoreComplete() {
        // Posted so the reset runs later on the UI thread. It always brings back the footer text
        // and hides the spinner, whatever the scroll position.
        post(new Runnable() {

            @Override
            public void run() {
                isAutoLoadMoreLoading = false;
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterLoadingView.setVisibility(View.INVISIBLE);
            }
        });

    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.mOnPullDownListener = listener;
    }

    /**
     * Both methods are abstract, so every listener must implement onMore as well as onRefresh.
     */
    public interface OnPullDownListener {
        /**
         * 下拉刷新回调
         */
        public void onRefresh();

        /**
         * 上拉加载更多回调
         */
        public void onMore();
    }

    /**
     * Compares visible non-footer rows with all non-footer rows. With one footer, first visible 0,
     * last visible 10 and count 21 give 10 against 20, so the result is true. With every row plus
     * the footer visible (last 5, count 6) it is 5 against 5, so false.
     */
    private boolean isFillScreenItem() {
        ListView listView = getRefreshableView();
        int position1 = listView.getFirstVisiblePosition();
        int position2 = listView.getLastVisiblePosition() - listView.getFooterViewsCount();
        int visibleCount = position2 - position1 + 1; // 有可能最后两个可见
        int totalCount = listView.getCount() - listView.getFooterViewsCount();
        return visibleCount < totalCount;
    }

}
