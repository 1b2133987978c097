package com.bramevo.android.framework.ui.mvp;

import android.content.Context;

import com.bramevo.android.core.net.IRequestHost;

import java.util.List;

/**
 * A page's data source: fetchData loads the first page, fetchMoreData the next, both reporting
 * through an IFetchDataListener. refreshData / loadMoreData run them for the attached view, which
 * hears each batch (onDataLoaded) and the end of the load under the load type (refresh or load
 * more). After a fetch reports no more data, hasMoreData is false until the next refresh.
 */
public abstract class MvpPresenter {

    public static final String LOAD_TYPE_REFRESH = "_load_type_refresh_";
    public static final String LOAD_TYPE_LOADMORE = "_load_type_loadmore_";

    /** The page a presenter feeds. */
    public interface View {
        Context getContext();

        IRequestHost getRequestHost();

        void onLoadStart();

        void onDataLoaded(String type, List list);

        void onNoMoreData();

        void onLoadFinish(String type, boolean noMoreData);
    }

    private View view;
    private boolean noMoreData;

    public abstract void fetchData(IFetchDataListener listener);

    public abstract void fetchMoreData(IFetchDataListener listener);

    public void attachView(View view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public Context getContext() {
        return view == null ? null : view.getContext();
    }

    public IRequestHost getRequestHost() {
        return view == null ? null : view.getRequestHost();
    }

    /** Hands one result of type to the page at once, as a batch of that single item (none for null). */
    public void dispatchData(String type, Object data) {
        if (view != null) {
            List<Object> list = new java.util.ArrayList<Object>();
            if (data != null) {
                list.add(data);
            }
            view.onDataLoaded(type, list);
        }
    }

    public boolean hasMoreData() {
        return !noMoreData;
    }

    public void refreshData() {
        noMoreData = false;
        fetchData(listenerFor(LOAD_TYPE_REFRESH));
    }

    /** The next page, unless the last fetch said there is none. */
    public void loadMoreData() {
        if (noMoreData) {
            if (view != null) {
                view.onNoMoreData();
                view.onLoadFinish(LOAD_TYPE_LOADMORE, true);
            }
            return;
        }
        fetchMoreData(listenerFor(LOAD_TYPE_LOADMORE));
    }

    private IFetchDataListener listenerFor(final String loadType) {
        return new IFetchDataListener() {
            @Override
            public void onFetchStart() {
                if (view != null) {
                    view.onLoadStart();
                }
            }

            @Override
            public void onFetchData(String type, List data) {
                if (view != null) {
                    view.onDataLoaded(type, data);
                }
            }

            @Override
            public void onNoMoreData() {
                noMoreData = true;
                if (view != null) {
                    view.onNoMoreData();
                }
            }

            @Override
            public void onFetchFinish(boolean success) {
                if (view != null) {
                    view.onLoadFinish(loadType, noMoreData);
                }
            }
        };
    }
}
