package com.bramevo.android.framework.ui.mvp;

import java.util.List;

/** What a presenter's data fetch reports: start, each typed batch of data, no more pages, end. */
public interface IFetchDataListener {
    void onFetchStart();

    void onFetchData(String type, List data);

    void onNoMoreData();

    void onFetchFinish(boolean success);
}
