/*
 * Adds a "load more" footer, started by a tap or by scrolling, to a pull-to-refresh swipe-menu
 * list, and sends both gestures to one OnPullDownListener. The constructor inflates the footer,
 * styles it from XML attributes and appends it to the inner ListView. It then wires pull-down to
 * onRefresh and reaching the last item to onMore. The footer click and the last-item listener
 * share one flag, isAutoLoadMoreLoading, so no second onMore fires until notifyDidMore clears it
 * and swaps the spinner back for the text.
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

import com.bramevo.android.ui.customswipeview.SwipeMenuListView;
import com.bramevo.common_framework.R;

public class RenrenPullToRefreshSwipeListView extends PullToRefreshSwipeListView {

    private Context				mContext = null;
    private View				mFooterView = null;
    private LinearLayout		mFooterContentView = null;
    private ProgressBar			mFooterLoadingView = null;
    private TextView			mFooterTextView = null;
    private ImageView			mFooterDivider = null;

    private OnPullDownListener	mOnPullDownListener = null;

    /**
     * When false, reaching the last item never starts a load; footer taps ignore this flag and
     * check only isAutoLoadMoreLoading.
     */
    private boolean				isAutoLoadMoreEnabled = false;
    /**
     * True from the moment onMore is requested until notifyDidMore is called, so neither trigger
     * can start a second load in between.
     */
    private boolean				isAutoLoadMoreLoading = false;

    public RenrenPullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenrenAttr(context, attrs);
    }

    /**
     * Reads an optional footer background and footer text color from the PullToRefresh styleable.
     * Each is applied only when the attribute is present and resolves to a non-null value, so the
     * layout's own look stays otherwise. Needs mContext and the footer views to be set first.
     */
    private void initFooterBackground(AttributeSet attrs){
        TypedArray a = mContext.obtainStyledAttributes(attrs,R.styleable.PullToRefresh);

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

        // The TypedArray must be recycled after use so the framework can reuse it.
        a.recycle();
    }

    /**
     * Order matters: mContext must be set before initLoadMoreFooter inflates with it, and the
     * footer must exist before the listeners that touch its views are installed.
     */
    private void initRenrenAttr(Context context, AttributeSet attr) {
        mContext = context;

        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initLoadMoreFooter(attr);

        setOnRefreshListener(new OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                if (mOnPullDownListener != null) {
                    mOnPullDownListener.onRefresh();
                }
            }
        });

        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Auto-load fires only when it is enabled, no load is running, and the list has
                // more rows than fit on screen; without the last check, a list whose rows all fit
                // would request more as soon as its last item showed.
                if (isAutoLoadMoreEnabled && ! isAutoLoadMoreLoading && isFillScreenItem()) {
                    // The flag is raised and the text is swapped for the spinner before onMore is
                    // called; notifyDidMore reverses both.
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
     * Enabling restores pull-from-start; disabling turns off only the pull gesture and leaves the
     * load-more footer as it is.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void showAutoLoadMore() {
        isAutoLoadMoreEnabled = true;
        if (mFooterContentView != null && mFooterContentView.getVisibility() != View.VISIBLE) {
            mFooterContentView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAutoLoadMore() {
        isAutoLoadMoreEnabled = false;
        if (mFooterContentView != null && mFooterContentView.getVisibility() == View.VISIBLE) {
            mFooterContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated with a null parent because the ListView lays out its footers. Adding it with
     * addFooterView makes it count in getFooterViewsCount, which isFillScreenItem subtracts.
     */
    private void initLoadMoreFooter(AttributeSet attr) {
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
        mFooterContentView = (LinearLayout) mFooterView.findViewById(R.id.pulldown_footer_content);
        mFooterDivider = (ImageView) mFooterView.findViewById(R.id.pulldown_footer_divider);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);

        // The whole footer row is the click target. A tap starts a load even when auto-load is
        // off, but not while one is already running.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isAutoLoadMoreLoading) {
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);

                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
        if(attr != null){
            initFooterBackground(attr);
        }
        getRefreshableView().addFooterView(mFooterView);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    /**
     * Call when the load started by onMore has finished, so the footer is shown again and a later
     * tap or auto-load can start the next load.
     */
    public void notifyDidMore() {
        isAutoLoadMoreLoading = false;
        mFooterLoadingView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Compares visible data rows with all data rows, taking footer views out of both counts.
     * Example: first visible 0, last visible 7, one footer gives 7-1=6, so 7 rows show; getCount
     * 21 gives 20 rows, and 7 < 20 means the screen is filled. If all 12 of 12 rows show, 12 < 12
     * is false and auto-load does not fire.
     */
    private boolean isFillScreenItem() {
        boolean isFill = false;

        ListView listView = getRefreshableView();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePostion = listView.getLastVisiblePosition() - listView.getFooterViewsCount();

        int visibleItemCount = lastVisiblePostion - firstVisiblePosition + 1;
        int totalItemCount = listView.getCount() - listView.getFooterViewsCount();

        if (visibleItemCount < totalItemCount) {
            isFill = true;
        }

        return isFill;
    }

    /**
     * onRefresh answers pull-down, and onMore answers a footer tap or an auto-load; after onMore
     * the caller must call notifyDidMore, or no later load can start.
     */
    public interface OnPullDownListener {
        public void onRefresh();
        public void onMore();
    }
}
