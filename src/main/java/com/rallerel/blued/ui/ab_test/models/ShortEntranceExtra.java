package com.rallerel.blued.ui.ab_test.models;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;
import com.rallerel.blued.ui.feed.model.BluedADExtra;

/**
 * The extra of the shortcut-entrance answer (GET /users/{uid}/joy): the banner ad shown under the
 * entrances, absent when there is none.
 */
public class ShortEntranceExtra extends BluedEntityBaseExtra {
    public Ads ads;

    /** The banner: its picture and tracking addresses, whether it may be closed and carries the ad mark. */
    public static class Ads extends BluedADExtra {
        public int can_close;
        public int is_show_adm_icon;
    }
}
