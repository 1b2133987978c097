package com.bramevo.android.similarity.http.parser;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * An answer envelope whose extra is the plain paging extra.
 */
public class BluedEntityA<T> extends BluedEntity<T, BluedEntityBaseExtra> {
}
