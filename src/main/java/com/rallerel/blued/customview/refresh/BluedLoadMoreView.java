package com.rallerel.blued.customview.refresh;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.rallerel.blued.R;

/** The app's load-more footer for BRVAH lists: a spinner while loading, a line when the list ends or fails. */
public class BluedLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_blued_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
