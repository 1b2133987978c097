package com.bramevo.android.framework.http.parser;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** The framework-era name of the API answer {code, message, data, extra}. */
public class BluedEntity<T, S extends BluedEntityBaseExtra> extends com.bramevo.android.similarity.http.parser.BluedEntity<T, S> {
    public boolean hasMore() {
        return getHasMore();
    }
}
