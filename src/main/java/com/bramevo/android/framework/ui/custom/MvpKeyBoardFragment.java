package com.bramevo.android.framework.ui.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.framework.ui.mvp.MvpPresenter;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A keyboard page driven by a presenter of type P (made from the type argument): the view is the
 * page's layout (getContentViewId) with its bound views, initView sets it up, and when
 * isAutoLoad the presenter's first page loads at once.
 */
public abstract class MvpKeyBoardFragment<P extends MvpPresenter> extends KeyBoardFragment implements MvpPresenter.View {

    private P presenter;
    protected View rootView;

    public abstract int getContentViewId();

    public boolean isAutoLoad() {
        return true;
    }

    /** Whether the page's view is made and the page still in its activity. */
    public boolean isViewActive() {
        return rootView != null && isAdded() && getActivity() != null;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getContentViewId(), container, false);
        presenter = createPresenter();
        presenter.attachView(this);
        initView();
        if (isAutoLoad()) {
            presenter.refreshData();
        }
        return rootView;
    }

    /** Binds the page's views; pages set up the rest after calling this. */
    public void initView() {
        ButterKnife.bind(this, rootView);
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        for (Class<?> c = getClass(); c != null && !(type instanceof ParameterizedType); ) {
            c = c.getSuperclass();
            type = c == null ? null : c.getGenericSuperclass();
        }
        try {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            return ((Class<P>) arg).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the presenter of " + getClass().getName(), e);
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataLoaded(String type, List list) {
    }

    @Override
    public void onNoMoreData() {
    }

    @Override
    public void onLoadFinish(String type, boolean noMoreData) {
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
