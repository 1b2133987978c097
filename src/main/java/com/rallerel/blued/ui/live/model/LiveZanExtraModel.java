package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** The extra block of a gift payment's answer: how many of the gift the user still has in store. */
public class LiveZanExtraModel extends BluedEntityBaseExtra {
    public int user_store_count;
}
