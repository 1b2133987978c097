package com.rallerel.blued.ui.find.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** The header of the nearby live strip: its title, subtitle (the count) and the page its title opens. */
public class NearbyLiveExtra extends BluedEntityBaseExtra {
    public String title;
    public String subtitle;
    public String url;
}
