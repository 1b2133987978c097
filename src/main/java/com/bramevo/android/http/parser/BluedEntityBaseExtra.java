/*
 * Paging extra; hasmore defaults to -1, which getHasMore reads as no more pages.
 */
package com.bramevo.android.http.parser;

public class BluedEntityBaseExtra {
    public int total = 0;
    public int hasmore = -1;
}
