package com.rallerel.blued.ui.find.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** The extra of the float-advert answer: is_after_splash 1 asks for the advert even right after a splash ad. */
public class AdvertFloatExtra extends BluedEntityBaseExtra {
    public int is_after_splash;
}
