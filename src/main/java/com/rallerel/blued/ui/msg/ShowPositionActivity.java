/*
 * Parses text coordinates and starts the map screen on them. The address and the caller's "from"
 * code travel as intent extras.
 */
package com.rallerel.blued.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.chat.activity.MapActivity;

/** Shows a place (a feed's location) on the map screen. */
public class ShowPositionActivity extends MapActivity {
    public static final String EXTRA_FROM = "from";

    /** Coordinates come as text; text that is not a number shows nothing. */
    public static void show(Context context, String longitude, String latitude, String address, int from) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(longitude);
            lat = Double.parseDouble(latitude);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        Intent intent = new Intent(context, ShowPositionActivity.class);
        intent.putExtra(MapActivity.EXTRA_LONGITUDE, lng);
        intent.putExtra(MapActivity.EXTRA_LATITUDE, lat);
        intent.putExtra(MapActivity.EXTRA_ADDRESS_DETAIL, address);
        intent.putExtra(EXTRA_FROM, from);
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
