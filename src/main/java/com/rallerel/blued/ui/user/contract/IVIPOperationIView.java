package com.rallerel.blued.ui.user.contract;

import android.content.Context;

/**
 * What the VIP center's parts call on their owner: its context and the opening of a link. A part
 * implements one of openUrl/onOperation; the other forwards to it.
 */
public interface IVIPOperationIView {
    Context getContext();

    /** Opens url; expose is the address that counts the link as seen (may be null). */
    default void openUrl(String url, String expose) {
        onOperation(url, expose);
    }

    /** Opens url, from names where the tap came from (may be null). */
    default void onOperation(String url, String from) {
        openUrl(url, from);
    }
}
