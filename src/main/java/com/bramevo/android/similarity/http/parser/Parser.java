/*
 * Declares no methods, so it only marks types; AbstractParser implements it.
 */
package com.bramevo.android.similarity.http.parser;

public interface Parser {
}
