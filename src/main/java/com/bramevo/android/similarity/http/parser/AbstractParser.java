/*
 * Abstract base for Parser implementations, holding a public index that starts at -1.
 */
package com.bramevo.android.similarity.http.parser;

public abstract class AbstractParser implements Parser {
    public int index = -1;
}
