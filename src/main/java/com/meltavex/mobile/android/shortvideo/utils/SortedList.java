package com.meltavex.mobile.android.shortvideo.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list kept in ascending order: add puts each element at its sorted place, so get(i) is the i-th smallest.
 */
public class SortedList<T extends Comparable<? super T>> extends ArrayList<T> {
    @Override
    public boolean add(T item) {
        int pos = Collections.binarySearch(this, item);
        if (pos < 0) pos = -pos - 1;
        super.add(pos, item);
        return true;
    }
}
