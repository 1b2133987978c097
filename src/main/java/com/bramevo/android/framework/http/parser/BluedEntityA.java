package com.bramevo.android.framework.http.parser;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** An answer whose extra is the plain paging extra. */
public class BluedEntityA<T> extends BluedEntity<T, BluedEntityBaseExtra> {
}
