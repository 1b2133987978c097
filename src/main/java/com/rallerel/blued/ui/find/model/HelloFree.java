/*
 * Adds one integer field, has_free, to the base response entity.
 */
package com.rallerel.blued.ui.find.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

public class HelloFree extends BluedEntityBaseExtra {
    public int has_free;
}
