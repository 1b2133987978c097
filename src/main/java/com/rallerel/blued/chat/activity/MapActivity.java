/*
 * Shows one location on a map. onCreate reads longitude, latitude and an address from the starting
 * Intent. It finishes at once when there is no Intent or either coordinate is 0; otherwise it
 * builds the layout, centers a MapView on the point and adds one marker overlay. All map objects
 * hang off a single MapHelper, and the lifecycle callbacks use it to forward resume, pause, save,
 * restore and destroy to the MapView and, when set, to its map manager. The left title closes the
 * screen.
 */
package com.rallerel.blued.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;

import unnamed.MapHelper;
import unnamed.MapOverlay;

public class MapActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys: coordinates are read as doubles in decimal degrees and the address as a
     * String.
     */
    public static String EXTRA_LONGITUDE = "longitude";
    public static String EXTRA_LATITUDE = "latitude";
    public static String EXTRA_ADDRESS_DETAIL = "addressDetail";

    private double longitude = 0;
    private double latitude = 0;
    private String addressDetail;
    MapHelper mapHelper;

    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView rightTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);
            latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
            addressDetail = intent.getStringExtra(EXTRA_ADDRESS_DETAIL);
            // A value of exactly 0 counts as missing, so a point on the equator or the prime
            // meridian is also rejected and the activity closes.
            if (longitude != 0 && latitude != 0) {
                // mapHelper is created only on this branch; when the activity finishes early it
                // stays null.
                mapHelper = new MapHelper(BluedApplication.context);
                setContentView(R.layout.activity_map);

                titleBar = findViewById(R.id.title);
                leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
                centerTitle = (TextView) titleBar
                        .findViewById(R.id.center_title);
                rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
                centerTitle
                        .setText(R.string.chat_map_here);
                leftTitle.setOnClickListener(this);
                rightTitle.setVisibility(View.GONE);

                MapView bmapsView = (MapView) findViewById(R.id.bmapsView);
                mapHelper.mapView = bmapsView;
                bmapsView.setBuiltInZoomControls(true);

                // Center the map on the given position and mark it
                mapHelper.address = addressDetail;
                mapHelper.mapController = mapHelper.mapView.getController();
                mapHelper.mapController.enableClick(true);
                // GeoPoint takes integer microdegrees, so each degree value is multiplied by 1E6
                // and truncated: latitude 39.9151234 becomes 39915123.
                GeoPoint center = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
                mapHelper.mapController.setCenter(center);
                mapHelper.mapController.setZoom(18.0f);
                Drawable marker = mapHelper.context.getResources().getDrawable(R.drawable.nav_turn_via_1);
                // The marker image comes from the nav_turn_via_1 drawable; the single OverlayItem
                // below carries an empty title and snippet.
                mapHelper.overlay = new MapOverlay(mapHelper, marker, mapHelper.mapView);
                GeoPoint position = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
                OverlayItem item = new OverlayItem(position, "", "");
                mapHelper.overlay.addItem(item);
                // The overlay joins the view's overlay list before refresh, so the redraw includes
                // the marker; animateTo then moves to the same point already set as the center.
                mapHelper.mapView.getOverlays().add(mapHelper.overlay);
                mapHelper.mapView.refresh();
                mapHelper.mapController.animateTo(position);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle forward sits in a try block. If onCreate finished early, mapHelper is
        // null, and the resulting exception is printed instead of propagating.
        try {
            mapHelper.mapView.destroy();
            // mapManager is destroyed and cleared only when it is set; nothing in this class
            // assigns it.
            if (mapHelper.mapManager != null) {
                mapHelper.mapManager.destroy();
                mapHelper.mapManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The MapView is told about resume and pause so its rendering follows the activity;
            // the manager, when present, is started and stopped in step.
            mapHelper.mapView.onResume();
            if (mapHelper.mapManager != null) {
                mapHelper.mapManager.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mapHelper.mapView.onPause();
            if (mapHelper.mapManager != null) {
                mapHelper.mapManager.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Map view state goes into the same bundle the activity saves, and
            // onRestoreInstanceState reads it back from there.
            mapHelper.mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            mapHelper.mapView.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title reacts, and it closes the screen.
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
            default:
                break;
        }
    }
}
