package com.bramevo.android.framework.ui.mvp;

import java.util.ArrayList;
import java.util.List;

/** Reads a typed batch handed to onDataLoaded. */
public class MvpUtils {

    public interface DataListHandler<T> {
        void onHandleDataList(List<T> list);

        void onHandleEmpty();
    }

    public interface DataHandler<T> {
        void onHandleData(T data);

        void onHandleNoData();
    }

    /** The elements of type cls; onHandleEmpty when there are none. */
    public static <T> void handleDataList(List list, Class<T> cls, DataListHandler<T> handler) {
        List<T> items = new ArrayList<T>();
        if (list != null) {
            for (Object o : list) {
                if (cls.isInstance(o)) {
                    items.add(cls.cast(o));
                }
            }
        }
        if (items.isEmpty()) {
            handler.onHandleEmpty();
        } else {
            handler.onHandleDataList(items);
        }
    }

    /** The first element when it is of type cls; onHandleNoData otherwise. */
    public static <T> void handleData(List list, Class<T> cls, DataHandler<T> handler) {
        if (list != null && !list.isEmpty() && cls.isInstance(list.get(0))) {
            handler.onHandleData(cls.cast(list.get(0)));
        } else {
            handler.onHandleNoData();
        }
    }
}
