/*
 * Builds a screen's view tree once and wires a presenter to it. createContentView makes the tree,
 * then creates and attaches the presenter, lets the subclass find its views, starts the presenter
 * unless that is deferred, and runs initData. The show calls and setLoading switch visibility
 * among the content, the empty/failed view and the spinner. The lifecycle overrides pass saved
 * state, activity results and destruction on to the presenter.
 */
package com.rallerel.blued.base.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bramevo.android.core.ui.BaseFragment;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.NoDataAndLoadFailView;

/**
 * A screen driven by a presenter. createContentView puts a title bar over the screen's own layout
 * and lays the empty/failed view and a loading spinner over it; the presenter then switches
 * between the loading, data, empty and error states through the MVPIView calls.
 */
public abstract class MVPBaseFragment extends BaseFragment implements MVPIView {

    protected View rootView;
    protected CommonTopTitleNoTrans titleBar;
    protected MVPBasePresent presenter;
    private View contentView;
    protected NoDataAndLoadFailView noDataView;
    private ProgressBar loadingView;

    protected abstract MVPBasePresent createPresenter();

    /** Finds the views of the content layout (rootView is set). */
    protected abstract void initViews(Bundle savedInstanceState);

    /** Runs after the presenter has started. */
    protected abstract void initData();

    /** True when the presenter should not start on creation (the screen starts it later). */
    public boolean shouldDeferInit(Bundle arguments) {
        return false;
    }

    /**
     * The presenter field is a raw type, so attachView(this) is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    protected View createContentView(int layoutId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is made again, the same tree is handed back after it leaves its
        // old parent. The presenter, initViews and initData are not run a second time.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        titleBar = new CommonTopTitleNoTrans(inflater.getContext());
        page.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(inflater.getContext());
        // Inflating against body gives the layout FrameLayout parameters without attaching it; it
        // is then added as the bottom child.
        contentView = inflater.inflate(layoutId, body, false);
        body.addView(contentView);
        noDataView = new NoDataAndLoadFailView(inflater.getContext());
        // Children added later are drawn above earlier ones, so the spinner sits over the
        // empty/failed view, which sits over the content.
        noDataView.hide();
        body.addView(noDataView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        body.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // A height of 0 with weight 1 lets the body take all the height left under the title bar.
        page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView = page;

        presenter = createPresenter();
        if (presenter != null) {
            // The presenter is attached before initViews so it can already reach the screen. It is
            // started only after initViews, so the views exist when its onCreate runs.
            presenter.attachView(this);
        }
        initViews(savedInstanceState);
        // A deferring screen must call presenter.onCreate itself; initData still runs at this
        // point.
        if (presenter != null && !shouldDeferInit(getArguments())) {
            presenter.onCreate(savedInstanceState);
        }
        initData();
        return rootView;
    }

    /** 0 hides the empty/failed view, 1 shows it empty, 2 shows it failed. */
    protected void setNoDataViewState(int state) {
        // Before createContentView the views are null, so this call and the visibility calls below
        // do nothing.
        if (noDataView == null) {
            return;
        }
        if (state == 1) {
            noDataView.showNoData();
        } else if (state == 2) {
            noDataView.showLoadFail();
        } else {
            noDataView.hide();
        }
    }

    protected void setNoDataViewListener(NoDataAndLoadFailView.NoDataViewListener listener) {
        if (noDataView != null) {
            noDataView.setListener(listener);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showDataView() {
        // The content and the empty/failed view are switched together so only one of them shows;
        // the spinner is left as it is.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        setNoDataViewState(0);
    }

    @Override
    public void showNoDataView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        setNoDataViewState(1);
    }

    @Override
    public void showErrorView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        setNoDataViewState(2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter cleans up while it can still reach the screen, and only then drops it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
        }
        super.onDestroy();
    }
}
