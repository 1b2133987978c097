/*
 * Shows a Baidu map where the user picks a point to search around, then opens
 * FindMapSearchResultActivity for that point. The coordinates start from the session's saved
 * location and can be replaced through the static setters. The tick button formats them and passes
 * them as intent extras. onCreate starts the map manager, the map view listeners and a location
 * client. The lifecycle overrides forward pause, resume, save and restore to the map, and
 * onDestroy stops the location client and destroys the map and manager.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.control.MapViewTest;

import unnamed.LocationConfig;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.MapViewListenerImpl;
import unnamed.MapTouchListenerImpl;
import unnamed.MapLocationListener;

public class FindSearchMapActivity extends BaseActivity implements
		View.OnClickListener {
	private BMapManager mapManager = null;
	private MapViewTest mapView = null;
	private MapController mapController;
	private MyLocationOverlay overlay;
	/**
	 * 百度地图相关
	 */
	private LocationClient locationClient = null;
	private MapLocationListener locationListener = new MapLocationListener(this, (byte) 0);

	/**
	 * title
	 */
	private View titleView;
	private TextView leftTitle, centerTitle, rightTitle;

	public static MapViewTest getMapView(FindSearchMapActivity activity) {
		return activity.mapView;
	}

	/**
	 * Parsed when the activity is created, so the session's longitude and latitude must be decimal
	 * strings; Double.valueOf throws on null or text that is not a number.
	 */
	private double longitude = Double.valueOf(UserSession.getLongitude());
	private double latitude = Double.valueOf(UserSession.getLatitude());

	public static void setLongitude(FindSearchMapActivity activity,
			double longitude) {
		activity.longitude = longitude;
	}

	public static void setLatitude(FindSearchMapActivity activity,
			double latitude) {
		activity.latitude = latitude;
	}

	MKMapViewListener mapViewListener = new MapViewListenerImpl(this);
	MKMapTouchListener mapTouchListener = new MapTouchListenerImpl(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// baidu
		mapManager = new BMapManager(getApplicationContext());
		// The manager is initialised before setContentView inflates the map view.
		mapManager.init(null);
		setContentView(R.layout.activity_show_map);
		mapView = (MapViewTest) findViewById(R.id.smapsView);
		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		rightTitle = (TextView) titleView.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		centerTitle.setText(getResources().getString(
				R.string.find_search_map_search_title));
		rightTitle.setBackgroundResource(R.drawable.icon_tick);
		rightTitle.setOnClickListener(this);
		// baidu
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		// 设置地图缩放级别
		mapController.setZoom(15.0f);
		// 设置地图是否响应点击事件
		mapController.enableClick(true);
		// 设置地图监听器
		mapView.regMapViewListener(mapManager, mapViewListener);
		// 设置地图点击事件监听
		mapView.regMapTouchListner(mapTouchListener);

		// 初始化百度定位
		this.locationClient = new LocationClient(getApplicationContext());
		this.overlay = new MyLocationOverlay(this.mapView);
		LocationConfig.configure(locationClient);
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
		// The request is sent only once the client reports it has started; otherwise the failure
		// is logged and no location is asked for.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();

		} else {
			Log.e("LocSDK3", "locClient is null or not started");
		}
	}

	/**
	 * Each call adds a new overlay to the map's list, so earlier markers stay on the map. GeoPoint
	 * takes integer microdegrees, so a latitude of 39.915 becomes 39915000, and any digits past
	 * the sixth decimal place are dropped.
	 */
	public final void showLocation(double longitude, double latitude) {
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
		myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		myLocationOverlay.setMarker(getResources().getDrawable(
				R.drawable.locationpin));
		LocationData locationData = new LocationData();
		locationData.latitude = latitude;
		locationData.longitude = longitude;
		// The marker is drawn with a fixed heading of 2 degrees instead of a measured direction.
		locationData.direction = 2.0f;
		myLocationOverlay.setData(locationData);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mapView.refresh();
		mapController.animateTo(new GeoPoint(
				(int) (locationData.latitude * 1e6),
				(int) (locationData.longitude * 1e6)));
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs inside try so an exception here cannot skip super.onDestroy(). The client
		// is stopped before its listener is unregistered, and the map view is destroyed before the
		// manager it was registered with.
		try {
			if (null != locationClient && locationClient.isStarted()) {
				locationClient.stop();
				locationClient.unRegisterLocationListener(locationListener);
				locationListener = null;
				locationClient = null;
			}
			mapView.destroy();
			if (mapManager != null) {
				mapManager.destroy();
				mapManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The map and manager are resumed before super.onResume() and paused before
		// super.onPause().
		mapView.onResume();
		if (mapManager != null) {
			mapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		if (mapManager != null) {
			mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state into the same bundle, after the activity's state has
		// been written.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_title:
			finish();
			break;

		case R.id.right_title:
			Intent intent = new Intent(this, FindMapSearchResultActivity.class);
			// The coordinates are formatted once to check them and again to send them. If either
			// string is empty, the result screen is not opened, because that screen would close
			// itself on an empty coordinate.
			if (StringUtils.isEmpty(StringUtils.formatDouble(
					longitude, ""))
					|| StringUtils.isEmpty(StringUtils.formatDouble(
							latitude, ""))) {
				ToastUtils
						.showRes(R.string.find_search_map_nolocation);
			} else {
				intent.putExtra(FindMapSearchResultActivity.longitudeKey,
						StringUtils.formatDouble(longitude, ""));
				intent.putExtra(FindMapSearchResultActivity.latitudeKey,
						StringUtils.formatDouble(latitude, ""));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
