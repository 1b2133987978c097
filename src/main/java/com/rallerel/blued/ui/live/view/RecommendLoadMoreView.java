package com.rallerel.blued.ui.live.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.rallerel.blued.R;

/** The end cell of the horizontal live row while its next page loads (a spinner; Retry on failure). */
public class RecommendLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.recommend_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.recommend_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.recommend_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.recommend_load_more_end;
    }
}
