package com.bramevo.android.similarity.http.parser;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * The API's answer envelope {code, message, data: [...], extra} as the shared modules parse it.
 */
public class BluedEntity<T, S extends BluedEntityBaseExtra> extends com.bramevo.android.http.parser.BluedEntity<T, S> {

    /** True when data holds at least one item. */
    public boolean hasData() {
        return isHasData();
    }

    /** True when the server says more pages follow (extra.hasmore 1). */
    public boolean hasMore() {
        return getHasMore();
    }
}
