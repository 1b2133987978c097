package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * Extra of the red-bag list: the page a click on the floating red bag opens.
 */
public class LiveRewardStatusExtra extends BluedEntityBaseExtra {
    public String redirect;
}
